/*
 * Shows the about-us sections fetched from the server in an expandable list. onCreateView inflates
 * the layout and keeps the ExpandableListView. onActivityCreated creates the progress dialog and
 * asks GetConnection to run one of two Runnables: the first starts AboutData with the about-us
 * address, the second shows the internet dialog. AboutData shows the dialog, parses a JSON array
 * into AboutItem objects on a background thread, then dismisses the dialog and installs an
 * AboutAdapter, but only if the fragment is still added and the list is non-empty.
 */
package com.kt.rradio.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.kt.rradio.R;
import com.kt.rradio.adapter.AboutAdapter;
import com.kt.rradio.model.AboutItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment{
	ExpandableListView exList;
	AboutAdapter adapt;
	ProgressDialog dialog;
	/**
	 * thumb and title are parallel arrays read by the same index in getData, so each needs at
	 * least four entries for its fixed loop over 0 to 3.
	 */
	int[] thumb = {R.drawable.about_icon_history,
					R.drawable.about_icon_see,
					R.drawable.about_icon_target,
					R.drawable.about_icon_puzzle};
	String[] title = {"ความเป็นมา",
					"วิสัยทัศน์",
					"วัตถุประสงค์",
					"พันธกิจ"};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about_us,container,false);
		exList = (ExpandableListView)v.findViewById(R.id.exlistAbout);
		return v;
	}
	
	/**
	 * Builds four items without the network: item i pairs title[i] with thumb[i] and gets a
	 * one-line description list, so i = 2 yields "description 2".
	 */
	ArrayList<AboutItem> getData(){
		ArrayList<AboutItem> Item = new ArrayList<AboutItem>();
		
		for (int i = 0; i < 4; i++) {
			AboutItem item = new AboutItem();
			item.setgName(title[i]);
			item.setDescrip(new ArrayList<String>());
			item.getDescrip().add("description "+String.valueOf(i));
			item.setThumb(thumb[i]);
			Item.add(item);
		}
		
		return Item;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The dialog must exist before any AboutData runs, because onPreExecute shows it and
		// onPostExecute dismisses it.
		dialog = new ProgressDialog(getActivity());
		
		GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
			@Override
			public void run() {
				new AboutData().execute(Url.host + Url.aboutUs);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Data.DialogInternet(getActivity());
			}
		});
	}
	
	public class AboutData extends AsyncTask<String, Void, ArrayList<AboutItem>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected ArrayList<AboutItem> doInBackground(String... params) {
			ArrayList<AboutItem> Item = new ArrayList<AboutItem>();
			
			String json = JSON.readJSONFeed(params[0]);
			
			// Every element must carry all five keys. A missing key or a reply that is not an
			// array throws JSONException, which drops every item parsed so far and returns null.
			try {
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					String topic = obj.getString("aboutTopic");
					String detail = obj.getString("aboutDetail");
					String icon = obj.getString("aboutIcon");
					String videourl = obj.getString("aboutVideoUrl");
					String videoPoster = obj.getString("aboutVideoPoster");
					
					AboutItem item = new AboutItem();
					item.setgName(topic);
					item.setIcon(icon);
					item.setVideoUrl(videourl);
					item.setVideoPoster(videoPoster);
					// The detail text becomes a one-element description list, the shape the
					// adapter expands under each topic.
					item.setDescrip(new ArrayList<String>());
					item.getDescrip().add(detail);
					Item.add(item);
				}
			}catch (JSONException e) {
				Item = null;
			}
			
			return Item;
		}
		
		@Override
		protected void onPostExecute(ArrayList<AboutItem> aboutItems) {
			super.onPostExecute(aboutItems);
			if(dialog.isShowing() && dialog != null){
				dialog.dismiss();
			}
			// The task can finish after the fragment has left its activity, when getActivity()
			// would return null, so the adapter is only built while the fragment is attached.
			if(!isAdded()){
				return;
			}
			// A null list (parse failure) or an empty array leaves the list view without an
			// adapter.
			if(aboutItems != null && aboutItems.size() > 0){
				adapt = new AboutAdapter(aboutItems, getActivity());
				exList.setAdapter(adapt);				
			}
		}
	}
	
}
