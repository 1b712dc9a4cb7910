/*
 * Password-reset screen that sends the entered username to the forgot endpoint and shows the
 * server's message. act is set by the one-argument constructor or by onAttach, and is used for the
 * button font, toasts, dialogs and navigation. Tapping send runs ForgotData: it shows the dialog,
 * reads the username, and calls postData on a background thread. It then parses "status" and "msg"
 * into an ExceptionItem. onPostExecute toasts the message, asks the activity for view 0 on
 * "success", and shows the internet dialog when the result is null.
 */
package com.kt.rradio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.kt.rradio.utils.Data;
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

public class ForgotFragment extends Fragment {
	private EditText etUser;
	private Button btnSend;
	MainActivity act;
	/**
	 * The no-argument constructor lets the framework recreate the fragment. onAttach then supplies
	 * act.
	 */
	public ForgotFragment() {}
	ProgressDialog dialog;

	/**
	 * Stores act at construction. onAttach later assigns the attached activity to it again.
	 */
	@SuppressLint("ValidFragment")
	public ForgotFragment(MainActivity act) {
		this.act = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forgot, container, false);
		btnSend = (Button) v.findViewById(R.id.btnSend);
		etUser = (EditText) v.findViewById(R.id.etUser);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new ProgressDialog(getActivity());
		btnSend.setTypeface(Data.setFont(act));
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs with no arguments, because doInBackground reads the username straight from
				// the EditText.
				new ForgotData().execute();
			}
		});
	}

	public class ForgotData extends AsyncTask<String, Void, ExceptionItem> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ExceptionItem doInBackground(String... params) {

			// Trimming drops leading and trailing spaces, so "  bob " is sent as "bob".
			String user = etUser.getText().toString().trim();

			String json = postData(user);
			ExceptionItem item;

			try {
				JSONObject obj = new JSONObject(json);
				// Both status and msg are required. If either is missing the result is null, and
				// the no-server dialog is shown.
				String status = obj.getString("status");
				String msg = obj.getString("msg");

				item = new ExceptionItem();
				item.setStatus(status);
				item.setMsg(msg);

			} catch (JSONException e) {
				item = null;
			}
			return item;
		}

		@Override
		protected void onPostExecute(ExceptionItem exceptionItem) {
			super.onPostExecute(exceptionItem);
			if (dialog.isShowing() && dialog != null) {
				dialog.dismiss();

			}
			if (exceptionItem != null) {
				Toast.makeText(act, exceptionItem.getMsg(),
						Toast.LENGTH_SHORT).show();
				// The status must equal "success" exactly to navigate. Any other status still
				// toasts msg but leaves this screen in place.
				if ("success".equals(exceptionItem.getStatus())) {
					act.displayView(0);
				}
			} else {
				Data.DialogInternet(act);
			}

		}
	}

	public String postData(String username) {

		// On SDK levels above 9 this relaxes the calling thread's StrictMode policy to permit
		// everything, including network access.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Url.host + Url.forgot);
		try {
			// The request body carries a single form field, "username".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("username", username));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String responseBody = EntityUtils.toString(response.getEntity());
			Log.i("response body ",responseBody);

			return responseBody;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Any network error returns "", which fails JSON parsing and so shows the no-server
		// dialog.
		return "";
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainActivity, because the cast throws ClassCastException
		// otherwise.
		act = (MainActivity)activity;
	}
}
