/*
 * Contact screen that shows the office location on a Google Map with its address and posts a
 * contact form. onActivityCreated looks up the child SupportMapFragment, starts ContactData
 * through GetConnection, and wires the send button to validate the fields before running PostForm.
 * ContactData parses one JSON object into a ContactItem and hands it to map(), which places the
 * marker, sets the address and moves the camera. PostForm sends the form through postData on a
 * background thread and reports the reply's "status" in a toast. ContactData and PostForm both
 * show and dismiss the single ProgressDialog field.
 */
package com.kt.rradio.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kt.rradio.R;
import com.kt.rradio.model.ContactItem;
import com.kt.rradio.model.FormContactItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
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

public class ContactFragment extends Fragment{
	GoogleMap map;
	Marker marker;
	ImageView mapExpand,formExpand;
	LinearLayout formContent;
	TextView txAddress;
	EditText edtname,edtemail,edtmessage,edttel;
	Button btnSend;
	ProgressDialog dialog;
	SupportMapFragment smap;
	double lat = 13.766536;
	double lon = 100.509083;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact,container,false);
		mapExpand = (ImageView)v.findViewById(R.id.iconRMap);
		formExpand = (ImageView)v.findViewById(R.id.iconRForm);
		formContent = (LinearLayout)v.findViewById(R.id.formcontent);
		txAddress = (TextView)v.findViewById(R.id.addressContact);
		edtname = (EditText)v.findViewById(R.id.edt_formname);
		edtemail = (EditText)v.findViewById(R.id.edt_formemail);
		edttel = (EditText)v.findViewById(R.id.edt_formtel);
		edtmessage = (EditText)v.findViewById(R.id.edt_formmessage);
		btnSend = (Button)v.findViewById(R.id.btnSend);
		
		// Each expand icon passes itself to its handler. Its tag holds the expanded state as the
		// text "true" or "false".
		mapExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapExpanded(v);
			}
		});
		
		formExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				formExpanded(v);
			}
		});
		
		return v;
	}
	
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new ProgressDialog(getActivity());
		// smap is looked up here so that mapExpanded can hide or show the map even before
		// ContactData has finished.
		smap = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
		
		GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
			@Override
			public void run() {
				new ContactData().execute(Url.host + Url.contactUs);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Data.DialogInternet(getActivity());
			}
		});
		
		btnSend.setTypeface(Data.setFont(getActivity()));
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The form is read before validation and kept final so that the Runnable below can
				// capture it.
				final FormContactItem item = getForm();
				// All four fields must pass Data.isValue before the email format is checked. An
				// empty field shows Data.Dialog, and a bad email shows Data.DialogEmail instead.
				if(Data.isValue(edtname) && Data.isValue(edtemail) && Data.isValue(edtmessage) && Data.isValue(edttel)){
					if(Data.isEmailValid(edtemail.getText().toString())){
						GetConnection.whenConnected(ContactFragment.this, Url.host, 5000, new Runnable() {
							@Override
							public void run() {
								new PostForm().execute(item);
							}
						}, new Runnable() {
							@Override
							public void run() {
								Data.DialogInternet(getActivity());
							}
						});
					}else{
						Data.DialogEmail(getActivity());
					}
				}else{
					Data.Dialog(getActivity());
				}
			}
		});
		
	}
	/**
	 * Runs only after ContactData parsed a response. It needs a SupportMapFragment with id map
	 * among the child fragments. Marker title and snippet are fixed text, while the position comes
	 * from the server.
	 */
	void map(ContactItem item){
		smap = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
		map = smap.getMap();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		marker = map.addMarker(new MarkerOptions()
								.position(new LatLng(item.getLat(), item.getLon()))
								.title("สำนักงานคณะกรรมการการอาชีวศึกษา")
								.snippet("ถนนรามอินทรา กม.5-6\nแขวงท่าแร้ง เขตบางเขน กรุงเทพมหานคร 10230"));
		
		txAddress.setText(Html.fromHtml(item.getAddressContact()));
		
		LatLng focus = new LatLng(item.getLat(), item.getLon());
		// The camera centres on the same server coordinates as the marker, at zoom level 10.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focus, 10));
	}
	
	/**
	 * Reads the expanded state from the icon's tag with Boolean.parseBoolean, so any tag other
	 * than "true" (ignoring case) counts as collapsed and the next tap expands. The icon needs a
	 * tag set beforehand, since toString() is called on it.
	 */
	void mapExpanded(View v){
		ImageView img = (ImageView) v;
		boolean isExpand = Boolean.parseBoolean(v.getTag().toString());
		if(isExpand){
			v.setTag("false");
			img.setImageResource(R.drawable.i_plus);
			smap.getView().setVisibility(View.GONE);
		}else{
			v.setTag("true");
			img.setImageResource(R.drawable.i_minus);
			smap.getView().setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Uses the same tag scheme as mapExpanded, but toggles the form container instead of the map
	 * view.
	 */
	void formExpanded(View v){
		ImageView img = (ImageView) v;
		boolean isExpand = Boolean.parseBoolean(v.getTag().toString());
		if(isExpand){
			v.setTag("false");
			img.setImageResource(R.drawable.i_plus);
			formContent.setVisibility(View.GONE);
		}else{
			v.setTag("true");
			img.setImageResource(R.drawable.i_minus);
			formContent.setVisibility(View.VISIBLE);
		}
	}
	
	FormContactItem getForm(){
		String name = edtname.getText().toString();
		String email = edtemail.getText().toString();
		String tel = edttel.getText().toString();
		String message = edtmessage.getText().toString();
		
		FormContactItem item = new FormContactItem();
		item.setName(name);
		item.setEmail(email);
		item.setTel(tel);
		item.setMessage(message);
		return item;
	}
	
	public class ContactData extends AsyncTask<String, Void, ContactItem>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected ContactItem doInBackground(String... params) {
			// The reply must be a single JSON object with addressContact, latitude and longitude.
			// A missing key or a non-numeric coordinate makes the item null, and then no map is
			// drawn.
			String json = JSON.readJSONFeed(params[0]);
			ContactItem item;
			
			try {
				JSONObject obj = new JSONObject(json);
				String address = obj.getString("addressContact");
				double lat = obj.getDouble("latitude");
				double lon = obj.getDouble("longitude");
				
				item = new ContactItem();
				item.setAddressContact(address);
				item.setLat(lat);
				item.setLon(lon);
			}catch (JSONException e) {
				item = null;
			}
			return item;
		}
		
		@Override
		protected void onPostExecute(ContactItem contactItem) {
			super.onPostExecute(contactItem);
			// The map is only filled while the fragment is attached. The dialog is dismissed after
			// that in every case.
			if(contactItem != null && isAdded()){
				map(contactItem);
			}
			if(dialog.isShowing() && dialog != null){
				dialog.dismiss();
			}
		}
	}
	
	/*--Save form contact--*/
	public String postData(FormContactItem item) {
		// On SDK levels above 9 this replaces the calling thread's StrictMode policy with one that
		// permits everything. postData is called from PostForm.doInBackground.
		if (Build.VERSION.SDK_INT > 9) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(Url.host + Url.sendcontactUs);

	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
	        // Name and message are first passed through encodeText, so they reach the server
	        // percent-escaped inside the form encoding. Email and phone are sent as typed.
	        nameValuePairs.add(new BasicNameValuePair("name", encodeText(item.getName())));
	        nameValuePairs.add(new BasicNameValuePair("email", item.getEmail()));
	        nameValuePairs.add(new BasicNameValuePair("tel", item.getTel()));
	        nameValuePairs.add(new BasicNameValuePair("massage", encodeText(item.getMessage())));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        String responseBody = EntityUtils.toString(response.getEntity());
	        
	        return responseBody;
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    } finally {
	        // The connection manager is shut down in finally, on success and failure alike.
	        httpclient.getConnectionManager().shutdown();
	    }
	    // A protocol or I/O failure leads here. PostForm then fails to parse the empty string and
	    // reports false.
	    return "";
	}
	
	/**
	 * Uri.encode percent-escapes everything except unreserved characters, so "a b" becomes
	 * "a%20b".
	 */
	public String encodeText(String t){
		String e = Uri.encode(t);
		return e;
	}
	
	public class PostForm extends AsyncTask<FormContactItem, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected Boolean doInBackground(FormContactItem... params) {
			String result = postData(params[0]);
			Log.i("result ", result);
			
			try{
				// Success requires a JSON object with a boolean "status". Any other reply,
				// including "" from a failed post, is turned into false.
				JSONObject obj = new JSONObject(result);
				Boolean status =obj.getBoolean("status");
				
				return status;
			}catch(JSONException e){
				Log.i("exception", e.toString());
				
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if(dialog.isShowing() && dialog != null){
				dialog.dismiss();
			}
			// The toast needs a live activity, so nothing is shown once the fragment is detached.
			// The dialog has already been dismissed at this point.
			if(!isAdded()){
				return;
			}
			if(aBoolean == true){
				Toast.makeText(getActivity(), "Save Data Successful", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "Cann't Save Data", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
