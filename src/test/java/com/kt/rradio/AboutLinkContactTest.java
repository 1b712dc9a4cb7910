/*
 * Robolectric tests that drive three screens of the activity: an expandable list with a video row,
 * a list of links, and a contact screen with a map and a send form. Each test opens a screen by
 * number with show, lets queued work finish with settle, then checks views, started intents,
 * toasts, dialogs or the messages the local server recorded. Some tests make the server hang, or
 * hold a send task until the screen has been left, to check that nothing blocks or fails. The
 * private helpers fill the contact form, read the latest alert message and read icon resources.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.kt.rradio.adapter.AboutAdapter;
import com.kt.rradio.fragment.ContactFragment;
import com.kt.rradio.model.AboutItem;
import com.kt.rradio.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AboutLinkContactTest extends ScreenTestBase {

    /**
     * Returns the drawable resource id that the ImageView with this id inside row was created
     * from, so the plus and minus expand icons are told apart by resource rather than by pixels.
     */
    private int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the list row at flat position pos, as a user does, and returns the row shown there then. */
    private View tap(ExpandableListView list, int pos) {
        // ExpandableListView.performItemClick takes the row view, the flat position and an id; pos
        // is passed for both, so the click lands on the row at that flat position.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        settle();
        // The row is looked up again after settle rather than reusing the clicked view, because
        // expanding or collapsing can rebind or replace the views in the list.
        return list.getChildAt(pos);
    }

    @Test
    public void aboutShowsTheServersEntriesAndPlaysTheVideo() {
        ExpandableListView list = show(6).getView().findViewById(R.id.exlistAbout);
        // Three visible rows while nothing is expanded; an expanded group would add its child rows
        // to this count.
        assertEquals(3, list.getChildCount());
        assertEquals("Who we are", text(list.getChildAt(0), R.id.txGroup));
        assertEquals(R.drawable.i_plus, res(list.getChildAt(0), R.id.iconExpand));

        // Expanding group 0 puts its single child at flat position 1 and switches the group icon
        // to minus.
        View group = tap(list, 0);
        assertEquals(R.drawable.i_minus, res(group, R.id.iconExpand));
        View child = list.getChildAt(1);
        assertEquals("A network of community radio stations.", text(child, R.id.txRow).trim());
        // A text-only child keeps the video frame hidden.
        assertEquals(View.GONE, child.findViewById(R.id.fragmeVideo).getVisibility());
        // A second tap collapses group 0 again, so the list is back to three rows and the video
        // group sits at flat position 2.
        assertEquals(R.drawable.i_plus, res(tap(list, 0), R.id.iconExpand));

        assertEquals("Station video", text(list.getChildAt(2), R.id.txGroup));
        // Expanding the group at flat position 2 places its child at flat position 3.
        tap(list, 2);
        View video = list.getChildAt(3);
        assertEquals(View.VISIBLE, video.findViewById(R.id.fragmeVideo).getVisibility());
        // Play must load the URL built from the server host plus the relative media path, and hide
        // both the thumbnail and the play button.
        video.findViewById(R.id.playVideoRow).performClick();
        assertEquals(server.host() + "media/about.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.videoViewRow)).getVideoURIString());
        assertEquals(View.GONE, video.findViewById(R.id.thumbVideoRow).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.playVideoRow).getVisibility());
    }

    @Test
    public void aPlayedRowBoundToAnotherVideoOffersItsPosterAndPlayAgain() {
        // Two items, each with one description line, its own video URL and an empty poster.
        ArrayList<AboutItem> items = new ArrayList<>();
        for (String name : new String[]{"studio", "concert"}) {
            AboutItem item = new AboutItem();
            item.setgName(name);
            item.setDescrip(new ArrayList<>(Arrays.asList(name)));
            item.setVideoUrl(server.host() + "media/" + name + ".mp4");
            item.setVideoPoster("");
            items.add(item);
        }
        AboutAdapter adapt = new AboutAdapter(items, act);
        FrameLayout parent = new FrameLayout(act);
        // Binds a fresh row for group 0, with no view to reuse, and starts its video.
        View row = adapt.getChildView(0, 0, true, null, parent);
        row.findViewById(R.id.playVideoRow).performClick();
        // Rebinding the same view to the same group keeps play hidden, since that video is already
        // playing.
        adapt.getChildView(0, 0, true, row, parent);
        assertEquals(View.GONE, row.findViewById(R.id.playVideoRow).getVisibility());

        // Reusing that view for group 1, which has another video, must show the poster and play
        // button again, and play must then load concert.mp4 rather than the studio video.
        adapt.getChildView(1, 0, true, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.thumbVideoRow).getVisibility());
        row.findViewById(R.id.playVideoRow).performClick();
        assertEquals(server.host() + "media/concert.mp4",
                shadowOf((VideoView) row.findViewById(R.id.videoViewRow)).getVideoURIString());
    }

    @Test
    public void aboutDoesNotWaitForTheServer() throws Exception {
        // The screen is opened while the server does not answer; the call has to return and the
        // screen has to report that the server cannot be reached.
        whileServerHangs(() -> show(6));
        assertServerCannotBeReached();
    }

    @Test
    public void linksListTheSlidesAndARowOpensItsLink() {
        ListView list = show(5).getView().findViewById(R.id.listLink);
        // Two slides come back; clicking the second row must start an ACTION_VIEW intent for slide
        // 2's page.
        assertEquals(2, list.getChildCount());
        assertEquals("Listen live every day", text(list.getChildAt(0), R.id.titleLink));
        assertEquals("Songkran on air", text(list.getChildAt(1), R.id.titleLink));

        list.getChildAt(1).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(server.host() + "page/slide/2", i.getDataString());
    }

    @Test
    public void linksDoNotWaitForTheServer() throws Exception {
        whileServerHangs(() -> show(5));
        assertServerCannotBeReached();
    }

    @Test
    public void contactShowsAddressAndMapAndSendsTheForm() throws Exception {
        ContactFragment f = show(7);
        View v = f.getView();
        assertTrue(text(v, R.id.addressContact).startsWith("Radio Centre"));
        // The map lives in a child fragment of the contact fragment, found by its container id.
        SupportMapFragment smap = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = smap.getMap();
        // Exactly one marker, and both it and the camera target must sit at the loaded
        // coordinates, within 1e-9.
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        assertEquals(13.7308, at.latitude, 1e-9);
        assertEquals(100.5418, at.longitude, 1e-9);
        assertEquals(13.7308, map.getCameraTarget().latitude, 1e-9);
        assertEquals(100.5418, map.getCameraTarget().longitude, 1e-9);

        // Each icon toggles its section: the first click hides it, the second shows it again.
        v.findViewById(R.id.iconRMap).performClick();
        assertEquals(View.GONE, smap.getView().getVisibility());
        v.findViewById(R.id.iconRMap).performClick();
        assertEquals(View.VISIBLE, smap.getView().getVisibility());
        v.findViewById(R.id.iconRForm).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.formcontent).getVisibility());
        v.findViewById(R.id.iconRForm).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.formcontent).getVisibility());

        // The message holds an ampersand to check that it reaches the server unchanged.
        fill(v, "Malee Srisuk", "malee@example.com", "0812345678", "Please play more folk songs & news");
        v.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals("Save Data Successful", ShadowToast.getTextOfLatestToast());
        // The last recorded contact message is the one just sent; its text is stored under the key
        // "massage".
        JSONObject sent = server.contactMessages().get(server.contactMessages().size() - 1);
        assertEquals("Malee Srisuk", sent.getString("name"));
        assertEquals("malee@example.com", sent.getString("email"));
        assertEquals("0812345678", sent.getString("tel"));
        assertEquals("Please play more folk songs & news", sent.getString("massage"));
    }

    @Test
    public void contactFormAlertsOnEmptyFieldOrBadEmail() {
        View v = show(7).getView();
        // The count taken here lets the end prove that neither rejected submission reached the
        // server.
        int before = server.contactMessages().size();

        // An empty phone field raises the empty-field alert.
        fill(v, "Malee", "malee@example.com", "", "Hello");
        v.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill in every field.", message());

        // An address with no @ fails the e-mail check even though every field is filled.
        fill(v, "Malee", "malee.example.com", "0812345678", "Hello");
        v.findViewById(R.id.btnSend).performClick();
        assertEquals("The e-mail address is not valid.", message());

        // Runs anything still queued before recounting, so a send started in the background would
        // still be counted.
        settle();
        assertEquals(before, server.contactMessages().size());
    }

    @Test
    public void contactDoesNotWaitForTheServerAndItsMapIconWorksWithoutData() throws Exception {
        whileServerHangs(() -> show(7));
        assertServerCannotBeReached();

        // The current fragment is fetched from the activity because show ran inside the lambda.
        ContactFragment f = (ContactFragment) current();
        SupportMapFragment smap = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map);
        // The map icon must still toggle the map when no address data has been loaded.
        f.getView().findViewById(R.id.iconRMap).performClick();
        assertEquals(View.GONE, smap.getView().getVisibility());
        f.getView().findViewById(R.id.iconRMap).performClick();
        assertEquals(View.VISIBLE, smap.getView().getVisibility());
    }

    @Test
    public void contactFormAnsweredAfterTheScreenWasLeft() throws Exception {
        View v = show(7).getView();
        int before = server.contactMessages().size();
        // AsyncTasks are queued in pending instead of run, so the send can be held in flight.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        fill(v, "Malee", "malee@example.com", "0812345678", "Hello");
        v.findViewById(R.id.btnSend).performClick();
        // The send has started but not finished once its progress indicator shows.
        loadUntilProgressShows();

        // Moves to screen 0 and commits the transaction at once, so the contact fragment is gone
        // before the held task runs.
        act.displayView(0);
        act.getSupportFragmentManager().executePendingTransactions();
        // The held send now completes on a screen that has been left; it must still post the
        // message and must not bring the contact screen back.
        pending.remove(0).run();
        settle();
        assertTrue(current() instanceof HomeFragment);
        // Index before is the first message added after the count was taken.
        assertEquals("Hello", server.contactMessages().get(before).getString("massage"));
    }

    /**
     * Sets all four form fields; an empty string leaves that field blank for the validation tests.
     */
    private void fill(View v, String name, String email, String tel, String message) {
        ((EditText) v.findViewById(R.id.edt_formname)).setText(name);
        ((EditText) v.findViewById(R.id.edt_formemail)).setText(email);
        ((EditText) v.findViewById(R.id.edt_formtel)).setText(tel);
        ((EditText) v.findViewById(R.id.edt_formmessage)).setText(message);
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
