/*
 * Shows one news item in full, with its video, tags, gallery and a row of recommended stories. The
 * host activity is captured in onAttach, the views are bound in onCreateView, and
 * onActivityCreated starts two AsyncTasks, one for the detail JSON and one for the recommended
 * JSON, both keyed by newsID. Both tasks share one progress dialog and hand their parsed results
 * to setDataDetail and setRecommeded on the UI thread. Tapping play builds a MediaPlayer over the
 * SurfaceView, and onPrepared then attaches a VideoControllerView, which drives playback through
 * this fragment's MediaPlayerControl methods. Orientation changes switch between the normal layout
 * and a video-only layout.
 */
package com.kt.rradio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kt.rradio.MainActivity;
import com.kt.rradio.R;
import com.kt.rradio.adapter.PagerAdapter;
import com.kt.rradio.model.GalleryItem;
import com.kt.rradio.model.NewsDetailItem;
import com.kt.rradio.model.NewsItem;
import com.kt.rradio.model.TagItem;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.Url;
import com.kt.rradio.utils.VideoControllerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the two expand icons, the surface callback for the video, the
 * player's prepared listener and the controller's playback interface, so the video code calls back
 * into this one object.
 */
public class NewsDetailFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    /**
     * Must be set through setNewsID before the fragment is attached, because onActivityCreated
     * appends it to both request URLs; if it is never set, the id 0 is used.
     */
    int newsID;
    ImageView newsDetailExpand, newsRecomExpand, playVideo, thumbVideo;
    LinearLayout detailContent, galleryContent, tagContent, recomLayout, detailVideo, detailRecom, frameVideo;
    /**
     * Shared by both download tasks: each shows it, and whichever finishes first dismisses it, so
     * it can close while the other download is still running.
     */
    ProgressDialog dialog;
    TextView title, date, description;
    Button share;
    LayoutInflater inflater;
    VideoControllerView controller;
    SurfaceView videoSurface;
    MediaPlayer player;
    RelativeLayout bardetail;
    public void setNewsID(int newid) {
        newsID = newid;
    }

    /**
     * Wraps recomLayout; recomExpanded shows and hides this scroll view rather than the cards
     * themselves.
     */
    HorizontalScrollView recomContet;

    public NewsDetailFragment() {
    }

    ScrollView scroll;


    View view;
    boolean isplay = false;

    /**
     * Video URL of the loaded item; it stays empty until setDataDetail runs and stays empty for
     * items without video, and both the play button and detailExpanded read it.
     */
    String link = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        scroll = (ScrollView) v.findViewById(R.id.scrollView);
        detailRecom = (LinearLayout) v.findViewById(R.id.recomNews);
        bardetail = (RelativeLayout) v.findViewById(R.id.bar);
        // Marks that a detail view exists; onDestroyView clears it again.
        Data.isDetail = true;

        // initNewsRecom calls getActivity(), which is available here because onCreateView runs
        // after onAttach.
        initNewsDetail(v);
        initNewsRecom(v);
        initVideo(v);
        // Points to the same view as frameVideo (detail_video), so setDataDetail and
        // detailExpanded change the visibility of one shared view.
        detailVideo = (LinearLayout) v.findViewById(R.id.detail_video);
        view = v;
        return v;
    }

    /**
     * Assigned in onAttach by a cast, so the host activity has to be a MainActivity; videoSmall
     * and videoFullScreen also reach its toolbar and menu views.
     */
    MainActivity act;
    Configuration config;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this Configuration object, and toggleFullScreen, onPrepared and
        // onConfigurationChanged read their orientation from it rather than from the configuration
        // passed in.
        config = act.getResources().getConfiguration();
        dialog = new ProgressDialog(getActivity());
        // Listeners are set here rather than in onCreateView, but the views they go on were
        // already bound there.
        newsDetailExpand.setOnClickListener( this );
        newsRecomExpand.setOnClickListener( this );
        // Receives two Runnables: the first starts both downloads, and the second only shows the
        // no-internet dialog, so no data is requested on that path.
        GetConnection.whenConnected( this, Url.host, 5000, new Runnable() {
            @Override
            public void run() {
                // Each URL ends with the decimal id; for newsID 42 the detail request is Url.host
                // + Url.newsDetail + "42". The two tasks run independently, and either may finish
                // first.
                new DetailData().execute( Url.host+ Url.newsDetail+String.valueOf( newsID ) );
                new RecommendedData().execute( Url.host + Url.newsRecom+ String.valueOf( newsID ) );
            }
        }, new Runnable() {
            @Override
            public void run() {
                Data.DialogInternet( getActivity() );
            }
        } );
    }

    /**
     * Sends the link as plain text through the system chooser; the flag keeps the chosen app's
     * activity from staying in this task when the task is reset.
     */
    private void shareTextUrl(String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Share link!"));
    }
    void initVideo(View v){
        frameVideo = (LinearLayout) v.findViewById( R.id.detail_video );
        videoSurface = (SurfaceView)v.findViewById(R.id.videoSurface);
        thumbVideo = (ImageView)v.findViewById( R.id.imagethumbvideo );
        playVideo = (ImageView) v.findViewById( R.id.imageplayvideo );
    }

    void initNewsDetail(View v) {
        newsDetailExpand = (ImageView) v.findViewById( R.id.iconRDetailNews );
        detailContent = (LinearLayout) v.findViewById( R.id.detailContent );
        share = (Button)v.findViewById(R.id.btnShare);
        date = (TextView) v.findViewById( R.id.detailDate );
        title = (TextView) v.findViewById( R.id.detailTitle );
        description = (TextView) v.findViewById( R.id.detailDescript );
        galleryContent = (LinearLayout) v.findViewById( R.id.detailOtherImage );
        tagContent = (LinearLayout) v.findViewById( R.id.detailTagLinear );
    }

    void initNewsRecom(View v) {
        // Kept for setRecommeded, which inflates one card per recommended item with it.
        inflater = getActivity().getLayoutInflater();
        newsRecomExpand = (ImageView) v.findViewById( R.id.iconRRecommendNews );
        recomContet = (HorizontalScrollView) v.findViewById( R.id.recomContent );
        recomLayout = (LinearLayout) v.findViewById( R.id.contentrecommended );
    }




    /**
     * Parses a JSON array of news summaries into NewsItem objects. Any JSONException leaves the
     * result null, so onPostExecute draws no cards at all rather than only part of the list.
     */
    public class RecommendedData extends AsyncTask<String, Void, ArrayList<NewsItem>> {
        ArrayList<NewsItem> Item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(String... params) {
            // Items collect here, but the list is returned only if the whole array parsed, because
            // list is assigned only after the loop.
            Item = new ArrayList<NewsItem>();
            ArrayList<NewsItem> list = null;
            String json = JSON.readJSONFeed( params[0] );

            try {
                JSONArray arr = new JSONArray( json );
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject( i );
                    // Every key is read with a strict getter, so one element that lacks a field
                    // makes the whole response fail.
                    int categoryID = obj.getInt( "categoryID" );
                    int newsID = obj.getInt( "newsID" );
                    String newsTopic = obj.getString( "newsTopic" );
                    String newsShortDetail = obj.getString( "newsShortDetail" );
                    String newsDateCreate = obj.getString( "newsDateCreate" );
                    String newsImage = obj.getString( "newsImage" );
                    NewsItem item = new NewsItem();
                    item.setCategoryID( categoryID );
                    item.setNewsID( newsID );
                    item.setNewsTopic( newsTopic );
                    item.setNewsShortDetail( newsShortDetail );
                    item.setNewsDateCreate( newsDateCreate );
                    item.setNewsImage( newsImage );
                    Item.add( item );
                }
                list = Item;
            } catch (JSONException e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItem> NewsItems) {
            super.onPostExecute( NewsItems );
            // A null result means the response could not be parsed; only a list that parsed fully
            // is drawn.
            if (NewsItems != null) {
                setRecommeded( NewsItems );
            }
            if (dialog.isShowing() && dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Parses the detail response, which is a JSON array, and builds a new NewsDetailItem for each
     * element, so with several elements the last one wins. An empty array returns null and nothing
     * is shown.
     */
    public class DetailData extends AsyncTask<String, Void, NewsDetailItem> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected NewsDetailItem doInBackground(String... params) {
            NewsDetailItem Item = null;
            String json = JSON.readJSONFeed( params[0] );
            try {
                JSONArray arr = new JSONArray( json );
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject( i );
                    int categoryID = obj.getInt( "categoryID" );
                    int newsID = obj.getInt( "newsID" );
                    String newsTopic = obj.getString( "newsTopic" );
                    String newsDetail = obj.getString( "newsDetail" );
                    String newsAttach1 = obj.getString( "newsAttach1" );
                    String newsAttach2 = obj.getString( "newsAttach2" );
                    String newsAttach3 = obj.getString( "newsAttach3" );
                    String newsVideoUrl = obj.getString( "newsVideoUrl" );
                    String newsVideoPoster = obj.getString( "newsVideoPoster" );
                    String newsDateCreate = obj.getString( "newsDateCreate" );
                    String newsSharelink = obj.getString( "newsSharelink" );
                    Item = new NewsDetailItem();
                    Item.setCategoryID( categoryID );
                    Item.setNewsID( newsID );
                    Item.setNewsTopic( newsTopic );
                    Item.setNewsDetail( newsDetail );
                    Item.setNewsDateCreate( newsDateCreate );
                    Item.setNewsAttach1( newsAttach1 );
                    Item.setNewsAttach2( newsAttach2 );
                    Item.setNewsAttach3( newsAttach3 );
                    Item.setNewsVideoUrl( newsVideoUrl );
                    Item.setNewsVideoPoster( newsVideoPoster );
                    Item.setNewsSharelink( newsSharelink );
                    Item.setTagItemList( new ArrayList<TagItem>() );
                    // newsTags and newsGallery are required arrays; a missing one raises
                    // JSONException and discards the whole item.
                    JSONArray tagarr = obj.getJSONArray( "newsTags" );
                    for (int t = 0; t < tagarr.length(); t++) {
                        JSONObject objt = tagarr.getJSONObject( t );
                        String tagID = objt.getString( "tagsID" );
                        String tagName = objt.getString( "tagsName" );
                        TagItem tag = new TagItem();
                        tag.setTagsID( tagID );
                        tag.setTagsName( tagName );
                        Item.getTagItemList().add( tag );
                    }
                    Item.setGalleryLIst( new ArrayList<GalleryItem>() );
                    JSONArray galarr = obj.getJSONArray( "newsGallery" );
                    for (int g = 0; g < galarr.length(); g++) {
                        JSONObject objg = galarr.getJSONObject( g );
                        int galleryID = objg.getInt( "galleryID" );
                        String galleryTitle = objg.getString( "galleryTitle" );
                        String galleryImage = objg.getString( "galleryImage" );
                        // galleryImageView is the only optional key; without it the full-image URL
                        // is empty.
                        String galleryFull = "";
                        if (objg.has( "galleryImageView" )) {
                            galleryFull = objg.getString( "galleryImageView" );
                        }
                        GalleryItem gallery = new GalleryItem();
                        gallery.setGalleryID( galleryID );
                        gallery.setGalleryTitle( galleryTitle );
                        gallery.setGalleryImage( galleryImage );
                        gallery.setGalleryFull( galleryFull );
                        Item.getGalleryLIst().add( gallery );
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Resets the result so a partly filled item never reaches setDataDetail.
                Item = null;
            }

            return Item;
        }

        @Override
        protected void onPostExecute(NewsDetailItem newsDetailItem) {
            super.onPostExecute( newsDetailItem );
            if (newsDetailItem != null) {
                setDataDetail( newsDetailItem );
            }
            if (dialog.isShowing() && dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach( activity );
        // Saved before onCreateView and onActivityCreated run, both of which depend on it.
        act = (MainActivity) activity;
    }

    /**
     * Expanded state is stored in the icon's tag as the text "true" or "false".
     * Boolean.parseBoolean reads any other text as false, which means collapsed, so such an icon
     * expands on its next tap. Collapsing also hides the video frame.
     */
    void detailExpanded(View v) {
        ImageView img = (ImageView) v;
        boolean isExpand = Boolean.parseBoolean( v.getTag().toString() );
        if (isExpand) {
            v.setTag( "false" );
            img.setImageResource( R.drawable.i_plus );
            detailContent.setVisibility( View.GONE );
            detailVideo.setVisibility( View.GONE );
        } else {
            v.setTag( "true" );
            img.setImageResource( R.drawable.i_minus );
            detailContent.setVisibility( View.VISIBLE );
            // A news item with no video keeps its video frame hidden.
            detailVideo.setVisibility( link.equals( "" ) ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Works like detailExpanded, using the same tag convention, but only shows or hides the
     * recommended scroll view.
     */
    void recomExpanded(View v) {
        ImageView img = (ImageView) v;
        boolean isExpand = Boolean.parseBoolean( v.getTag().toString() );
        if (isExpand) {
            v.setTag( "false" );
            img.setImageResource( R.drawable.i_plus );
            recomContet.setVisibility( View.GONE );
        } else {
            v.setTag( "true" );
            img.setImageResource( R.drawable.i_minus );
            recomContet.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two expand icons are registered here; the play, share, tag and gallery views
        // have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.iconRDetailNews:
                detailExpanded( v );
                break;
            case R.id.iconRRecommendNews:
                recomExpanded( v );
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // stop() throws while the stream still buffers; release() ends it in any state.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            // After this, getDuration and getCurrentPosition return 0 because of their null
            // checks.
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
            Data.isDetail = false;
    }

    /**
     * Fills the detail section from the parsed item. Tag labels and gallery thumbnails are
     * appended to the existing containers, and every click handler reads its value from the view
     * tag set here.
     */
    void setDataDetail(NewsDetailItem Item) {
        final ArrayList<String> linkFull = new ArrayList<>();
        Log.i("link video",Item.getNewsVideoUrl());
        // Stored so that the play handler and detailExpanded can later tell whether this item has
        // a video.
        link  = Item.getNewsVideoUrl();
        if (Item.getNewsVideoUrl().equals( "" )) {
            frameVideo.setVisibility( View.GONE );
        } else {
            frameVideo.setVisibility( View.VISIBLE );
            if (Item.getNewsVideoPoster().equals( "" )) {
                thumbVideo.setImageResource( R.drawable.place_holder_image );
            } else {
                Picasso.with( act )
                        .load( Item.getNewsVideoPoster() )
                        .error( R.drawable.place_holder_image )
                        .placeholder( R.drawable.place_holder_image )
                        .resize( widthScreen(), (widthScreen()*3)/4 ).into( thumbVideo );
                // Only set when a poster exists; playback itself reads the link field, not this
                // tag.
                playVideo.setTag( Item.getNewsVideoUrl() );

            }
        }
        playVideo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("video ","play press");
                // Reads the link field when tapped, so it plays the URL from the most recent
                // setDataDetail call.
                setPlayer(link);
            }
        } );
        title.setText( Item.getNewsTopic() );
        date.setText( Item.getNewsDateCreate() );
        description.setText( Html.fromHtml( Item.getNewsDetail() ) );
        TextView ttitle = new TextView(act);
        ttitle.setText("Tags : ");
        // The header label carries the tag "0" but has no click listener, so its tag is never
        // parsed.
        ttitle.setTag( String.valueOf( 0));
        ttitle.setTextSize(22);
        ttitle.setTypeface(null, Typeface.BOLD);
        tagContent.addView(ttitle);
        for (int i = 0; i < Item.getTagItemList().size(); i++) {
            TextView tx = new TextView( act );
            tx.setTextSize(20);
            tx.setText( Item.getTagItemList().get( i ).getTagsName() );
            // Puts " | " after every label except the last; tags A, B and C read "A | ", "B | ",
            // "C", and a single tag gets no separator.
            if (Item.getTagItemList().size() > 1){
                if (i < Item.getTagItemList().size()-1) {
                    tx.setText( tx.getText() + " | " );
                }
            }
            // The click handler parses this tag with Integer.parseInt, so a tag id that is not a
            // number throws NumberFormatException when tapped.
            tx.setTag( String.valueOf( Item.getTagItemList().get( i ).getTagsID() ) );
            tx.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces this fragment in container_body with a NewsFragment set up by
                    // Type(2) and the tapped tag id; the transaction adds nothing to the back
                    // stack.
                    NewsFragment f = new NewsFragment();
                    f.Type( 2 );
                    f.newsIDs( Integer.parseInt( v.getTag().toString() ) );
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace( R.id.container_body, f );
                    fragmentTransaction.commit();
                }
            } );
            tagContent.addView( tx );
        }
        for (int i = 0; i < Item.getGalleryLIst().size(); i++) {
            ImageView im = new ImageView( act );
            Picasso.with( act )
                    .load( Item.getGalleryLIst().get( i ).getGalleryImage() )
                    .error( R.drawable.place_holder_image )
                    .placeholder( R.drawable.place_holder_image )
                    .resize( 150, 150 ).into( im );
            // The index in the tag matches the position in linkFull, so tapping thumbnail i opens
            // the pager at full image i.
            im.setTag( String.valueOf( i ) );
            // Collects the full-image URLs in gallery order; an entry without galleryImageView
            // contributes an empty string.
            linkFull.add( Item.getGalleryLIst().get( i ).getGalleryFull() );
            im.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFullImage( linkFull, Integer.parseInt( v.getTag().toString() ) );
                }
            } );
            galleryContent.addView( im );
        }
        // The share URL is kept on the button and read back when it is clicked.
        share.setTag(Item.getNewsSharelink());
        share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextUrl( v.getTag().toString() );
            }
        } );
    }

    /**
     * Each tap registers this fragment as a surface callback again and replaces both the player
     * and the controller. The MediaPlayer calls follow the order setDisplay, setDataSource,
     * prepareAsync, and playback only starts in onPrepared.
     */
    public void setPlayer(String link) {
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try{
            // A player from an earlier tap is released before the new one replaces it.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // A new controller is created for every tap; onPrepared anchors it and connects it to
            // this fragment.
            controller = new VideoControllerView( getActivity() );
            player = new MediaPlayer();
            player.setDisplay(videoHolder);
            player.setDataSource(link);
            // The stream buffers off this thread; onPrepared starts it.
            player.setOnPreparedListener(this);
            player.prepareAsync();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returning false reports the error as unhandled, so MediaPlayer goes on to its
            // completion callback; onPrepared later replaces this listener with one that checks
            // the connection.
            player.setOnErrorListener( new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            } );
            // Any touch on the video shows the controller and consumes the event.
            videoSurface.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    controller.show();
                    return true;
                }
            } );
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(SecurityException e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the current display width in pixels, which changes with rotation; all image and card
     * sizes in this class derive from it.
     */
    int widthScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
        int heightPixels = displaymetrics.heightPixels;
        int widthPixels = displaymetrics.widthPixels;
        return  widthPixels;
    }
    public void dialogFullImage(ArrayList<String> list, int position) {
        Dialog dialog = new Dialog( act );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.custom_dialog );
        // Dialog height is width × 300 / 500 + 100 in integer pixels; a 1080-pixel width gives 648
        // + 100 = 748.
        dialog.getWindow().setLayout( widthScreen(), widthScreen() * 300 / 500 + 100);
        dialog.setCancelable( true );

        HorizontalScrollView view = (HorizontalScrollView) dialog.findViewById( R.id.hori );
        LinearLayout content = (LinearLayout) dialog.findViewById( R.id.contentDialog );
        ViewPager pager = (ViewPager) dialog.findViewById( R.id.pager );
        // Clears the dialog layout's content container; the images themselves come from the
        // ViewPager adapter built from the list of URLs.
        content.removeAllViews();
        PagerAdapter adapt = new PagerAdapter( act, list );
        pager.setAdapter( adapt );
        // Opens the pager at the tapped thumbnail's index instead of the first image.
        pager.setCurrentItem( position );
        dialog.show();
    }

    void setRecommeded(ArrayList<NewsItem> Item) {
        // Each card is half the screen width, for example 540 pixels on a 1080-pixel screen, so
        // about two cards fit across the horizontal scroll; all cards share this one params
        // object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( widthScreen() / 2, LinearLayout.LayoutParams.WRAP_CONTENT );
        for (int i = 0; i < Item.size(); i++) {
            // Inflated without a parent, which is why the layout params are set explicitly on the
            // next line.
            final View convertView = inflater.inflate( R.layout.custom_news, null, false );
            convertView.setLayoutParams( params );
            ImageView thumb = (ImageView) convertView.findViewById( R.id.thumbNews );
            TextView title = (TextView) convertView.findViewById( R.id.titleNews );
            TextView descrip = (TextView) convertView.findViewById( R.id.descriptNews );
            TextView date = (TextView) convertView.findViewById( R.id.dateNews );
            if (Item.get( i ).getNewsImage().equals( "" )) {
                thumb.setImageResource( R.drawable.place_holder_image );
            } else {
                Picasso.with( act )
                        .load( Item.get( i ).getNewsImage() )
                        .error( R.drawable.place_holder_image )
                        .placeholder( R.drawable.place_holder_image )
                        .resize( 200, 200 ).into( thumb );
            }
            title.setText( Item.get( i ).getNewsTopic() );
            descrip.setText( Item.get( i ).getNewsShortDetail() );
            date.setText( Item.get( i ).getNewsDateCreate() );
            convertView.setTag( String.valueOf( Item.get( i ).getNewsID() ) );
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped id in this fragment first and then passes that field to
                    // the new instance, which replaces this one in container_body.
                    setNewsID( Integer.parseInt( v.getTag().toString() ) );
                    NewsDetailFragment f = new NewsDetailFragment();
                    f.setNewsID( newsID );
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace( R.id.container_body, f );
                    fragmentTransaction.commit();
                }
            } );
            recomLayout.addView( convertView );
        }
    }

    /**
     * Rebinds the player's display whenever the surface is created again; the callback is only
     * registered in setPlayer, so it fires after a play tap.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }



    /**
     * Called by VideoControllerView; this method, pause, seekTo and isPlaying forward straight to
     * the player, and only getDuration and getCurrentPosition check it for null.
     */
    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {
        int duration = 0;
        if (player !=  null){
            duration = player.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int current = 0;
        if (player != null){
            current = player.getCurrentPosition();
        }
        return current;
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Always reports zero buffering progress to the controller.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }


    /**
     * This method and the two seek methods always return true, so the controller keeps pause and
     * both seek directions enabled.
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
     * Set by videoSmall and videoFullScreen and reported to the controller through isFullScreen.
     */
    boolean isFull = false;

    @Override
    public boolean isFullScreen() {
        return isFull;
    }

    /**
     * Only requests the other sensor orientation and swaps the button icon; the layout switch
     * itself happens in onConfigurationChanged once the rotation arrives.
     */
    @Override
    public void toggleFullScreen() {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
            act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
            controller.mFullscreenButton.setImageResource( R.drawable.ic_media_fullscreen_shrink );
        }else{
            act.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
            controller.mFullscreenButton.setImageResource( R.drawable.ic_media_fullscreen_stretch );
        }
    }

    /**
     * Runs once the asynchronous prepare finishes. It anchors the controller to the video
     * container, starts playback, hides the poster and play icon, and chooses the full-screen icon
     * from the stored orientation.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("SURFACE ","ON PREPARE");
        controller.setAnchorView((FrameLayout) view.findViewById(R.id.videoSurfaceContainer));
        controller.setMediaPlayer(this);
        controller.requestFocus();
        player.start();
        thumbVideo.setVisibility( View.GONE );
        playVideo.setVisibility( View.GONE );
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            controller.mFullscreenButton.setImageResource( R.drawable.ic_media_fullscreen_stretch);
        else
            controller.mFullscreenButton.setImageResource( R.drawable.ic_media_fullscreen_shrink);
        // Replaces the listener from setPlayer. If the server is reachable the error is reported
        // as unhandled (false); otherwise the no-internet dialog is shown and true is returned.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean  isError = false;
                if(GetConnection.isConnectedToServer( Url.host, 5000 )){
                    isError = false;
                }else{
                    Data.DialogInternet( getActivity() );
                    isError = true;
                }
                return isError;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        Log.e("orientation ",String.valueOf( config.orientation ));
        Log.i("rotate ","Ratiate");
            // Portrait scrolls back to the top and restores the normal layout; any other
            // orientation switches to the video-only layout.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                scroll.smoothScrollTo( 0, 0 );
                videoSmall();
            }else{
                videoFullScreen();
            }
    }

    /**
     * Shows the activity's toolbar, tab menu and title again along with the fragment's sections;
     * the detail content becomes visible even if the user had collapsed it.
     */
    void videoSmall(){
        isFull = false;
        act.mToolbar.setVisibility( View.VISIBLE );
        act.tabMenu.setVisibility( View.VISIBLE );
        act.titleLayout.setVisibility( View.VISIBLE );
        detailRecom.setVisibility( View.VISIBLE );
        detailContent.setVisibility( View.VISIBLE  );
        bardetail.setVisibility( View.VISIBLE );
    }
    /**
     * Hides the activity's bars and every fragment section apart from the video, so the video can
     * fill the screen in landscape.
     */
    void videoFullScreen(){
        isFull = true;
        detailRecom.setVisibility(  View.GONE );
        act.mToolbar.setVisibility( View.GONE );
        act.tabMenu.setVisibility( View.GONE );
        act.titleLayout.setVisibility( View.GONE );
        detailContent.setVisibility( View.GONE );
        bardetail.setVisibility( View.GONE );
    }
}
