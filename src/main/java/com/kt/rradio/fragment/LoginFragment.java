/*
 * Presents a login form and posts the trimmed username and password as form fields to the server's
 * login path. A login click first checks that both fields have a value, then asks GetConnection to
 * either run LoginData or show an internet dialog. LoginData shows a progress dialog, calls
 * postData on a background thread and reads "status" and "msg" from the JSON reply. On "success"
 * the message is kept as the user's name, the login flag and name are saved through SettingValue,
 * and MainActivity is restarted; any other status shows the message as a toast. The cancel,
 * register and forgot-password controls hand navigation to MainActivity.displayView.
 */
package com.kt.rradio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.model.ExceptionItem;
import com.kt.rradio.model.UserItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.SettingValue;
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

public class LoginFragment extends Fragment implements View.OnClickListener {

    private TextView txforgetpass, txregister;
    private Button btncancle, btnlogin;
    private EditText etPassword, etUsername;
    ProgressDialog dialog;
    MainActivity act;

    /**
     * The no-argument constructor leaves act unset; onAttach assigns it on either path, so both
     * constructors end with the host activity in act.
     */
    public LoginFragment() {
    }
    @SuppressLint("ValidFragment")
    public LoginFragment(MainActivity act) {
        this.act= act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        txforgetpass = (TextView) v.findViewById(R.id.txforgetpass);
        txregister = (TextView) v.findViewById(R.id.txregister);
        btncancle = (Button) v.findViewById(R.id.btncancle);
        btnlogin = (Button) v.findViewById(R.id.btnlogin);
        etPassword= (EditText) v.findViewById(R.id.etPassword);
        etUsername= (EditText) v.findViewById(R.id.etUsername);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses getActivity() while the font calls use act; by this point in the lifecycle both
        // refer to the attached host.
        dialog=new ProgressDialog(getActivity());
        etUsername.setTypeface(Data.setFont(act));
        etPassword.setTypeface(Data.setFont(act));
        btnlogin.setTypeface(Data.setFont(act));
        btncancle.setTypeface(Data.setFont(act));
        // One listener serves all four views, and onClick tells them apart by view id.
        btnlogin.setOnClickListener(this);
        btncancle.setOnClickListener(this);
        txregister.setOnClickListener(this);
        txforgetpass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.btnlogin:
                login();
                break;
            case R.id.btncancle:
                act.displayView(0);
                break;
            case R.id.txregister:
                Register();
                break;
            case R.id.txforgetpass:
                Forgot();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (MainActivity) activity;
    }

    void login() {
        // Validation runs before any network check. If either field fails Data.isValue, the
        // generic dialog shows and nothing is sent.
        if(Data.isValue(etUsername) && Data.isValue(etPassword))
        {
            GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
                @Override
                public void run() {
                    new LoginData().execute();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Data.DialogInternet(getActivity());
                }
            });
        }
        else {
            Data.Dialog(getActivity());
        }
    }

    void Register() {
        act.displayView(8);
    }

    void Forgot() {
        act.displayView(11);
    }

    /**
     * Builds the request payload from the current field text with surrounding whitespace trimmed;
     * LoginData.doInBackground calls it just before posting.
     */
    UserItem getItem()
    {
        UserItem i= new UserItem();
        i.setUsername(etUsername.getText().toString().trim());
        i.setPassword(etPassword.getText().toString().trim());
        return i;
    }

    /**
     * Returns the raw response body, or an empty string when the request throws
     * ClientProtocolException or IOException. That empty string then fails JSON parsing in
     * LoginData, which leads to the internet dialog.
     */
    public String postData(UserItem item) {
        // Allow network access on the calling thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        // A fresh client is made per call. The finally block shuts down its connection manager on
        // both the success and failure paths, after the body has already been read into a String.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url.host + Url.login);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", item.getUsername()));
            nameValuePairs.add(new BasicNameValuePair("password", item.getPassword()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String responseBody = EntityUtils.toString(response.getEntity());
            Log.i("response body ", responseBody);
            return responseBody;
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return "";
    }

    public class LoginData extends AsyncTask<String,Void,ExceptionItem>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        /**
         * The network call and parsing run here, off the UI thread. A reply missing either
         * "status" or "msg" is treated the same as no reply.
         */
        @Override
        protected ExceptionItem doInBackground(String... params) {
            String json= postData(getItem());
            ExceptionItem item;
            try {
                JSONObject obj= new JSONObject(json);
                String status= obj.getString("status");
                String msg= obj.getString("msg");
                item= new ExceptionItem();
                item.setStatus(status);
                item.setMsg(msg);
            } catch (JSONException e) {
                // Null tells onPostExecute to show the no-server dialog.
                item=null;
            }
            return item;
        }

        @Override
        protected void onPostExecute(ExceptionItem exceptionItem) {
            super.onPostExecute(exceptionItem);
            // The dialog is dismissed before the result is examined, so it goes away on every
            // path, including the null case.
            if(dialog.isShowing() && dialog!=null)
            {
                dialog.dismiss();
            }
            // No parsable response from the server
            if(exceptionItem==null)
            {
                Data.DialogInternet(act);
                return;
            }
            // Only the exact string "success" counts as a login. Any other status, such as
            // "error", just shows msg and leaves the user on this screen.
            if(exceptionItem.getStatus().equals("success"))
            {
                // On success, msg carries the display name; it is kept in Data.name and also saved
                // under the Data.username key next to the login flag.
                Data.name= exceptionItem.getMsg();
                Toast.makeText(act,"Success",Toast.LENGTH_LONG).show();
                SettingValue.saveData(act,Data.isLogin,"true");
                SettingValue.saveData(act,Data.username,Data.name);
                // Starts a fresh MainActivity, suppresses the transition animation and finishes
                // the current instance, so the saved login values are read by the new activity.
                Intent i= new Intent(act,MainActivity.class);
                act.startActivity(i);
                act.overridePendingTransition(0, 0);
                act.finish();
            }
            else
            {
                Toast.makeText(act,exceptionItem.getMsg(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
