/*
 * Shows a live station screen: a stream player, per-region station lists, the station's schedule
 * and DJ, a polling chat and a category-and-keyword search. After a host check in
 * onActivityCreated, CategoryData, LiveData and RegionData fill the spinner, the station panel and
 * the region list, and asynChat starts the loop of timer, Timer_Tick, ChatData and timer. LiveData
 * and LiveSearchData both end in setData1 and setDj and leave the stream URL in link, which the
 * play button passes to setPlayer; onPrepared then starts playback. The player and controller are
 * static, one progress dialog serves the loading tasks, and isRunning, cleared in onDestroyView,
 * ends chat polling.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.CategoryAdapter;
import com.kt.rradio.adapter.ChatAdapt;
import com.kt.rradio.adapter.LiveScheduleAdapter;
import com.kt.rradio.adapter.LiveStationAdapter;
import com.kt.rradio.model.CategoryItem;
import com.kt.rradio.model.ChatItem;
import com.kt.rradio.model.Live1Item;
import com.kt.rradio.model.RegionItem;
import com.kt.rradio.model.ScheduleItem;
import com.kt.rradio.model.StationItem;
import com.kt.rradio.utils.CenteredRadioImageButton;
import com.kt.rradio.utils.ConvertDateTime;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.ImageTran_CircleTransform;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.SegmentedRadioGroup;
import com.kt.rradio.utils.SettingValue;
import com.kt.rradio.utils.Url;
import com.kt.rradio.utils.VideoControllerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

/**
 * One instance serves several roles: it handles clicks on the four expand icons, region changes in
 * the segmented group, surface callbacks and the prepared event of the player, and it answers the
 * video controller's playback queries.
 */
