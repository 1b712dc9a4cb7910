/*
 * Shows a list of links fetched from the server as JSON. Once the activity is created, a
 * connection check either starts the LinkData task or shows an internet dialog. LinkData shows a
 * progress dialog, parses the JSON array into LinkItem objects on a background thread, then binds
 * them to the ListView through LinkAdapter and dismisses the dialog. The host activity captured in
 * onAttach is used for the dialog, the adapter and the error dialog.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.LinkAdapter;
import com.kt.rradio.model.LinkItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkFragment extends Fragment {
    /**
     * Bound in onCreateView and read by onPostExecute, so the view must exist before the task
     * finishes.
     */
    private ListView listLink;
    ProgressDialog dialog;
    MainActivity act;
    LinkAdapter adapt;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_link,container,false);
        listLink= (ListView) v.findViewById(R.id.listLink);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach runs before onActivityCreated, so act already holds the host activity here; the
        // dialog must exist before LinkData.onPreExecute shows it.
        dialog= new ProgressDialog(act);
        // GetConnection gets two callbacks: the first downloads from the host plus the link path,
        // the second shows the internet dialog.
        GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
            @Override
            public void run() {
                new LinkData().execute(Url.host+Url.link);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Data.DialogInternet(act);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act= (MainActivity) activity;
    }

    public class LinkData extends AsyncTask<String,Void,ArrayList<LinkItem>>
    {
        ArrayList<LinkItem> Item;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<LinkItem> doInBackground(String... params) {
            // Item collects entries as they parse, but list stays null unless the whole array
            // parses, so one bad element discards everything before it. For example, a
            // three-element array whose second object lacks "slideTitle" returns null, not one
            // item.
            Item= new ArrayList<LinkItem>();
            String json= JSON.readJSONFeed(params[0]);
            ArrayList<LinkItem> list=null;
            try {
                JSONArray obj= new JSONArray(json);
                for(int i=0;i<obj.length();i++)
                {
                    JSONObject ob= obj.getJSONObject(i);
                    int id=ob.getInt("slideID");
                    String lnk=ob.getString("slideLink");
                    String thumb=ob.getString("slideFile");
                    String title=ob.getString("slideTitle");
                    LinkItem item= new LinkItem();
                    item.setId(id);
                    item.setTitle(title);
                    item.setUrlLink(lnk);
                    item.setUrlThumb(thumb);
                    Item.add(item);
                }
                list=Item;
            } catch (JSONException e) {
            }
            // An empty JSON array returns an empty list, which is still bound to the ListView.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<LinkItem> linkItems) {
            super.onPostExecute(linkItems);
            // Null means parsing failed; the list keeps whatever adapter it had and only the
            // dialog is dismissed.
            if(linkItems!=null)
            {
                adapt= new LinkAdapter(act,linkItems);
                listLink.setAdapter(adapt);
            }
            if(dialog.isShowing() && dialog!=null)
            {
                dialog.dismiss();
            }
        }
    }
}
