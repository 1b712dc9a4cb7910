/*
 * Collects a new user's registration details from six text fields, checks them, and posts them as
 * a form to the server's register endpoint. onAttach stores the host MainActivity in act,
 * onCreateView binds the views, and onActivityCreated applies fonts and wires both buttons to
 * onClick. Register validates the input and, through GetConnection, starts the regisData task.
 * That task sends getItem's result via postData and parses the JSON reply. The reply's msg is
 * shown as a toast, and a status of "success" returns the activity to view 0, as Cancel does.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.model.ExceptionItem;
import com.kt.rradio.model.UserItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the two buttons apart by view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private Button btnCancle, btnRegister;
    private EditText etUserName, etPassword, etEmail, etName, etSurname, etTel;
    /**
     * Created in onActivityCreated and shown while one regisData run is in progress.
     */
    ProgressDialog dialog;
    /**
     * Host activity, set in onAttach; it serves as font context, toast context and navigator.
     */
    MainActivity act;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);

        etName = (EditText) v.findViewById(R.id.etName);
        etUserName = (EditText) v.findViewById(R.id.etUserName);
        btnCancle = (Button) v.findViewById(R.id.btnCancle);
        btnRegister = (Button) v.findViewById(R.id.btnRegister);
        etPassword = (EditText) v.findViewById(R.id.etPassword);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etTel = (EditText) v.findViewById(R.id.etTel);
        etSurname = (EditText) v.findViewById(R.id.etSurname);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new ProgressDialog(getActivity());

        // act is already set here because onAttach runs before onActivityCreated.
        etName.setTypeface(Data.setFont(act));
        etUserName.setTypeface(Data.setFont(act));
        etPassword.setTypeface(Data.setFont(act));
        etEmail.setTypeface(Data.setFont(act));
        etTel.setTypeface(Data.setFont(act));
        etSurname.setTypeface(Data.setFont(act));
        btnRegister.setTypeface(Data.setFont(act));
        btnCancle.setTypeface(Data.setFont(act));

        btnRegister.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                Register();
                break;
            case R.id.btnCancle:
                act.displayView(0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request payload from the fields, trimming each value, with the IP taken from
     * Data.getLocalIpAddress. doInBackground calls it, so the fields are read when the task runs,
     * not at click time.
     */
    UserItem getItem() {
        UserItem i = new UserItem();
        i.setUsername(etUserName.getText().toString().trim());
        i.setPassword(etPassword.getText().toString().trim());
        i.setEmail(etEmail.getText().toString().trim());
        i.setName(etName.getText().toString().trim());
        i.setSurname(etSurname.getText().toString().trim());
        i.setTel(etTel.getText().toString().trim());
        i.setIp(Data.getLocalIpAddress().toString().trim());
        return i;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own dialog: all six fields
     * filled, then email format, then username length, then password length.
     */
    void Register() {
        if (Data.isValue(etName) && Data.isValue(etSurname) && Data.isValue(etEmail) && Data.isValue(etTel) &&
                Data.isValue(etUserName) && Data.isValue(etPassword)) {
            if (Data.isEmailValid(etEmail.getText().toString())) {
                // Accepts lengths 5 to 14 of the untrimmed text. For example, "abcd" (4) fails and
                // "abcde" (5) passes. "abcd " also passes, yet it is sent as "abcd" because
                // getItem trims.
                if (etUserName.getText().length() > 4 && etUserName.getText().length() < 15) {
                    if (etPassword.getText().length() > 4 && etPassword.getText().length() < 15) {
                        // The first Runnable starts the upload task, and the second shows the
                        // internet dialog instead.
                        GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
                            @Override
                            public void run() {
                                new regisData().execute();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Data.DialogInternet(getActivity());
                            }
                        });
                    } else {
                        Data.DialogCustom(getActivity(), "พาสเวิร์ดไม่ถูกต้อง", "พาสเวิร์ดต้องอยู่ระหว่าง 4 - 15 ตัวอักษร");
                    }
                } else {
                    Data.DialogCustom(getActivity(), "ชื่อเข้าสู่ระบบไม่ถูกต้อง", "ชื่อเข้าสู่ระบบต้องอยู่ระหว่าง 4 - 15 ตัวอักษร");
                }
            } else {
                Data.DialogEmail(getActivity());
            }
        } else {
            Data.Dialog(getActivity());
        }
    }

    /**
     * Sends the seven pairs as a form POST and returns the response body, or an empty string when
     * the request throws. The caller treats that empty string as a parse failure.
     */
    public String postData(UserItem i) {
        // On API levels above 9, permits every operation, including network access, on whichever
        // thread calls postData.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url.host + Url.register);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            nameValuePairs.add(new BasicNameValuePair("username", i.getUsername()));
            nameValuePairs.add(new BasicNameValuePair("password", i.getPassword()));
            nameValuePairs.add(new BasicNameValuePair("email", i.getEmail()));
            // Name and surname go through Uri.encode before UrlEncodedFormEntity encodes every
            // pair, so these two are encoded twice in the body, unlike the other five.
            nameValuePairs.add(new BasicNameValuePair("name", Uri.encode(i.getName())));
            nameValuePairs.add(new BasicNameValuePair("surname", Uri.encode(i.getSurname())));
            nameValuePairs.add(new BasicNameValuePair("tel", i.getTel()));
            nameValuePairs.add(new BasicNameValuePair("ip", i.getIp()));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String body = EntityUtils.toString(response.getEntity());
            Log.i("response body ", body);
            return body;

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Runs on success and failure alike, releasing the client's connections after the body
            // has been read or the request has thrown.
            httpclient.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * Runs postData off the UI thread and turns the JSON reply into an ExceptionItem; execute() is
     * called with no params and none are read.
     */
    public class regisData extends AsyncTask<String, Void, ExceptionItem> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ExceptionItem doInBackground(String... params) {
            ExceptionItem item = null;

            // Empty or non-JSON text, or a reply lacking status or msg, makes the JSONObject calls
            // throw, so item stays null and onPostExecute shows the internet dialog.
            String json = postData(getItem());
            try {
                JSONObject obj = new JSONObject(json);
                String status = obj.getString("status");
                String exception = obj.getString("msg");

                item = new ExceptionItem();
                item.setStatus(status);
                item.setMsg(exception);

            } catch (JSONException e) {

            }
            return item;
        }

        @Override
        protected void onPostExecute(ExceptionItem exceptionItem) {
            super.onPostExecute(exceptionItem);
            // Closes the progress dialog before any result dialog or toast appears.
            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
            // No parsable response from the server
            if (exceptionItem == null) {
                Data.DialogInternet(act);
                return;
            }
            // The server's msg is shown for every parsed reply, whether registration succeeded or
            // not.
            Toast.makeText(act, exceptionItem.getMsg(), Toast.LENGTH_SHORT).show();

            // Only the exact status "success" navigates away; any other value leaves the filled
            // form in place for another attempt.
            if ("success".equals(exceptionItem.getStatus())) {
                act.displayView(0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        act = (MainActivity) activity;
    }
}