public class LiveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    /**
     * Set in onAttach, which runs before onCreateView, so the later steps can use it. The cast
     * requires the host to be MainActivity, whose toolbar, tab menu and title layout the
     * full-screen layout hides.
     */
    MainActivity act;

    // search layout
    private EditText liveEdtSearch;
    private Button liveBtnSearch;
    private Spinner liveSpinCategory;
    /**
     * Holds the trimmed text of the last search; an empty string is still sent to the server.
     */
    String keyword;

    // expands view
    ImageView videoExpand;
    LinearLayout videoContent;

    ImageView stationExpand;
    LinearLayout segmentContent;

    ImageView scheduleExpand;
    LinearLayout scheduleContent;

    /**
     * Shared by RegionData, LiveData and LiveSearchData, which each show it before loading and
     * dismiss it when done, so the first of them to finish closes it for all.
     */
    ProgressDialog dialog;

    ImageView chatExpand;
    LinearLayout chatContent;

    boolean isLogin = false;

    // video
    SurfaceView videoSurface;
    FrameLayout videoframe;
    /**
     * Static, so it outlives one fragment instance; onActivityCreated checks it to pick the
     * orientation, and onDestroyView and onDestroy release it and set it to null.
     */
    static MediaPlayer player;
    /**
     * Replaced by a new controller on each setPlayer call and attached to the video container only
     * in onPrepared.
     */
    static VideoControllerView controller;
    /**
     * Root view kept so onPrepared can look up the video container as the controller's anchor.
     */
    View view;
    ImageView playVideo;
    ImageView thumbVideo;
    TextView txViewers;
    ImageView liveWeb;
    ImageView liveSchedule;

    // list station
    ListView listStation;

    // list schedule
    ListView listSchedule;
    ImageView djThumb;
    TextView djName;
    TextView djStationName;

    // list chat
    ListView listChat;
    EditText edtChat;

    ScrollView scroll;
    // segment
    SegmentedRadioGroup segmentStation;
    CenteredRadioImageButton bkk;
    CenteredRadioImageButton center;
    CenteredRadioImageButton north;
    CenteredRadioImageButton east;
    CenteredRadioImageButton north_east;
    CenteredRadioImageButton west;

    /**
     * Sent as the "type" field of a search. It stays empty until the category spinner reports a
     * selection, and becomes "0" for the fixed first entry that CategoryData adds.
     */
    String categoryIDValue = "";

    // share
    Button btnShare;
    LinearLayout videoDescripLayout;
    RelativeLayout videobar;

    /**
     * Regions from RegionData in server order; setAdapter indexes it by segment position 0 to 5.
     * It is null when the region response failed to parse.
     */
    ArrayList<RegionItem> mItem;

    boolean isScrolling = false;
    LinearLayout segmentLayout;
    LinearLayout scheduleLayout;
    LinearLayout searchLayout;
    LinearLayout chatLayout;
    // adapter
    CategoryAdapter cadapt;
    LiveStationAdapter sadapt;
    LiveScheduleAdapter scheduleadapt;
    LiveStationAdapter adapt;
    Configuration config;
    ChatAdapt liveadapt;

    /**
     * Built once in onActivityCreated as "d/M/yyyy H:m" with no zero padding, so the on-air
     * schedule entry is judged against the time the screen opened, not the time of each request.
     */
    String currentTime;
    int currentVideo;

    /**
     * Collects every chat message received; it is only appended to, and its last element's id is
     * the cursor for the next poll.
     */
    ArrayList<ChatItem> chatItem = new ArrayList<>();
    ChatData cAsyn;

    /**
     * Remembers whether the current station has schedule entries, so videoSmall shows the schedule
     * section again only when there is something in it.
     */
    boolean isSchedule = false;

    /**
     * True from onActivityCreated until onDestroyView. The timer task checks it before posting a
     * tick; a skipped tick also ends the loop, since only ChatData and Timer_Tick arm the next
     * poll.
     */
    public boolean isRunning = false;

    ProgressDialog pDialog;
    Spinner spinCategory;
    /**
     * Stream URL of the last station loaded by LiveData or LiveSearchData; null until one
     * succeeds. The play button and the error listener set in onPrepared read it.
     */
    String link;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_live, container, false);
        view = v;
        scroll = (ScrollView)v.findViewById(R.id.scrollView);
        liveBtnSearch = (Button)v.findViewById(R.id.liveBtnSearch);
        liveEdtSearch = (EditText)v.findViewById(R.id.liveEdtSearch);
        videoframe = (FrameLayout)v.findViewById(R.id.videoSurfaceContainer);

        // These binders fill the view fields that onActivityCreated uses for listeners and sizing,
        // so they must run here, before that callback.
        initStation(v);
        initDj(v);
        initChat(v);
        initOther(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because the loading tasks show it in onPreExecute, and they are started
        // only from the connection callback below.
        dialog = new ProgressDialog(getActivity());
        // Kept for the orientation checks in onPrepared, toggleFullScreen and
        // onConfigurationChanged, which all read this field.
        config = getActivity().getResources().getConfiguration();

        videoExpand.setOnClickListener(this);
        stationExpand.setOnClickListener(this);
        scheduleExpand.setOnClickListener(this);
        chatExpand.setOnClickListener(this);

        Calendar cal = Calendar.getInstance();
        // Month is zero-based in Calendar, hence the +1. Day 5 of month 3 at 9:07 gives
        // "5/3/<year> 9:7", which Time still parses because its pattern accepts one-digit fields.
        String date = cal.get(Calendar.DAY_OF_MONTH)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
        String time = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);

        currentTime = String.valueOf(date+" "+time);

        // Set before polling starts so the first timer tick is not dropped.
        isRunning = true;

        // Categories, the current station, the region lists and chat polling are started only when
        // the host check, made off the UI thread, passes. Otherwise only the internet dialog
        // appears, and chat polling never starts.
        GetConnection.whenConnected(this, Url.host, 5000, new Runnable() {
            @Override
            public void run() {
                new CategoryData().execute(Url.host + Url.liveCategory);
                new LiveData().execute(Url.host + Url.livePlayer);
                Log.i("region link ", Url.host + Url.liveStation);
                new RegionData().execute(Url.host + Url.liveStation);
                asynChat();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Data.DialogInternet(getActivity());
            }
        });

        liveBtnSearch.setTypeface(Data.setFont(act));

        // Used only by the playVideo task.
        pDialog = new ProgressDialog(getActivity());

        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the thumbnail are hidden before the link is checked;
                // playFailed makes them visible again when the stream cannot be prepared.
                v.setVisibility(View.GONE);
                thumbVideo.setVisibility(View.GONE);
                if(link == null || link.equals("")){
                    Data.DialogNull(getActivity());
                }else if(!setPlayer(link)){
                    playFailed();
                }

            }
        });

        setDataSearch();
        setTabStationSize();

        // When a static player from an earlier instance is still playing, the layout follows the
        // current orientation through onConfigurationChanged; in every other case the screen is
        // locked to portrait.
        if(player!=null){
            if(player.isPlaying()){
                onConfigurationChanged(config);
            }else act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sends the link as plain text through the system chooser. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
     * lets the chosen app's screen be cleared when the task is reset from the launcher.
     */
    private void shareTextUrl(String link) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        share.putExtra(Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Binds the video, expand, spinner, share and section views that onActivityCreated, setData1
     * and the full-screen switch rely on.
     */
    void initOther(View v){

        videoContent = (LinearLayout)v.findViewById(R.id.livevideoContent);

        videoExpand = (ImageView)v.findViewById(R.id.iconRVideo);
        stationExpand = (ImageView)v.findViewById(R.id.iconRSegment);
        scheduleExpand = (ImageView)v.findViewById(R.id.iconRLiveSchedule);
        chatExpand = (ImageView)v.findViewById(R.id.iconRChat);

        spinCategory = (Spinner)v.findViewById(R.id.liveSpinCategory);

        videoSurface = (SurfaceView)v.findViewById(R.id.videoSurface);

        playVideo = (ImageView)v.findViewById(R.id.imageplayvideo);
        thumbVideo = (ImageView)v.findViewById(R.id.imagethumbvideo);
        liveWeb = (ImageView)v.findViewById(R.id.liveWeb);
        liveSchedule = (ImageView)v.findViewById(R.id.liveSchedule);
        txViewers = (TextView)v.findViewById(R.id.txVideoViewer);
        btnShare = (Button)v.findViewById(R.id.btnShare);

        videoDescripLayout = (LinearLayout)v.findViewById(R.id.videodescripcontent);
        videobar = (RelativeLayout)v.findViewById(R.id.videobar);

        segmentLayout = (LinearLayout)v.findViewById(R.id.videosegmentContent);
        scheduleLayout = (LinearLayout)v.findViewById(R.id.videoscheduleContent);
        searchLayout = (LinearLayout)v.findViewById(R.id.searchContent);
    }

    /**
     * Schedules a single chat poll 3000 ms from now, not a repeating one. ChatData re-arms it
     * after each response, and Timer_Tick after a failed server check, so the effective period is
     * 3 s plus the request time. Each call replaces mTimer with a new Timer.
     */
    void asynChat(){
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This check runs on the timer's thread; when the fragment view is gone the tick
                // is dropped, and because nothing arms another poll, polling stays stopped until
                // runChat is called.
                if (isRunning) {
                    TimerMethod();
                }
            }
        }, 3000);
    }
    /**
     * Only the most recent timer is held; ChatData's constructor and onDestroy cancel it, and
     * Data.DialogLogin receives it.
     */
    Timer mTimer;

    void setDataSearch(){
        liveBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // execute search data
                keyword = liveEdtSearch.getText().toString().trim();

                // onActivityCreated normally creates the dialog first; this fallback builds one
                // with the activity if it is missing.
                if(dialog==null)
                    dialog = new ProgressDialog(act);

                // LiveSearchData receives the category and keyword, not a URL, and makes the
                // request through postData in its background step.
                new LiveSearchData().execute(categoryIDValue, keyword);
            }
        });
    }

    /**
     * Each expand icon keeps its state in its tag as a string. parseBoolean yields true only for
     * "true" in any case, so a tag of "true" collapses the section, switches the tag to "false"
     * and shows the plus icon, while any other tag expands it.
     */
    void videoExpanded(View v){
        ImageView img = (ImageView)v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());

        if(isExpand){
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            videoContent.setVisibility(View.GONE);
        }else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            videoContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tag toggle as videoExpanded, applied to the region segment and station list container.
     */
    void stationExpanded(View v){
        ImageView img = (ImageView)v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());

        if(isExpand){
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            segmentContent.setVisibility(View.GONE);
        }else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            segmentContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tag toggle, but it hides only the schedule list, so the DJ name and picture stay
     * visible when collapsed.
     */
    void scheduleExpanded(View v){
        ImageView img = (ImageView)v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());

        if(isExpand){
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            listSchedule.setVisibility(View.GONE);
        }else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            listSchedule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tag toggle, applied to the chat content container.
     */
    void chatExpanded(View v){
        ImageView img = (ImageView)v;
        boolean isExpand = Boolean.parseBoolean(v.getTag().toString());

        if(isExpand){
            v.setTag("false");
            img.setImageResource(R.drawable.i_plus);
            chatContent.setVisibility(View.GONE);
        }else {
            v.setTag("true");
            img.setImageResource(R.drawable.i_minus);
            chatContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the six region buttons and the station list; a checked button reaches
     * onCheckedChanged, which loads that region's stations.
     */
    void initStation(View v){
        segmentContent = (LinearLayout)v.findViewById(R.id.segemntContent);

        segmentStation = (SegmentedRadioGroup)v.findViewById(R.id.segment_img);

        bkk = (CenteredRadioImageButton)v.findViewById(R.id.bangkok);
        center = (CenteredRadioImageButton)v.findViewById(R.id.center);
        east = (CenteredRadioImageButton)v.findViewById(R.id.east);
        north = (CenteredRadioImageButton)v.findViewById(R.id.north);
        north_east = (CenteredRadioImageButton)v.findViewById(R.id.north_east);
        west = (CenteredRadioImageButton)v.findViewById(R.id.west);

        listStation = (ListView)v.findViewById(R.id.listStation);
        segmentStation.setOnCheckedChangeListener(this);
        // The list sits inside the page's ScrollView, so on touch-down the parent is told not to
        // take the gesture, letting the list scroll itself; on touch-up the parent may intercept
        // again.
        listStation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true marks the event as handled after the list has processed it, so
                // the list does not handle it a second time.
                return true;
            }
        });
    }

    /**
     * Splits the reported width evenly among the six region buttons and makes each square. A width
     * of 1080 px gives 180 px per button; 1081 px also gives 180 because integer division drops
     * the remainder.
     */
    void setTabStationSize(){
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
     * Binds the DJ header and the schedule list, which gets the same ScrollView touch handling as
     * the station list.
     */
    void initDj(View v){
        djThumb = (ImageView)v.findViewById(R.id.djLiveScheduleThumb);
        djName = (TextView)v.findViewById(R.id.djLiveName);
        djStationName = (TextView)v.findViewById(R.id.djLiveStationName);
        listSchedule = (ListView)v.findViewById(R.id.listLiveSchedule);
        listSchedule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * An empty thumbnail URL shows the placeholder without a network request; otherwise the image
     * is resized to 50 by 50, cropped to a circle, and the placeholder stands in while loading and
     * after an error.
     */
    void setDj(ScheduleItem i){
        djName.setText(i.getDjName());
        djStationName.setText(i.getStationName());

        if(i.getDjThumb().equals("")){
            djThumb.setImageResource(R.drawable.place_holder_image);
        }else Picasso.with(act).load(i.getDjThumb())
                .resize(50,50)
                .placeholder(R.drawable.place_holder_image)
                .transform(new ImageTran_CircleTransform())
                .error(R.drawable.place_holder_image)
                .into(djThumb);
    }

    /**
     * Binds one station result, from LiveData or LiveSearchData, to the whole station panel:
     * schedule list, viewer count or name, poster, web and schedule links and share link.
     * Listeners are set again on each call, so they always act on the latest station.
     */
    void setData1(Live1Item item) {
        ArrayList<ScheduleItem> sItem = item.getItem();

        // An empty schedule hides its section, and isSchedule carries that choice into videoSmall
        // after rotation.
        if(sItem.size()>0){
            scheduleLayout.setVisibility(View.VISIBLE);
            isSchedule = true;
        }else {
            scheduleLayout.setVisibility(View.GONE);
            isSchedule = false;
        }

        scheduleadapt = new LiveScheduleAdapter(act,sItem);
        listSchedule.setAdapter(scheduleadapt);
        // Tapping a schedule row shows that entry's DJ; the adapter is read at tap time, so it is
        // the one built by the most recent call.
        listSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScheduleItem item = (ScheduleItem)scheduleadapt.getItem(position);
                setDj(item);
            }
        });

        // Groups thousands, so "1234567" becomes "1,234,567". A missing view count, stored as "",
        // is left empty instead of being parsed.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String result = "";
        if(!item.getStationViews().equals(""))
            result = formatter.format(Integer.parseInt(item.getStationViews()));

        // Channel 1 shows the video frame with the viewer count at the layout's 16sp. Any other
        // channel hides the video and shows the station name at 20sp instead.
        if (Integer.parseInt(item.getStationChannel()) == 1) {
            videoframe.setVisibility(View.VISIBLE);
            txViewers.setTextSize(16);
            txViewers.setText("จำนวนผู้เข้าชม : "+result);
        }else {
            videoframe.setVisibility(View.GONE);
            txViewers.setTextSize(20);
            txViewers.setText(item.getStationName());
        }

        // An empty poster URL shows the placeholder directly; otherwise the poster loads with the
        // placeholder while loading and after an error.
        if(item.getStationPoster().equals(""))
            thumbVideo.setImageResource(R.drawable.place_holder_image);
        else
            Picasso.with(act)
                    .load(item.getStationPoster())
                    .error(R.drawable.place_holder_image)
                    .placeholder(R.drawable.place_holder_image)
                    .into(thumbVideo);

        String urlWeb = item.getStationWeb();
        String urlSchedule = item.getStationSchedule();

        // The URLs are kept in the views' tags, and the click handlers read the tag at tap time
        // rather than capturing the string.
        liveWeb.setTag(urlWeb);
        liveSchedule.setTag(urlSchedule);

        // The web and schedule buttons are shown only when the station supplies a URL for them.
        if(item.getStationWeb().equals("")){
            liveWeb.setVisibility(View.GONE);
        }else {
            liveWeb.setVisibility(View.VISIBLE);
        }

        if(item.getStationSchedule().equals("")){
            liveSchedule.setVisibility(View.GONE);
        }else {
            liveSchedule.setVisibility(View.VISIBLE);
        }

        liveWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String url = v.getTag().toString();
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // The URL is opened only if the host check, made off the UI thread, passes.
                // Otherwise the tap does nothing.
                GetConnection.whenConnected(LiveFragment.this, Url.host, 5000, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(i);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        liveSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the web button: the schedule page opens only after a successful
                // host check, and a failed check does nothing.
                String url = v.getTag().toString();
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                GetConnection.whenConnected(LiveFragment.this, Url.host, 5000, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(i);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Unlike the web and schedule buttons, a failed host check here shows the internet dialog.
        btnShare.setTag(item.getShareLink());
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GetConnection.whenConnected(LiveFragment.this, Url.host, 5000, new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the success callback, so a share started just before a new
                        // station loads uses the newer link.
                        String link = v.getTag().toString();
                        shareTextUrl(link);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Data.DialogInternet(getActivity());
                    }
                });
            }
        });
    }

    /**
     * Parses "d/M/yyyy HH:mm" (the clock's "d/M/yyyy H:m" and the schedule's "dd/MM/yyyy HH:mm")
     * and returns null when the input does not match.
     */
    Date Time(String inputTime){
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            // SimpleDateFormat is lenient by default and reads numeric fields of one or two
            // digits, so "9:7" and "09:07" both parse to 09:07 on that day.
            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy HH:mm");
            date = sdf.parse(inputTime);
        } catch (Exception e){
        }

        return date;
    }

    /**
     * Formats the device's current time as "yyyy-MM-dd HH:mm:ss" in the default time zone;
     * getChatData stores it as the send time of a chat message.
     */
    String currentDateTime(){
        Calendar c = Calendar.getInstance();
        ConvertDateTime convertDateTime = new ConvertDateTime("en");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(c.getTime());

        return strDate;
    }

    /**
     * Binds the chat list and input; the list gets the same ScrollView touch handling as the other
     * lists, and the input checks login on each tap.
     */
    void initChat(View v){

        chatLayout = (LinearLayout)v.findViewById(R.id.chatLayout);

        chatContent = (LinearLayout)v.findViewById(R.id.chatContent);
        listChat = (ListView)v.findViewById(R.id.listLiveChat);
        edtChat = (EditText)v.findViewById(R.id.edtLiveChat);

        listChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        edtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // The login flag is read from settings with "false" as its default, so a
                        // user who never logged in is also treated as logged out. Returning true
                        // before the field sees the touch-up keeps it from taking the tap while
                        // the login dialog appears.
                        if(SettingValue.getData(act,Data.isLogin,"false").equals("false")){
                            Data.DialogLogin(act,mTimer,LiveFragment.this);
                            return true;
                        }
                        break;
                }

                // Handle EditText touch events.
                v.onTouchEvent(event);
                return false;
            }
        });

        edtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action posts a message; an empty trimmed text is still
                // sent. The field is cleared only when the server answers with status true.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    new SendChatData().execute(getChatData());
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Restarts chat polling from outside the fragment by arming a new timer.
     */
    public void runChat(){
        asynChat();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the four expand toggles; clicks from any other view are
        // ignored.
        switch (v.getId()){
            case R.id.iconRVideo:
                videoExpanded(v);
                break;
            case R.id.iconRSegment:
                stationExpanded(v);
                break;
            case R.id.iconRLiveSchedule:
                scheduleExpanded(v);
                break;
            case R.id.iconRChat:
                chatExpanded(v);
                break;
        }
    }

    ChatItem ci;
    /**
     * Cursor for chat polling: the id of the newest message received, or "" before any message has
     * arrived, in which case the first poll sends an empty id.
     */
    String id = "";

    /**
     * Rebuilds the adapter over the whole message list each time new messages arrive, instead of
     * notifying the existing one.
     */
    void setChatList(){
        chatAdapt = new ChatAdapt(act,chatItem);
        listChat.setAdapter(chatAdapt);
    }

    ChatAdapt chatAdapt;

    /**
     * Runs on the UI thread through TimerMethod. Each path arms the next poll exactly once: after
     * a passing host check ChatData does it when its request ends, and after a failing check the
     * failure callback does it here.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            // With messages whose ids are 10, 11 and 12, the cursor becomes "12", so the server is
            // asked only for what follows.
            if(chatItem.size()>0){
                ci = chatItem.get(chatItem.size()-1);
                id = String.valueOf(ci.getChatId());
            }

            // execute chat data; when the server check fails, the next poll is armed here
            GetConnection.whenConnected(LiveFragment.this, Url.host, 5000, new Runnable() {
                @Override
                public void run() {
                    new ChatData().execute(id);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    asynChat();
                }
            });
        }
    };

    int i = 0;
    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        act.runOnUiThread(Timer_Tick);
    }

    /**
     * Keeps the activity for the whole fragment; a host other than MainActivity makes the cast
     * throw here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (MainActivity)activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling drops any pending chat poll and ends the timer's thread.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }

        if(player!=null){
            // stop() throws while the stream still buffers; release() ends it in any state.
            if(player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Shows the stations of the region at the given position. The adapter is cleared first, so the
     * list is empty when no regions are loaded; the position must be below the number of regions
     * the server returned.
     */
    void setAdapter(int position){

        ArrayList<StationItem> Item = null;
        listStation.setAdapter(null);

        if(mItem!=null) Item=mItem.get(position).getItem();

        if(Item!=null) {
            sadapt = new LiveStationAdapter(act, Item);
            listStation.setAdapter(sadapt);
            sadapt.notifyDataSetChanged();
        }


        // A tapped station is loaded by appending its id to the player URL; station id 42 requests
        // host + livePlayer + "/42". The adapter is read at tap time.
        listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StationItem item = (StationItem)sadapt.getItem(position);
                Log.i("url ",Url.host + Url.livePlayer+"/"+String.valueOf(item.getStationID()));
                new LiveData().execute(Url.host + Url.livePlayer+"/"+String.valueOf(item.getStationID()));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each region button maps to a fixed index, from 0 for bangkok through 5 for west, into
        // the region list in server order.
        switch (checkedId){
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

    /**
     * Posts the search as a form with "type" and "keyword" and returns the raw response body, or
     * "" on a protocol or I/O failure. The keyword is percent-encoded by Uri.encode and again by
     * the form entity, so "a b" becomes "a%20b" and is sent as "a%2520b"; only ASCII remains for
     * the form's default charset.
     */
    public String postData(String stationID, String keyword) {
        // The thread policy is opened up for the calling thread, LiveSearchData's background
        // thread, and stays in effect for it afterwards.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        HttpClient httpclient = new DefaultHttpClient();

        // Creating HTTP Post
        HttpPost httppost = new HttpPost(Url.host+ Url.livesearch);

        try {
            // The capacity of 2 matches the two form fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("type", stationID));
            nameValuePairs.add(new BasicNameValuePair("keyword", Uri.encode(keyword)));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Making HTTP Request
            HttpResponse response = httpclient.execute(httppost);
            String responseBody = EntityUtils.toString(response.getEntity());
            Log.i("type ", stationID);
            Log.i("keyword ", Uri.encode(keyword));
            Log.i("response body ", responseBody);
            return responseBody;

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        return "";
    }

    /**
     * prepareAsync() returns at once and the stream is prepared in the background. This method
     * never starts playback itself; onPrepared does. It returns true only when starting the
     * preparation threw nothing; a later preparation error goes to playFailed.
     */
    public boolean setPlayer(String link){

            // Registering this fragment as the surface callback lets surfaceCreated hand the
            // surface to the player once it exists.
            SurfaceHolder videoHolder = videoSurface.getHolder();
            videoHolder.addCallback(this);
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            try {
                player = new MediaPlayer();
                controller = new VideoControllerView(getActivity());
                player = new MediaPlayer();
                player.setDisplay(videoHolder);
                player.setDataSource(link);
                // The prepared listener is set before prepareAsync so the completion of
                // preparation reaches onPrepared.
                player.setOnPreparedListener(this);
                player.prepareAsync();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        // The stream could not be prepared. onPrepared replaces this listener.
                        playFailed();
                        return true;
                    }
                });
                // Any touch on the video surface shows the playback controller and consumes the
                // event.
                videoSurface.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        controller.show();
                        return true;
                    }
                });
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
    }

    /**
     * Releases a player whose stream could not be prepared, brings back the play button and
     * thumbnail for another try, and shows the internet dialog.
     */
    void playFailed(){
        // The callback is removed first so that a later surfaceCreated does not reach the player
        // that is released and nulled here.
        videoSurface.getHolder().removeCallback(this);
        player.release();
        player = null;
        playVideo.setVisibility(View.VISIBLE);
        thumbVideo.setVisibility(View.VISIBLE);
        Data.DialogInternet(act);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface to the current player; it runs only while this fragment is
        // registered, which playFailed undoes.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Attaches the controller to the video container, makes this fragment its MediaPlayerControl
     * and starts playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.i("SURFACE ", "ON PREPARE");
        controller.setAnchorView((FrameLayout) view.findViewById(R.id.videoSurfaceContainer));
        controller.setMediaPlayer(LiveFragment.this);
        controller.requestFocus();
        player.start();

        // The full-screen icon matches the orientation: portrait offers the stretch icon,
        // landscape the shrink icon.
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
            controller.mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
        else controller.mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);

        // From now on a playback error leads to a server check of the stream link. If the server
        // answers, false is returned and MediaPlayer goes on to report completion; if not, the
        // internet dialog appears and the error counts as handled.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                boolean isServer = GetConnection.isConnectedToServer(link,5000);

                if(isServer) {
                    return false;
                }else {
                    Data.DialogInternet(getActivity());
                    return true;
                }

            }
        });
    }

    /**
     * The controller shows pause and both seek directions for every stream.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Reporting 0 means the controller shows no buffered portion.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Position, duration and playing state fall back to 0 or false once the player is released, so
     * the controller can keep polling after playback ends.
     */
    @Override
    public int getCurrentPosition() {
        int current = 0;
        if(player!=null)
            current = player.getCurrentPosition();
        return current;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        if(player!=null)
            duration = player.getDuration();

        return duration;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if(player!=null)
            playing = player.isPlaying();
        return playing;
    }

    /**
     * These controls require a live player; they are reached only through the controller, which
     * onPrepared attaches.
     */
    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    @Override
    public void start() {
        player.start();

    }

    int currentPos = 0;
    /**
     * Tracks the full-screen state that toggleFullScreen last requested, for the controller.
     */
    boolean isFull = false;
    @Override
    public boolean isFullScreen() {
        return isFull;
    }

    /**
     * Chooses by the stored configuration: portrait requests sensor landscape and the shrink icon,
     * anything else requests sensor portrait and the stretch icon. Hiding and showing the other
     * sections happens in onConfigurationChanged, not here.
     */
    @Override
    public void toggleFullScreen() {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            controller.mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
            isFull = true;

        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            controller.mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            isFull = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("activity","destroy view");

        // The static player is released whenever the view goes away, so a recreated view starts
        // with no player and shows the play button again.
        if(player!=null){
            // stop() throws while the stream still buffers; release() ends it in any state.
            if(player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }

        // Stops chat polling at the next tick; the timer itself is cancelled in onDestroy.
        isRunning = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback is only paused here; nothing in this fragment resumes it, so the user restarts
        // it with the controller.
        if(player!=null)
            player.pause();
    }

    /**
     * Posts the chat cursor as the "id" field and returns the raw response, or "" on a protocol or
     * I/O failure, which ChatData then fails to parse.
     */
    public String postChat(String id) {
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        HttpClient httpclient = new DefaultHttpClient();

        // Creating HTTP Post
        HttpPost httppost = new HttpPost(Url.host + Url.liveChat);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(id)));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Making HTTP Request
            HttpResponse response = httpclient.execute(httppost);
            String responseBody = EntityUtils.toString(response.getEntity());
            Log.i("response chat ", responseBody);
            return responseBody;

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        return "";
    }

    public void playPlayer(){
    }

    /**
     * Posts one message with user, message, time and local IP address. User and message go through
     * Uri.encode before form encoding, while the time is sent as formatted; the response is
     * returned raw, or "" on failure.
     */
    public String postSendChat(ChatItem item) {
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        HttpClient httpclient = new DefaultHttpClient();

        // Creating HTTP Post
        HttpPost httppost = new HttpPost(Url.host + Url.livesaveChat);

        try {
            Log.i("user ", item.getChatUser());
            Log.i("msg ", item.getChatMassage());
            Log.i("time ", item.getChatTime());
            Log.i("ip ", Data.getLocalIpAddress());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("chatUser", Uri.encode(item.getChatUser())));
            nameValuePairs.add(new BasicNameValuePair("chatMassage", Uri.encode(item.getChatMassage())));
            nameValuePairs.add(new BasicNameValuePair("chatTime", item.getChatTime()));
            nameValuePairs.add(new BasicNameValuePair("chatIP", Data.getLocalIpAddress()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Making HTTP Request
            HttpResponse response = httpclient.execute(httppost);
            String responseBody = EntityUtils.toString(response.getEntity());
            Log.i("response body ", responseBody);
            return responseBody;

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        return "";
    }

    /**
     * Builds the outgoing message from the static Data.name, the trimmed input and the current
     * time as formatted by currentDateTime.
     */
    ChatItem getChatData(){
        ChatItem i = new ChatItem();

        i.setChatUser(Data.name);
                i.setChatMassage(edtChat.getText().toString().trim());
                i.setChatTime(currentDateTime().toString());

        return i;
    }

    /**
     * Sends one message and reports whether the server answered with a true "status". An empty
     * response, invalid JSON or a missing field all give false; org.json's getBoolean also accepts
     * the strings "true" and "false".
     */
    public class SendChatData extends AsyncTask<ChatItem, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ChatItem... params) {
            boolean b = false;
            String json = postSendChat(params[0]);

            try {
                JSONObject obj = new JSONObject(json);
                boolean isSuccess = obj.getBoolean("status");
                b = isSuccess;
            } catch (JSONException e) {
                b = false;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                edtChat.setText("");
            }
        }
    }

    /**
     * Loads every region with its stations from the "geolist" response and shows the first region
     * once loaded.
     */
    public class RegionData extends AsyncTask<String, Void, ArrayList<RegionItem>> {

        ArrayList<RegionItem> Item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<RegionItem> doInBackground(String... params) {

            Item = new ArrayList<>();

            String json = JSON.readJSONFeed(params[0]);

            try {

                JSONObject o = new JSONObject(json);

                JSONArray arr = o.getJSONArray("geolist");

                for(int i=0;i<arr.length();i++){
                    JSONObject obj = arr.getJSONObject(i);
                    int geoID = obj.getInt("geoId");
                    String geoNAme = obj.getString("geoName");

                    RegionItem item = new RegionItem();

                    item.setGeoId(geoID);
                    item.setGeoName(geoNAme);
                    item.setItem(new ArrayList<StationItem>());

                    JSONArray objarr = obj.getJSONArray("station");

                    for(int j=0;j<objarr.length();j++){

                        JSONObject ob = objarr.getJSONObject(j);
                        int sID = ob.getInt("stationID");
                        String sName = ob.getString("stationName");
                        int sOnline = ob.getInt("stationOnline");

                        StationItem s = new StationItem();
                        s.setStationID(sID);
                        s.setStationName(sName);
                        // A stationOnline of 0 marks the station offline and 1 online; any other
                        // value leaves the StationItem's own default in place.
                        if(sOnline==0){
                            s.setOnline(false);
                        }else if(sOnline == 1){
                            s.setOnline(true);
                        }
                        item.getItem().add(s);
                    }

                    Item.add(item);
                }

            } catch (JSONException e) {
                // Any parsing error discards the regions read so far and yields null, so no
                // station list appears.
                return null;
            }

            return Item;
        }

        @Override
        protected void onPostExecute(ArrayList<RegionItem> regionItems) {
            super.onPostExecute(regionItems);

            mItem = regionItems;
            // Shows region 0 whichever segment button is checked at that moment.
            setAdapter(0);

            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Fetches chat messages newer than the cursor, appends them to the shared list and arms the
     * next poll.
     */
    public class ChatData extends AsyncTask<String, Void, ArrayList<ChatItem>>{

        ArrayList<ChatItem> item;

        /**
         * It is built during a tick, after the timer's single task has fired, so cancelling here
         * ends that timer's thread rather than a pending poll.
         */
        public ChatData(){
            super();
            if(mTimer!=null){
                mTimer.cancel();
            }
        }

        @Override
        protected ArrayList<ChatItem> doInBackground(String... params) {
            item = new ArrayList<>();
            String json = postChat(params[0]);

            try {
                JSONObject o = new JSONObject(json);

                JSONArray arr = o.getJSONArray("chat");

                for(int i=0;i<arr.length();i++){

                    JSONObject obj = arr.getJSONObject(i);

                    int chatId = obj.getInt("chatId");
                    String chatUser = obj.getString("chatUser");
                    String chatMassage = obj.getString("chatMassage");
                    String chatTime = obj.getString("chatTime");

                    ChatItem c = new ChatItem();

                    c.setChatId(chatId);
                    c.setChatUser(chatUser);
                    c.setChatMassage(chatMassage);
                    c.setChatTime(chatTime);

                    item.add(c);
                }

            } catch (JSONException e) {
                // Any parsing error, including the "" returned after a network failure, discards
                // the batch and yields null.
                return null;
            }
            return item;
        }

        @Override
        protected void onPostExecute(ArrayList<ChatItem> chatItems) {
            super.onPostExecute(chatItems);

            // Only a non-empty batch changes the list; null or empty results leave the messages
            // and adapter as they are.
            if(chatItems!=null){
                if(chatItems.size()>0){
                    chatItem.addAll(chatItems);
                    setChatList();
                }

            }

            // The next poll is armed after every response, failed or not, which gives the 3 s plus
            // request time rhythm.
            asynChat();
        }
    }

    /**
     * Loads one station's player data, schedule and share link from the given URL and binds them
     * to the panel.
     */
    public class LiveData extends AsyncTask<String, Void, Live1Item> {
        /**
         * Index of the on-air schedule entry. It stays 0 when none matches, and when several match
         * the last one wins.
         */
        int position = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Live1Item doInBackground(String... params) {

            Live1Item item;

            String json = JSON.readJSONFeed(params[0]);

            try {

                JSONObject o = new JSONObject(json);
                JSONObject obj = o.getJSONObject("player");
                Log.i("json", obj.toString());

                int GEO_ID = obj.getInt("GEO_ID");
                int stationID = obj.getInt("stationID");
                String stationName = obj.getString("stationName");
                String stationViews = "";
                String stationWeb = "";
                // Views and web URL may be JSON null; both become "", which setData1 treats as
                // absent.
                if(!obj.isNull("stationViews"))
                    stationViews = obj.getString("stationViews");

                if(!obj.isNull("stationWeb"))
                    stationWeb = obj.getString("stationWeb");

                String stationSchedule = obj.getString("stationSchedule");
                String stationChannel = obj.getString("stationChannel");
                String stationPlayer = obj.getString("stationPlayer");
                String stationPoster = obj.getString("stationPoster");

                item = new Live1Item();
                item.setGEO_ID(GEO_ID);
                item.setStationID(stationID);
                item.setStationName(stationName);
                item.setStationViews(stationViews);
                item.setStationWeb(stationWeb);
                item.setStationSchedule(stationSchedule);
                item.setStationChannel(stationChannel);
                item.setStationPlayer(stationPlayer);
                item.setStationPoster(stationPoster);
                item.setItem(new ArrayList<ScheduleItem>());

                JSONArray arr = o.getJSONArray("schedule");
                Log.i("length arr live ", arr.toString());
                System.out.println("lenght schedule "+String.valueOf(arr.length()));

                for(int j=0;j<arr.length();j++){
                    JSONObject objarr = arr.getJSONObject(j);

                    int id = objarr.getInt("scheduleId");
                    String date = objarr.getString("scheduleDate");
                    String timeStart = objarr.getString("scheduleTimeStart");
                    String timeFinish = objarr.getString("scheduleTimeFinish");
                    String topic = objarr.getString("scheduleTopic");
                    String thumb = objarr.getString("scheduleThumb");
                    String djName = objarr.getString("scheduleDjname");
                    String djThumb = objarr.getString("scheduleDjthumb");
                    String station = objarr.getString("scheduleStationName");
                    String link = objarr.getString("scheduleOndemandLink");

                    boolean isplay = false;

                    // An entry is on air only when the screen's start time lies strictly between
                    // its start and finish on its date. With currentTime at 9:7, an entry of 09:00
                    // to 10:00 on the same day is on air; a time equal to the start is not.
                    if(currentTime!=null) {
                        if (Time(currentTime).before(Time(date + " " + timeFinish))
                                && Time(currentTime).after(Time(date + " " + timeStart))) {
                            isplay = true;
                            position = j;
                        } else isplay = false;
                    }


                    ScheduleItem s = new ScheduleItem();
                    s.setId(id);
                    s.setDate(date);
                    s.setTimeStart(timeStart);
                    s.setTimeFinish(timeFinish);
                    s.setTopic(topic);
                    s.setThumb(thumb);
                    s.setDjName(djName);
                    s.setDjThumb(djThumb);
                    s.setStationName(station);
                    s.setPlay(isplay);
                    s.setOndemandLink(link);
                    item.getItem().add(s);
                }


                // The share link is required: without "sharelink" the whole result becomes null
                // and the panel keeps its previous station.
                JSONObject os = o.getJSONObject("sharelink");
                String shareLink = os.getString("link");
                item.setShareLink(shareLink);

            } catch (JSONException e) {
                return null;
            }

            return item;
        }

        @Override
        protected void onPostExecute(Live1Item live1Item) {
            super.onPostExecute(live1Item);

            // A null result leaves the panel and link as they were; only the dialog is dismissed.
            if(live1Item!=null) {
                setData1(live1Item);

                if(live1Item.getItem().size()>0 && live1Item.getItem()!=null)
                    setDj(live1Item.getItem().get(position));

                link = live1Item.getStationPlayer();
            }
            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows pDialog while setPlayer runs off the UI thread and dismisses it afterwards; the result
     * is stored but not acted on.
     */
    public class playVideo extends AsyncTask<Void, Void, Boolean>{
        boolean state = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            state = setPlayer(link);

            return state;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(pDialog.isShowing()&&pDialog!=null)
                pDialog.dismiss();

        }
    }

    /**
     * Runs a category and keyword search and binds the first matching station like LiveData, with
     * a separate message for a network failure and for no match.
     */
    public class LiveSearchData extends AsyncTask<String, Void, Live1Item> {
        int position = 0;
        boolean failed = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Live1Item doInBackground(String... params) {

            Live1Item item;

            // params are the category and keyword. On a network failure postData returns "",
            // which fails to parse, so the result is null and the internet dialog is shown;
            // an answer without a station gives the "No Station Search" toast.
            String json = postData(params[0], params[1]);
            // An empty body means postData caught a network error; onPostExecute uses this flag to
            // choose between the internet dialog and the no-result toast.
            failed = json.equals("");
            Log.i("url",json);
            try {

                JSONObject o = new JSONObject(json);
                JSONObject obj = o.getJSONObject("player");

                int stationID = obj.getInt("stationID");
                String stationName = obj.getString("stationName");
                String stationViews = "";

                if(!obj.isNull("stationViews"))
                    stationViews = obj.getString("stationViews");

                String stationWeb = "";
                if(!obj.isNull("stationWeb"))
                    stationWeb = obj.getString("stationWeb");
                String stationSchedule = obj.getString("stationSchedule");
                String stationChannel = obj.getString("stationChannel");
                String stationPlayer = obj.getString("stationPlayer");
                String stationPoster = obj.getString("stationPoster");

                item = new Live1Item();
                item.setStationID(stationID);
                item.setStationName(stationName);
                item.setStationViews(stationViews);
                item.setStationWeb(stationWeb);
                item.setStationSchedule(stationSchedule);
                item.setStationChannel(stationChannel);
                item.setStationPlayer(stationPlayer);
                item.setStationPoster(stationPoster);
                item.setItem(new ArrayList<ScheduleItem>());

                JSONArray arr = o.getJSONArray("schedule");

                Log.i("length arr ", arr.toString());

                for(int j=0;j<arr.length();j++){
                    JSONObject objarr = arr.getJSONObject(j);

                    int id = objarr.getInt("scheduleId");
                    String date = objarr.getString("scheduleDate");
                    String timeStart = objarr.getString("scheduleTimeStart");
                    String timeFinish = objarr.getString("scheduleTimeFinish");
                    String topic = objarr.getString("scheduleTopic");
                    String thumb = objarr.getString("scheduleThumb");
                    String djName = objarr.getString("scheduleDjname");
                    String djThumb = objarr.getString("scheduleDjthumb");
                    String station = objarr.getString("scheduleStationName");

                    boolean isplay = false;

                    if(currentTime!=null) {
                        if (Time(currentTime).before(Time(date + " " + timeFinish))
                                && Time(currentTime).after(Time(date + " " + timeStart))) {
                            isplay = true;
                            // Same on-air test as LiveData; search results carry no on-demand link
                            // for their schedule entries.
                            position = j;
                        } else isplay = false;
                    }


                    ScheduleItem s = new ScheduleItem();
                    s.setId(id);
                    s.setDate(date);
                    s.setTimeStart(timeStart);
                    s.setTimeFinish(timeFinish);
                    s.setTopic(topic);
                    s.setThumb(thumb);
                        s.setDjName(djName);

                    s.setDjThumb(djThumb);

                    s.setStationName(station);
                    s.setPlay(isplay);
                    item.getItem().add(s);
                }

                JSONObject os = o.getJSONObject("sharelink");
                String shareLink = os.getString("link");
                item.setShareLink(shareLink);

            } catch (JSONException e) {
                return null;
            }

            return item;
        }

        @Override
        protected void onPostExecute(Live1Item live1Item) {
            super.onPostExecute(live1Item);

            if(live1Item!=null) {
                setData1(live1Item);

                if(live1Item.getItem().size()>0 && live1Item.getItem()!=null)
                    setDj(live1Item.getItem().get(position));

                link = live1Item.getStationPlayer();
            }else if(failed) {
                Data.DialogInternet(act);
            }else {
                Toast.makeText(act,"No Station Search",Toast.LENGTH_SHORT).show();
            }
            if (dialog.isShowing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads the search categories for the spinner, with a fixed first entry of id 0 ahead of the
     * server's entries.
     */
    public class CategoryData extends AsyncTask<String, Void, ArrayList<CategoryItem>> {

        ArrayList<CategoryItem> Item;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CategoryItem> doInBackground(String... params) {
            Item = new ArrayList<>();

            String json = JSON.readJSONFeed(params[0]);

            try {
                CategoryItem items = new CategoryItem();
                items.setCategoryID(0);
                items.setCategoryName("หมวดหมู่ค้นหา");
                Item.add(items);

                // The response is a top-level JSON array of objects with "typeId" and "typeName";
                // any parsing error yields null.
                JSONArray arr = new JSONArray(json);

                for(int i=0;i<arr.length();i++){
                    JSONObject obj = arr.getJSONObject(i);

                    int categoryID = obj.getInt("typeId");
                    String categoryName = obj.getString("typeName");

                    CategoryItem item = new CategoryItem();
                    item.setCategoryID(categoryID);
                    item.setCategoryName(categoryName);

                    Item.add(item);
                }

            } catch (JSONException e) {
                return null;
            }

            return Item;
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryItem> categoryItems) {
            super.onPostExecute(categoryItems);
            cadapt = new CategoryAdapter(act,categoryItems);
            spinCategory.setAdapter(cadapt);
            // A Spinner reports its initial selection once an adapter is set, so categoryIDValue
            // becomes "0" from the fixed first entry without a user tap.
            spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CategoryItem item = (CategoryItem) cadapt.getItem(position);
                    categoryIDValue = String.valueOf(item.getCategoryID());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Leaves only the video visible by hiding every section of this fragment and the activity's
     * toolbar, tab menu and title bar.
     */
    void videoFullScreen(){
        isScrolling = false;
        videoDescripLayout.setVisibility(View.GONE);
        videobar.setVisibility(View.GONE);
        segmentLayout.setVisibility(View.GONE);
        scheduleLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        act.mToolbar.setVisibility(View.GONE);
        act.tabMenu.setVisibility(View.GONE);
        act.titleLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the sections that videoFullScreen hid, except that the schedule section returns
     * only when the station has schedule entries.
     */
    void videoSmall(){

        videoDescripLayout.setVisibility(View.VISIBLE);
        videobar.setVisibility(View.VISIBLE);
        segmentLayout.setVisibility(View.VISIBLE);

        if(isSchedule)
            scheduleLayout.setVisibility(View.VISIBLE);
        else scheduleLayout.setVisibility(View.GONE);

        chatLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        act.mToolbar.setVisibility(View.VISIBLE);
        act.tabMenu.setVisibility(View.VISIBLE);
        act.titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the layout from the config field rather than newConfig; onActivityCreated also calls
     * this directly with that field.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("orientation ",String.valueOf(config.orientation));
        Log.i("rotate ","Ratiate");
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
            // Scrolls to the top so the video is in view when the full layout comes back.
            scroll.smoothScrollTo(0,0);
            isScrolling = true;
            videoSmall();
        }else {
            isScrolling = false;
            videoFullScreen();

        }
    }
}
