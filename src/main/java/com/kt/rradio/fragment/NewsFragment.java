/*
 * Shows a grid of news items from a server, with a search form (category spinner, date picker,
 * keyword box), and opens a detail fragment when an item is tapped. onCreateView finds the views
 * and builds the date picker. onActivityCreated wires the listeners and passes GetConnection two
 * callbacks: one runs setUrl and starts CategoryData, the other shows the internet dialog. setUrl
 * picks a task by type: 0 loads the full list, 1 posts the search form and 2 loads the list for
 * newID. The spinner, date picker and search button fill the shared search values, adapt is the
 * grid's current adapter, and one progress dialog is shared by the news tasks.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.CategoryAdapter;
import com.kt.rradio.adapter.NewsAdapter;
import com.kt.rradio.model.CategoryItem;
import com.kt.rradio.model.NewsItem;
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

public class NewsFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * Set in onAttach and used later as the context for adapters, the font and the fragment
     * manager; the cast throws ClassCastException if the host activity is not a MainActivity.
     */
    MainActivity act;
    /**
     * Created in onActivityCreated; each news task shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog dialog;
    /**
     * Replaced by every successful load, so onItemClick's position always indexes the list the
     * grid is showing.
     */
    NewsAdapter adapt;
    private GridView gridNews;
    Button btnSearch;
    private EditText spinDate, edtSearch;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Both use the same pattern: the first fills the visible date field and the second fills
     * dateNewsValue, the value sent with a search.
     */
    private SimpleDateFormat dateFormatter, dateFormatterValue;
    String url = "";

    private Spinner spinCategory;

    CategoryAdapter cadapt;

    /**
     * Stay empty until the user picks a category or date or presses search, and are posted as they
     * are, so an unset field goes to the server as an empty string.
     */
    String categoryIDValue = "", dateNewsValue = "", keywordValue = "";

    /**
     * 0 loads the full list, 1 runs the search, 2 loads by newID; setUrl starts no task for any
     * other value.
     */
    int type = 0;
    /**
     * Appended to the tag URL when type is 2.
     */
    int newID;

    /**
     * Only read when setUrl runs, so it must be called before onActivityCreated to change the
     * first load.
     */
    public void Type(int type) {
        this.type = type;
    }

    /**
     * Like Type, this must be set before the first setUrl call for the tag load to use it.
     */
    public void newsIDs(int newsID) {
        this.newID = newsID;
    }

    private RelativeLayout bar;
    private ImageView iconLMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_news, container, false);

        bar = (RelativeLayout) v.findViewById(R.id.bar);
        iconLMap = (ImageView) v.findViewById(R.id.iconLMap);

        spinDate = (EditText) v.findViewById(R.id.spinDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the field acts only as a trigger for
        // the date picker.
        spinDate.setInputType(InputType.TYPE_NULL);
        gridNews = (GridView) v.findViewById(R.id.gridNews);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);

        btnSearch = (Button) v.findViewById(R.id.btnSearch);

        spinCategory = (Spinner) v.findViewById(R.id.spinCategory);

        // The dialog is built here so it already exists when the click listener in
        // onActivityCreated calls show on it.
        setDate();

        return v;
    }

    /**
     * For type 1 the task gets the search form's values, not a URL. The NewsSearchData constructor
     * runs first and clears the grid, then the task posts the form off this thread.
     */
    void setUrl() {
        switch (type) {
            case 0:
                new NewsData().execute(Url.host + Url.newsList);
                break;

            case 1:
                new NewsSearchData().execute(categoryIDValue,
                        dateNewsValue, keywordValue);
                break;
            case 2:
                new NewsData().execute(Url.host + Url.newsTag + newID);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, once the activity is created; the news tasks
        // rely on it being non-null.
        dialog = new ProgressDialog(getActivity());
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is read at click time, while the category and date were stored
                // earlier by their own listeners.
                keywordValue = edtSearch.getText().toString().trim();
                // Type stays 1 after the first search, so any later setUrl call repeats the search
                // instead of the full list.
                type = 1;
                setUrl();
            }
        });

        // Created before the picker can be shown, since only the click listener below opens it and
        // its callback formats with these.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormatterValue = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
            @Override
            public void run() {
                setUrl();
                // Categories load alongside the news list, so the spinner and grid fill in
                // independently.
                new CategoryData().execute(Url.host + Url.newsCategory);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Data.DialogInternet(getActivity());
            }
        });
        gridNews.setOnItemClickListener(this);
        spinDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });

        btnSearch.setTypeface(Data.setFont(act));
    }

    void setDate() {
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        toDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Calendar months are zero-based like DatePicker's monthOfYear; the
                        // formatter prints them one-based, so monthOfYear 2 becomes "03".
                        newDate.set(year, monthOfYear, dayOfMonth);
                        spinDate.setText(dateFormatter.format(newDate.getTime()));

                        dateNewsValue = dateFormatterValue.format(
                                newDate.getTime()).toString();
                        Log.i("Date Value ", dateNewsValue);
                    }

                }, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads from adapt, the adapter last given to the grid, so the position maps to the item
        // that was tapped.
        NewsItem item = (NewsItem) adapt.getItem(position);

        NewsDetailFragment f = new NewsDetailFragment();
        f.setNewsID(item.getNewsID());
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // There is no addToBackStack call, so the back key does not return to this list.
        fragmentTransaction.replace(R.id.container_body, f);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast stores the host for use by the tasks and listeners after this point.
        act = (MainActivity) activity;

    }

    /**
     * Sends the search form and returns the raw body. It returns "" on a protocol or I/O error,
     * which NewsSearchData reports as the server not being reached.
     */
    public String postData(String categoryID, String date, String keywordNews) {
        // Create a new HttpClient and Post Header

        // Allow to make Network Connection on this thread -----------------------
        // set StrictMode ------------------------------------------------------
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Lets this thread make network calls without StrictMode rejecting them; this method
            // is called from NewsSearchData's doInBackground.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url.host + Url.newsSearch);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("categoryNews", categoryID));
            nameValuePairs.add(new BasicNameValuePair("dateNews", date));
            nameValuePairs.add(new BasicNameValuePair("keywordNews", Uri.encode(keywordNews)));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            // assign body response to String variable
            String body = EntityUtils.toString(response.getEntity());

            Log.i("body response", ": " + body);

            return body;

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Runs on every path, including after the body has been read for the return.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only when one of the two catches above swallowed an exception.
        return "";
    }

    public class CategoryData extends
            AsyncTask<String, Void, ArrayList<CategoryItem>> {
        /**
         * Filled in doInBackground and returned as the spinner's list.
         */
        ArrayList<CategoryItem> Item;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CategoryItem> doInBackground(String... params) {
            Item = new ArrayList<CategoryItem>();
            String jsonItem = JSON.readJSONFeed(params[0]);

            try {

                // A placeholder with ID 0 goes first, so the spinner starts on it and a search
                // with it sends category "0".
                CategoryItem items = new CategoryItem();
                items.setCategoryID(0);
                items.setCategoryName("หมวดหมู่ค้นหา");
                Item.add(items);

                // One malformed element or missing key throws; the list keeps the ID 0 entry and
                // the rows read before it.
                JSONArray arr = new JSONArray(jsonItem);

                for (int i = 0; i < arr.length(); i++) {
                    // ====================== parsing
                    // ===================================== //
                    JSONObject obj = arr.getJSONObject(i);

                    int categoryID = obj.getInt("categoryID");
                    String categoryName = obj.getString("categoryName");

                    CategoryItem item = new CategoryItem();
                    item.setCategoryID(categoryID);
                    item.setCategoryName(categoryName);

                    Item.add(item);

                }
                // On success the list is the placeholder followed by every server row in order.
                return Item;
            } catch (JSONException e) {
                // Returns the partial list rather than null, so onPostExecute always has a list
                // for the spinner.
                return Item;
            }
        }

        protected void onPostExecute(ArrayList<CategoryItem> categoryItems) {
            super.onPostExecute(categoryItems);
            // Runs on the UI thread, where setting the adapter and listener is allowed.
            cadapt = new CategoryAdapter(act, categoryItems);
            spinCategory.setAdapter(cadapt);

            spinCategory
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {

                            CategoryItem item = (CategoryItem) cadapt
                                    .getItem(position);

                            // Stored as text because postData sends it as a form value.
                            categoryIDValue = String.valueOf(item.getCategoryID());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    public class NewsData extends
            AsyncTask<String, Void, ArrayList<NewsItem>> {
        ArrayList<NewsItem> Item;

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the download starts.
            dialog.show();
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(String... params) {
            Item = new ArrayList<NewsItem>();
            String jsonItem = JSON.readJSONFeed(params[0]);

            try {

                // The grid is not cleared first, so the old list stays visible until this result
                // arrives.
                JSONArray arr = new JSONArray(jsonItem);

                for (int i = 0; i < arr.length(); i++) {
                    // ====================== parsing
                    // ===================================== //
                    JSONObject obj = arr.getJSONObject(i);

                    int categoryID = obj.getInt("categoryID");
                    int newsID = obj.getInt("newsID");
                    String newsTopic = obj.getString("newsTopic");
                    String newsShortDetail = obj.getString("newsShortDetail");
                    String newsDateCreate = obj.getString("newsDateCreate");
                    String newsImage = obj.getString("newsImage");

                    NewsItem item = new NewsItem();
                    item.setCategoryID(categoryID);
                    item.setNewsID(newsID);
                    item.setNewsTopic(newsTopic);
                    item.setNewsShortDetail(newsShortDetail);
                    item.setNewsDateCreate(newsDateCreate);
                    item.setNewsImage(newsImage);

                    Item.add(item);

                }
                return Item;
            } catch (JSONException e) {
                // Null leaves the previous adapter in the grid and shows no message.
                return null;
            }
        }

        protected void onPostExecute(ArrayList<NewsItem> newsItems) {
            super.onPostExecute(newsItems);
            if (newsItems != null) {
                adapt = new NewsAdapter(act, newsItems);

                gridNews.setAdapter(adapt);
            }
            // The dialog is dismissed whether or not a list was parsed.
            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * params are the category, date and keyword. This task posts them through postData and parses
     * the answer.
     */
    public class NewsSearchData extends
            AsyncTask<String, Void, ArrayList<NewsItem>> {
        ArrayList<NewsItem> Item;
        boolean failed;

        public NewsSearchData() {
            // Runs on the thread that creates the task, the click handler's UI thread, so the grid
            // empties before the dialog appears.
            gridNews.setAdapter(null);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(String... params) {
            Item = new ArrayList<NewsItem>();
            // An empty body comes from a failed request; it is reported as the server not being
            // reached.
            String jsonItem = postData(params[0], params[1], params[2]);
            // Set before parsing: an empty body also fails the JSONArray parse, so the result is
            // null with failed true and the internet dialog is shown, while a non-empty body that
            // is not a JSON array gives null with failed false and the "No News" toast.
            failed = jsonItem.equals("");

            Log.i("news search", jsonItem);

            try {

                JSONArray arr = new JSONArray(jsonItem);

                for (int i = 0; i < arr.length(); i++) {
                    // ====================== parsing
                    // ===================================== //
                    JSONObject obj = arr.getJSONObject(i);

                    int categoryID = obj.getInt("categoryID");
                    int newsID = obj.getInt("newsID");
                    String newsTopic = obj.getString("newsTopic");
                    String newsShortDetail = obj.getString("newsShortDetail");
                    String newsDateCreate = obj.getString("newsDateCreate");
                    String newsImage = obj.getString("newsImage");

                    NewsItem item = new NewsItem();
                    item.setCategoryID(categoryID);
                    item.setNewsID(newsID);
                    item.setNewsTopic(newsTopic);
                    item.setNewsShortDetail(newsShortDetail);
                    item.setNewsDateCreate(newsDateCreate);
                    item.setNewsImage(newsImage);

                    Item.add(item);

                }
                return Item;

            } catch (JSONException e) {
                // Any row missing a key discards the rows already parsed, since null replaces the
                // whole list.
                return null;
            }
        }

        protected void onPostExecute(ArrayList<NewsItem> newsItems) {
            super.onPostExecute(newsItems);

            if (newsItems != null) {
                adapt = new NewsAdapter(act, newsItems);

                gridNews.setAdapter(adapt);
            } else if (failed) {
                Data.DialogInternet(act);
            } else {
                // Reached when the body was not empty but was not a readable array.
                Toast.makeText(act, "No News", Toast.LENGTH_SHORT)
                        .show();
            }

            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * It expects the JSON text itself in params[0], not a URL.
     */
    public class NewsTagData extends
            AsyncTask<String, Void, ArrayList<NewsItem>> {
        ArrayList<NewsItem> Item;

        public NewsTagData() {
            // Clears the grid when the task is created, as NewsSearchData does, so a failed parse
            // leaves it empty.
            gridNews.setAdapter(null);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(String... params) {
            Item = new ArrayList<NewsItem>();

            try {

                // The array is parsed straight from the argument; no network call is made in this
                // task.
                JSONArray arr = new JSONArray(params[0]);

                for (int i = 0; i < arr.length(); i++) {
                    // ====================== parsing
                    // ===================================== //
                    JSONObject obj = arr.getJSONObject(i);

                    int categoryID = obj.getInt("categoryID");
                    int newsID = obj.getInt("newsID");
                    String newsTopic = obj.getString("newsTopic");
                    String newsShortDetail = obj.getString("newsShortDetail");
                    String newsDateCreate = obj.getString("newsDateCreate");
                    String newsImage = obj.getString("newsImage");

                    NewsItem item = new NewsItem();
                    item.setCategoryID(categoryID);
                    item.setNewsID(newsID);
                    item.setNewsTopic(newsTopic);
                    item.setNewsShortDetail(newsShortDetail);
                    item.setNewsDateCreate(newsDateCreate);
                    item.setNewsImage(newsImage);

                    Item.add(item);

                }
                return Item;
            } catch (JSONException e) {
                return null;
            }
        }

        protected void onPostExecute(ArrayList<NewsItem> newsItems) {
            super.onPostExecute(newsItems);
            if (newsItems != null) {
                // Uses getActivity where the other tasks use act; both give the fragment's host
                // while it is attached.
                adapt = new NewsAdapter(getActivity(), newsItems);

                gridNews.setAdapter(adapt);
            } else {
                // Shown for any parse error in the text passed in, since no other failure is
                // tracked here.
                Toast.makeText(getActivity(), "No News", Toast.LENGTH_SHORT)
                        .show();
            }

            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
