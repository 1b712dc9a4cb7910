/*
 * Shows a radio schedule list with a search form. On start it loads the full schedule into the
 * list and fills the first of three chained spinners, where each selection fetches the next
 * spinner's choices: category, then stations, then topics. The chosen station, topic and picked
 * date are kept in shared string fields, which the search button posts to the search endpoint; the
 * results replace the list. Every AsyncTask here writes adapters and search values into fragment
 * fields, and the two schedule tasks share one ProgressDialog, so the views from onCreateView and
 * the activity from onAttach must exist before any task finishes.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.CategoryAdapter;
import com.kt.rradio.adapter.ScheduleAdapter;
import com.kt.rradio.model.CategoryItem;
import com.kt.rradio.model.ScheduleItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.Url;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {

	/**
	 * Set in onAttach and used as the context for adapters, the font and the connection dialog;
	 * the cast there throws ClassCastException if the host is not a MainActivity.
	 */
	MainActivity act;
	private EditText spinDate;
	private Spinner spinChannel, spinStation, spinCategory;
	private ImageView iconLMap;
	private RelativeLayout bar;
	private ListView listSchedule;
	/**
	 * Replaced by whichever of ScheduleData or ScheduleSearchData last returned a non-null list.
	 */
	ScheduleAdapter adapt;
	/**
	 * Adapters of the category, station and topic spinners, in that order; each spinner's listener
	 * reads its adapter back to turn a position into a CategoryItem.
	 */
	CategoryAdapter cadapt, sadapt, tadapt;
	/**
	 * Both use the same pattern: one formats the text shown in the date field, the other the value
	 * sent as dateID.
	 */
	private SimpleDateFormat dateFormatter, dateFormatterValue;
    private DatePickerDialog toDatePickerDialog;
    TextView loadinchannel, loadinstation, loadincategory;
	ProgressDialog dialog;
	Button btn_search;
	/**
	 * Search values start empty, so a search before any choice posts empty strings; picking a
	 * placeholder entry sets stationValue or topicValue to "0".
	 */
	String categoryIDValue = "", stationValue = "", topicValue = "", dateNewsValue = "";
	int type = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_schedule, container, false) ;

		listSchedule = (ListView) v.findViewById(R.id.listSchedule);
		bar = (RelativeLayout) v.findViewById(R.id.bar);

		iconLMap = (ImageView) v.findViewById(R.id.iconLMap);
		spinDate = (EditText) v.findViewById(R.id.spinDate);
		spinChannel = (Spinner) v.findViewById(R.id.spinChannel);
		spinStation = (Spinner) v.findViewById(R.id.spinStation);
		spinCategory = (Spinner) v.findViewById(R.id.spinCategory);

		loadinstation = (TextView) v.findViewById(R.id.txLoadingStation);
		loadinchannel = (TextView) v.findViewById(R.id.txLoadingChannel);
		loadincategory = (TextView) v.findViewById(R.id.txLoadingcategory);
		btn_search = (Button) v.findViewById(R.id.btn_searchSchedule);

		return v;
	}

	/**
	 * Maps 0 to the full schedule URL and 1 to the search URL; any other type gives an empty
	 * string.
	 */
	String url(int type){
		String url = "";
		switch (type) {
			case 0:
				url = Url.host + Url.schedule;
				break;
			case 1:
				url = Url.host + Url.scheduleSearch;
			break;
			default:
				break;
		}

		return url;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// One dialog is shared by ScheduleData and ScheduleSearchData: each shows it in
		// onPreExecute and dismisses it in onPostExecute.
		dialog = new ProgressDialog(getActivity());

		// Runs before any network work and needs spinDate from onCreateView, so the date field is
		// clickable even when offline.
		setDate();

		// When the server is unreachable, only the connection dialog is shown and neither the
		// schedule nor the category chain is loaded. The search button below shows the same
		// dialog while offline.
		GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
			@Override
			public void run() {
				new ScheduleData().execute(Url.host + Url.schedule);
				// Only the first spinner is loaded here; the station and topic tasks are started
				// later by spinner selections.
				new CategoryData().execute(Url.host + Url.scheduleCategory);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Data.DialogInternet(getActivity());
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetConnection.whenConnected(ScheduleFragment.this, Url.host, 5000, new Runnable() {
					@Override
					public void run() {
						// Detaching the adapter empties the list while the search runs, so old
						// rows are not shown next to the progress dialog.
						listSchedule.setAdapter(null);
						if (adapt != null) {
							adapt.notifyDataSetChanged();
						}
						// The arguments are the search values, not a URL. ScheduleSearchData posts
						// them, and an empty body ends in the connection dialog.
						new ScheduleSearchData().execute(stationValue, topicValue, dateNewsValue);
					}
				}, new Runnable() {
					@Override
					public void run() {
						Data.DialogInternet(act);
					}
				});
			}
		});
		// act is already set here because onAttach runs before onActivityCreated.
		btn_search.setTypeface(Data.setFont(act));
	}

	/**
	 * Builds a date picker that opens on today's date; picking a date updates both the field text
	 * and dateNewsValue, which stays empty until the first pick.
	 */
	void setDate() {
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormatterValue = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		Calendar newCalendar = Calendar.getInstance();
		toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar.set expects, so a picked month index of 2
				// formats as "03" in the yyyy-MM-dd output.
				newDate.set(year, monthOfYear, dayOfMonth);
				spinDate.setText(dateFormatter.format(newDate.getTime()));
				dateNewsValue = dateFormatterValue.format(newDate.getTime()).toString();
				Log.i("Date Value ", dateNewsValue);
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		spinDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toDatePickerDialog.show();
			}
		});
	}

	/**
	 * Sends a form-encoded POST with the three values to the search URL on a new client each call,
	 * and returns the response body, or "" when a protocol or I/O error is caught.
	 */
	public String postData(String station, String topic, String date) {
		// The request runs on the calling thread, ScheduleSearchData's background thread. Lifting
		// the thread policy stops the platform's default policy on newer versions from throwing on
		// this network call.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(Url.host + Url.scheduleSearch);

		//Post Data
		try {
			// The server receives the values under the field names stationID, topicID and dateID.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("stationID", station));
			nameValuePairs.add(new BasicNameValuePair("topicID", topic));
			nameValuePairs.add(new BasicNameValuePair("dateID", date));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String responseBody = EntityUtils.toString(response.getEntity());
			Log.i("response body ", responseBody);

			return responseBody;
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
		finally {
			// The finally block runs after the body has been read into responseBody, so the
			// connection manager is shut down on both the success and the failure paths.
			httpclient.getConnectionManager().shutdown();
		}
		// Reached only after one of the caught exceptions; ScheduleSearchData treats this empty
		// string as a failed request.
		return "";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		act = (MainActivity) activity;
	}

	/**
	 * Loads the unfiltered schedule from the URL given as the first parameter and shows it in the
	 * list.
	 */
	public class ScheduleData extends AsyncTask<String, Void, ArrayList<ScheduleItem>> {
		ArrayList<ScheduleItem> Item = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ArrayList<ScheduleItem> doInBackground(String... params) {
			Item = new ArrayList<ScheduleItem>();
			// If the feed text is not a JSON array, the JSONException below turns the result into
			// null.
			String line = JSON.readJSONFeed(params[0]);

			try {
				JSONArray arr = new JSONArray(line);

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);

					// Each object must carry all seven keys: a missing key or a non-integer id
					// throws and drops the whole list, not just that row.
					int ID = obj.getInt("scheduleId");
					String Date = obj.getString("scheduleDate");
					String timeStart = obj.getString("scheduleTimeStart");
					String timeFinish = obj.getString("scheduleTimeFinish");
					String Topic = obj.getString("scheduleTopic");
					String Thumb = obj.getString("scheduleThumb");
					String ondemandLink = obj.getString("scheduleOndemandLink");

					ScheduleItem item = new ScheduleItem();
					item.setId(ID);
					item.setDate(Date);
					item.setTimeStart(timeStart);
					item.setTimeFinish(timeFinish);
					item.setTopic(Topic);
					item.setThumb(Thumb);
					item.setOndemandLink(ondemandLink);

					Item.add(item);
				}
				return Item;
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ScheduleItem> scheduleItems) {
			super.onPostExecute(scheduleItems);

			// On null the previous adapter stays in place and, unlike the search, no message is
			// shown.
			if (scheduleItems != null) {
				adapt = new ScheduleAdapter(act, scheduleItems);
				listSchedule.setAdapter(adapt);
			}

			if (dialog.isShowing() && dialog != null) { dialog.dismiss(); }
		}
	}

	/**
	 * Runs a filtered search through postData and tells three outcomes apart in onPostExecute:
	 * results, a failed request, or a response that holds no schedule.
	 */
	public class ScheduleSearchData extends AsyncTask<String, Void, ArrayList<ScheduleItem>> {
		ArrayList<ScheduleItem> Item = null;
		boolean failed;

		@Override
		protected void onPreExecute() { super.onPreExecute(); dialog.show(); }

		@Override
		protected ArrayList<ScheduleItem> doInBackground(String... params) {
			Item = new ArrayList<ScheduleItem>();
			// params are the station, topic and date for postData. An empty or malformed body
			// throws JSONException and yields null; an empty one means the request failed.
			String line = postData(params[0], params[1], params[2]);
			// Computed before parsing. For example, "" sets failed and then fails to parse, giving
			// the connection dialog; "[]" parses to an empty list and shows an empty adapter; a
			// non-empty body that is not a JSON array gives null with failed false, so the "No
			// Schedule" toast appears.
			failed = line.equals("");

			try {
				JSONArray arr = new JSONArray(line);

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);

					int ID = obj.getInt("scheduleId");
					String Date = obj.getString("scheduleDate");
					String timeStart = obj.getString("scheduleTimeStart");
					String timeFinish = obj.getString("scheduleTimeFinish");
					String Topic = obj.getString("scheduleTopic");
					String Thumb = obj.getString("scheduleThumb");
					String ondemandLink = obj.getString("scheduleOndemandLink");

					ScheduleItem item = new ScheduleItem();
					item.setId(ID);
					item.setDate(Date);
					item.setTimeStart(timeStart);
					item.setTimeFinish(timeFinish);
					item.setTopic(Topic);
					item.setThumb(Thumb);
					item.setOndemandLink(ondemandLink);

					Item.add(item);
				}
				return Item;
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ScheduleItem> scheduleItems) {
			super.onPostExecute(scheduleItems);

			if (scheduleItems != null) {
				adapt = new ScheduleAdapter(act, scheduleItems);
				listSchedule.setAdapter(adapt);
			} else if (failed) {
				Data.DialogInternet(act);
			} else { Toast.makeText(act, "No Schedule", Toast.LENGTH_SHORT).show(); }
			if (dialog.isShowing() && dialog != null) { dialog.dismiss(); }
		}
	}

	/**
	 * Fills the first spinner of the chain with a placeholder entry followed by the categories
	 * from the feed.
	 */
	public class CategoryData extends AsyncTask<String, Void, ArrayList<CategoryItem>> {
		ArrayList<CategoryItem> Item = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadincategory.setVisibility(View.VISIBLE);
			spinCategory.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<CategoryItem> doInBackground(String... params) {
			Item = new ArrayList<CategoryItem>();
			String line = JSON.readJSONFeed(params[0]);

			try {
				CategoryItem items = new CategoryItem();
				// The placeholder always sits at position 0 with id 0, ahead of any feed rows.
				items.setCategoryID(0);
				items.setCategoryName("หมวดหมู่ค้นหา");
				Item.add(items);

				JSONArray arr = new JSONArray(line);

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);

					int categoryID = obj.getInt("typeId");
					String categoryName = obj.getString("typeName");
					CategoryItem item = new CategoryItem();
					item.setCategoryID(categoryID);
					item.setCategoryName(categoryName);
					Item.add(item);
				}
				return Item;
			} catch (JSONException e) {
				// Like StationData and TopicData, a feed that does not parse leaves the placeholder
				// and any rows read before the bad one.
				return Item;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryItem> categoryItems) {
			super.onPostExecute(categoryItems);

			// Any earlier adapter is replaced, so the listener below always reads the current list
			// through cadapt.
			cadapt = new CategoryAdapter(act, categoryItems);
			spinCategory.setAdapter(cadapt);

			loadincategory.setVisibility(View.GONE);
			spinCategory.setVisibility(View.VISIBLE);

			spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							// Any selection, including the placeholder at position 0, starts
							// StationData for that category id.
							CategoryItem item = (CategoryItem) cadapt.getItem(i);
							categoryIDValue = String.valueOf(item.getCategoryID());

							// The category id is appended directly to the station URL, so the
							// placeholder requests the stations for id 0.
							new StationData().execute(Url.host + Url.scheduleStation + item.getCategoryID());
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {}
					});
		}
	}

	/**
	 * Fills spinChannel with stations for the chosen category; its selection drives TopicData and
	 * sets stationValue.
	 */
	public class StationData extends AsyncTask<String, Void, ArrayList<CategoryItem>> {
		ArrayList<CategoryItem> Item = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadinchannel.setVisibility(View.VISIBLE);
			spinChannel.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<CategoryItem> doInBackground(String... params) {
			Item = new ArrayList<CategoryItem>();
			String line = JSON.readJSONFeed(params[0]);

			try {
				CategoryItem items = new CategoryItem();
				items.setCategoryID(0);
				items.setCategoryName("สถานี");
				Item.add(items);

				JSONArray arr = new JSONArray(line);

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);

					// Station rows use the keys stationID and stationName, stored in the same
					// CategoryItem type as categories.
					int categoryID = obj.getInt("stationID");
					String categoryName = obj.getString("stationName");
					CategoryItem item = new CategoryItem();
					item.setCategoryID(categoryID);
					item.setCategoryName(categoryName);
					Item.add(item);
				}
				return Item;
			} catch (JSONException e) {
				// On a parse failure this returns the placeholder plus any rows read before the
				// bad one, so the spinner always has at least one entry, as CategoryData does.
				return Item;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryItem> categoryItems) {
			super.onPostExecute(categoryItems);

			sadapt = new CategoryAdapter(act, categoryItems);
			spinChannel.setAdapter(sadapt);
			loadinchannel.setVisibility(View.GONE);
			spinChannel.setVisibility(View.VISIBLE);

			spinChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					CategoryItem item = (CategoryItem) sadapt.getItem(i);
					// Only this listener changes stationValue, and topicValue keeps its old value
					// until the topic spinner's listener fires again.
					stationValue = String.valueOf(item.getCategoryID());
					Log.i("url ", Url.host + Url.scheduleTopic + item.getCategoryID());
					new TopicData().execute(Url.host + Url.scheduleTopic + item.getCategoryID());
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {}
			});
		}
	}

	/**
	 * Last step of the chain: fills spinStation with the topics for the chosen station and starts
	 * no further task.
	 */
	public class TopicData extends AsyncTask<String, Void, ArrayList<CategoryItem>> {
		ArrayList<CategoryItem> Item = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadinstation.setVisibility(View.VISIBLE);
			spinStation.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<CategoryItem> doInBackground(String... params) {
			Item = new ArrayList<CategoryItem>();
			String line = JSON.readJSONFeed(params[0]);

			try {
				CategoryItem items = new CategoryItem();
				items.setCategoryID(0);
				items.setCategoryName("รายการ");
				Item.add(items);

				JSONArray arr = new JSONArray(line);

				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);

					int categoryID = obj.getInt("topicID");
					String categoryName = obj.getString("topicName");
					CategoryItem item = new CategoryItem();
					item.setCategoryID(categoryID);
					item.setCategoryName(categoryName);
					Item.add(item);
				}
				return Item;
			} catch (JSONException e) {
				// As in the other two spinner tasks, the placeholder and any rows read before the
				// bad one are returned.
				return Item;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryItem> categoryItems) {
			super.onPostExecute(categoryItems);

			tadapt = new CategoryAdapter(act, categoryItems);
			spinStation.setAdapter(tadapt);
			loadinstation.setVisibility(View.GONE);
			spinStation.setVisibility(View.VISIBLE);

			spinStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					CategoryItem item = (CategoryItem) tadapt.getItem(i);
					// This is the value that ScheduleSearchData later posts as topicID; the
					// placeholder gives "0".
					topicValue = String.valueOf(item.getCategoryID());
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {}
			});
		}
	}
}
