/*
 * Shows radio stations grouped by region: a six-button segmented bar picks a region, a list shows
 * that region's stations, and a detail text and a map show the chosen station. After the activity
 * is created, a connection check starts RegionData, which downloads and parses the station feed
 * off the main thread, stores it in mItem and shows region 0 with its first station. Region
 * buttons and list taps then work through setAdapter and setMapMarker, so they have nothing to
 * show until the load has finished. Three icons fold and unfold the list, detail and map sections,
 * keeping each section's open state in its icon's tag.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.StationAdapter;
import com.kt.rradio.model.RegionItem;
import com.kt.rradio.model.StationItem;
import com.kt.rradio.utils.CenteredRadioImageButton;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.SegmentedRadioGroup;
import com.kt.rradio.utils.Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    /**
     * Expand and collapse icons; each keeps its current state as the string "true" or "false" in
     * its view tag.
     */
    ImageView segmentExpand,detailExpand,mapExpand;
    LinearLayout segmentContent,detailContent;
    ListView segmentList;
    SegmentedRadioGroup segmentStation;
    CenteredRadioImageButton bkk,center,east,north,north_east,west;
    TextView txDetail;

    /**
     * Child map fragment found in the layout; map is taken from it once in initMap, and marker is
     * the single marker currently shown, replaced on each setMapMarker call.
     */
    SupportMapFragment smap;
    GoogleMap map;
    Marker marker;
    double lat = 13.766536,
            lon = 100.509083;


    /**
     * Regions parsed from the feed, indexed in feed order; stays null until RegionData finishes
     * with a parsed result, which onCheckedChanged checks before use.
     */
    ArrayList<RegionItem> mItem;
    StationAdapter adapt;
    /**
     * Created in onActivityCreated, shown while RegionData runs and dismissed in its
     * onPostExecute.
     */
    ProgressDialog dialog;
    /**
     * Host activity, set in onAttach by a cast, so the fragment can only be attached to a
     * MainActivity; used for the screen width and as the adapter's context.
     */
    MainActivity act;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station,container,false);

        // Binds every view field that the listeners set in onActivityCreated will later read.
        initSegment(v);
        initDetail(v);
        initMap(v);



        segmentListData();

        bkk = (CenteredRadioImageButton) v.findViewById(R.id.bangkok);
        
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the download can start, because RegionData.onPreExecute shows this
        // dialog.
        dialog = new ProgressDialog(getActivity());

        segmentExpand.setOnClickListener(this);
        detailExpand.setOnClickListener(this);
        mapExpand.setOnClickListener(this);

        // Passes Url.host and 5000 to GetConnection.whenConnected with two callbacks: the first
        // runs RegionData on the station-list URL, the second shows the internet dialog from Data.
        GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
            @Override
            public void run() {
                new RegionData().execute(Url.host + Url.stationList);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Data.DialogInternet(getActivity());
            }
        });

        // A check made before the feed has loaded reaches onCheckedChanged while mItem is still
        // null, and that method then returns at once.
        segmentStation.setOnCheckedChangeListener(this);

        // act is set in onAttach, which the fragment lifecycle runs before this method, and
        // initSegment has already bound all six buttons.
        setTabStationSize();



    }

    void initSegment(View v) {
        segmentExpand = (ImageView) v.findViewById(R.id.iconRSegment);
        segmentContent = (LinearLayout) v.findViewById(R.id.segemntContent);
        segmentList = (ListView) v.findViewById(R.id.listStation);
        segmentStation = (SegmentedRadioGroup) v.findViewById(R.id.segment_img);
        bkk = (CenteredRadioImageButton) v.findViewById(R.id.bangkok);
        center = (CenteredRadioImageButton) v.findViewById(R.id.center);
        east = (CenteredRadioImageButton) v.findViewById(R.id.east);
        north = (CenteredRadioImageButton) v.findViewById(R.id.north);
        north_east = (CenteredRadioImageButton) v.findViewById(R.id.north_east);
        west = (CenteredRadioImageButton) v.findViewById(R.id.west);
    }

    void initDetail(View v) {
        detailExpand = (ImageView) v.findViewById(R.id.iconRDetail);
        detailContent = (LinearLayout) v.findViewById(R.id.detailContent);
        txDetail = (TextView) v.findViewById(R.id.txStationDetail);
    }


    void initMap(View v) {
        mapExpand = (ImageView) v.findViewById(R.id.iconRMap);
        smap = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_station);
        map = smap.getMap();
    }

    /**
     * Gives the six region buttons a square minimum size of one sixth of the width Data.getWidth
     * returns, so six buttons span that width; for example a width of 1080 gives each button at
     * least 180 by 180.
     */
    void setTabStationSize() {
        int w = Data.getWidth(act)/6;
        bkk.setMinWidth(w);
        bkk.setMinHeight(w);
        center.setMinHeight(w);
        center.setMinWidth(w);
        east.setMinWidth(w);
        east.setMinHeight(w);
        north.setMinWidth(w);
        north.setMinHeight(w);
        north_east.setMinWidth(w);
        north_east.setMinHeight(w);
        west.setMinWidth(w);
        west.setMinHeight(w);
    }


    /**
     * Keeps at most one marker on the map: the previous one is removed before the new one is
     * added, then the camera jumps without animation to the point at zoom level 10.
     */
    void setMapMarker(double lat, double lon, String title) {
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if(marker != null) {
            marker.remove();
        }
        marker = map.addMarker(new MarkerOptions().position(new LatLng(lat,lon)).title(title));

        LatLng focus = new LatLng(lat,lon);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(focus, 10));
    }


    /**
     * Toggles the list section: a tag of "true" means open, so it closes and shows the plus icon,
     * and any other tag opens it and shows minus. The icon must carry a tag, since
     * getTag().toString() is called on it.
     */
    void segmentExpanded(View v) {
        ImageView img = (ImageView) v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());
        if (isExpand) {
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            segmentContent.setVisibility(View.GONE);
        } else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            segmentContent.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Same toggle as segmentExpanded, but hides or shows the map fragment's own view.
     */
    void mapExpanded(View v) {
        ImageView img = (ImageView) v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());
        if (isExpand) {
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            smap.getView().setVisibility(View.GONE);
        } else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            smap.getView().setVisibility(View.VISIBLE);

        }


    }


    /**
     * Same toggle as segmentExpanded, for the station detail section.
     */
    void detailExpanded(View v) {
        ImageView img = (ImageView) v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());
        if (isExpand) {
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            detailContent.setVisibility(View.GONE);
        } else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            detailContent.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Lets the station list scroll inside a parent that would otherwise take the drag: on touch
     * down the parent is told not to intercept, and on touch up it is allowed to again.
     */
    void segmentListData() {
        segmentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle listview touch events.
                v.onTouchEvent(event);
                // Returning true after passing the event to the list's own onTouchEvent marks the
                // touch consumed while the list still scrolls and reports item clicks.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches the three expand icons by view id; any other id has no effect.
        switch (v.getId()) {
            case R.id.iconRSegment:
                segmentExpanded(v);
                break;

            case R.id.iconRMap:
                mapExpanded(v);
                break;

            case R.id.iconRDetail:
                detailExpanded(v);
                break;


        }
    }


    /**
     * Downloads the station feed on a background thread, builds the region list, and hands it to
     * onPostExecute on the main thread, which fills the screen.
     */
    public class RegionData extends AsyncTask<String,Void,ArrayList<RegionItem>> {
        /**
         * Filled during doInBackground and handed on only after the whole feed has parsed.
         */
        ArrayList<RegionItem> Item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.show();
        }

        @Override
        protected ArrayList<RegionItem> doInBackground(String... params) {

            Item = new ArrayList<>();

            // params[0] is the full station-list URL built in onActivityCreated.
            String json = JSON.readJSONFeed(params[0]);
            Log.i("json ",json);

            ArrayList<RegionItem> list = null;

            try {


                JSONObject o = new JSONObject(json);
                // Expects an object with a geolist array; each entry gives geoId, geoName and a
                // station array whose entries give stationID, stationName, stationAddress,
                // stationLatitude and stationLongitude. A missing key or wrong type throws
                // JSONException.
                JSONArray arr = o.getJSONArray("geolist");

                for(int i=0;i<arr.length();i++) {

                    JSONObject obj = arr.getJSONObject(i);
                    int geoID = obj.getInt("geoId");
                    String geoNAme = obj.getString("geoName");

                    RegionItem item = new RegionItem();
                    item.setGeoId(geoID);
                    item.setGeoName(geoNAme);
                    item.setItem(new ArrayList<StationItem>());

                    JSONArray objarr = obj.getJSONArray("station");
                    Log.i("size arr", String.valueOf(objarr.length()));

                    for(int j=0;j<objarr.length();j++) {

                        JSONObject ob = objarr.getJSONObject(j);
                        int sID = ob.getInt("stationID");
                        String sName = ob.getString("stationName");
                        String sAddress = ob.getString("stationAddress");
                        double lat = ob.getDouble("stationLatitude");
                        double lon = ob.getDouble("stationLongitude");

                        StationItem s = new StationItem();
                        s.setStationID(sID);
                        s.setStationName(sName);
                        Log.i("station",sAddress);
                        s.setStationAddress(sAddress);
                        s.setLat(lat);
                        s.setLon(lon);

                        item.getItem().add(s);
                    }

                    Item.add(item);

                }

                // Assigned only after every region has parsed, so a JSONException anywhere leaves
                // list null and no partial result reaches onPostExecute.
                list = Item;

            } catch (JSONException e) {

            }

            return list;
        }

        @Override
        protected void onPostExecute(final ArrayList<RegionItem> regionItems) {
            super.onPostExecute(regionItems);

            // Shows region 0 and its first station by default, so this needs at least one region
            // holding at least one station. A feed that did not parse leaves mItem null and the
            // screen empty.
            if (regionItems != null) {
                mItem = regionItems;

                setAdapter(0);

                // An empty address leaves the detail text as it was rather than setting it blank.
                if(!regionItems.get(0).getItem().get(0).getStationAddress().equals("")) {
                    Log.i("detail ",regionItems.get(0).getItem().get(0).getStationAddress());
                    // The address is rendered as HTML, so markup in the feed shows as formatting.
                    txDetail.setText(Html.fromHtml(regionItems.get(0).getItem().get(0).getStationAddress()));
                }

                setMapMarker(regionItems.get(0).getItem().get(0).getLat(),regionItems.get(0).getItem().get(0).getLon(),
                        regionItems.get(0).getItem().get(0).getStationName());
            }

            if(dialog.isShowing() && dialog!=null) {
                dialog.dismiss();
            }



        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (MainActivity) activity;
    }


    /**
     * Replaces the list's contents with the stations of the region at position in mItem; mItem
     * must be loaded and position must be a valid index.
     */
    void setAdapter(int position) {
        segmentList.setAdapter(null);

        ArrayList<StationItem> Item = mItem.get(position).getItem();

        adapt = new StationAdapter(act,Item);

        segmentList.setAdapter(adapt);
        adapt.notifyDataSetChanged();

        // The click listener reads the adapt field at click time, which holds the adapter from the
        // latest call, so each tap finds its station in the list being shown. A tap shows that
        // station's address as HTML and moves the single map marker to it.
        segmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StationItem item = (StationItem) adapt.getItem(position);
                txDetail.setText(Html.fromHtml(item.getStationAddress()));
                setMapMarker(item.getLat(),item.getLon(),item.getStationName());
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Nothing to show until the regions have loaded.
        if (mItem == null) {
            return;
        }
        // Button ids map to mItem indices 0 to 5 in the feed's region order, so the feed must list
        // at least six regions for every button to work; for example tapping north calls
        // setAdapter(3), the fourth region.
        switch (checkedId) {
            case R.id.bangkok:
                setAdapter(0);

                break;

            case R.id.center:
                setAdapter(1);
                break;

            case R.id.east:
                setAdapter(2);
                break;

            case R.id.north:
                setAdapter(3);
                break;

            case R.id.north_east:
                setAdapter(4);
                break;

            case R.id.west:
                setAdapter(5);
                break;


        }
    }
}
