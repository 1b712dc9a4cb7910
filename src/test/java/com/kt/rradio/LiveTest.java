/*
 * Robolectric tests of the Live screen: station details, the schedule row marked for the current
 * six-hour slot, the station list and search, video playback through ShadowMediaPlayer,
 * full-screen rotation, and the chat with its periodic poll. Tests set login state through
 * SettingValue and Data before opening screen 1, stub media sources and delays through
 * ShadowMediaPlayer, and switch Url.host to a closed port to make server calls fail. Leaving to
 * screen 0 after each test keeps the poll and the player from carrying into the next one. Small
 * helpers find views by id, read texts and drawable resources, send touches and wait for chat
 * lines.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kt.rradio.fragment.LoginFragment;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.SettingValue;
import com.kt.rradio.utils.Url;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Live screen and its chat, from MainActivity against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ScreenTestBase {

    /**
     * DJ names in schedule order, one per six-hour slot, so index 0 covers midnight to 06:00.
     */
    static final String[] DJ = {"DJ Nok", "DJ Mali", "DJ Ton", "DJ Fah"};

    @After
    public void leave() {
        show(0); // stops the chat poll and releases the static player
    }

    <T extends View> T v(int id) { return act.findViewById(id); }

    String text(int id) { return ((TextView) v(id)).getText().toString(); }

    /** The six-hour slot running now, -1 at a slot boundary (none is marked then). */
    static int slotNow() {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight: at 13:45 this is 825, and 825 / 360 gives slot 2; at 12:00 it is
        // 720, and 720 % 360 == 0 gives -1.
        int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return min % 360 == 0 ? -1 : min / 360;
    }

    static int resId(ImageView image) { return shadowOf(image.getDrawable()).getCreatedFromResId(); }

    int markedRow() {
        ListView list = v(R.id.listLiveSchedule);
        int marked = -1;
        // Builds each row fresh with getView(i, null, list), so every row is checked, not only
        // those on screen; the last row showing the play icon wins, and -1 means none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (resId(list.getAdapter().getView(i, null, list).findViewById(R.id.playImage)) == R.drawable.live_icon_play)
                marked = i;
        }
        return marked;
    }

    @Test
    public void defaultStationStationsAndSearch() {
        int before = slotNow();
        show(1);
        int after = slotNow(), marked = markedRow(); // the slot may change while the screen loads
        assertEquals("จำนวนผู้เข้าชม : 1,234,567", text(R.id.txVideoViewer));
        assertEquals(View.VISIBLE, v(R.id.liveWeb).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.liveSchedule).getVisibility());
        assertTrue("now-slot " + marked, marked == before || marked == after);
        // At a slot boundary no row is marked and markedRow is -1, so Math.max falls back to the
        // first DJ.
        assertEquals(DJ[Math.max(marked, 0)], text(R.id.djLiveName));
        assertEquals("Bangkok TV", text(R.id.djLiveStationName));
        v(R.id.liveWeb).performClick();
        settle();
        // The web link must open station 1's page.
        assertEquals(server.host() + "page/web/1", shadowOf(act).getNextStartedActivity().getDataString());
        v(R.id.btnShare).performClick();
        settle();
        // Sharing starts a chooser; the share intent itself is wrapped in its EXTRA_INTENT extra.
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.host() + "page/live/1", share.getStringExtra(Intent.EXTRA_TEXT));

        ListView stations = v(R.id.listStation);
        // Picking an audio station must replace the viewer count with its name and hide the video
        // container and the web link.
        shadowOf(stations).clickFirstItemContainingText("Bangkok FM");
        settle();
        assertEquals("Bangkok FM", text(R.id.txVideoViewer));
        assertEquals(View.GONE, v(R.id.videoSurfaceContainer).getVisibility());
        assertEquals(View.GONE, v(R.id.liveWeb).getVisibility());

        // The centre filter leaves one station, shown with the offline thumbnail.
        v(R.id.center).performClick();
        settle();
        assertEquals(1, stations.getAdapter().getCount());
        View row = stations.getAdapter().getView(0, null, stations);
        assertEquals("Central FM", ((TextView) row.findViewById(R.id.txStation)).getText().toString());
        assertEquals(R.drawable.offline, resId(row.findViewById(R.id.thumb)));

        search("east");
        assertEquals("East FM", text(R.id.txVideoViewer));
        assertEquals(View.GONE, v(R.id.liveWeb).getVisibility()); // its stationWeb is null
        search("no such station");
        // A keyword that matches no station gives a toast and no station change.
        assertEquals("No Station Search", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchDoesNotWaitForTheServer() throws Exception {
        show(1);
        // The search request is made while the server does not answer; the call must return and
        // report the server as unreachable.
        whileServerHangs(() -> search("east"));
        assertServerCannotBeReached();
    }

    void search(String keyword) {
        ((EditText) v(R.id.liveEdtSearch)).setText(keyword);
        v(R.id.liveBtnSearch).performClick();
        settle();
    }

    /** The rotation the system makes after the request (Robolectric only records it); MainActivity handles it. */
    void rotate(int orientation) {
        Resources res = act.getResources();
        // The configuration is copied and the resources are updated before the callback, so code
        // inside onConfigurationChanged that reads the resources sees the new orientation.
        Configuration c = new Configuration(res.getConfiguration());
        c.orientation = orientation;
        res.updateConfiguration(c, res.getDisplayMetrics());
        act.onConfigurationChanged(c);
        settle();
    }

    @Test
    public void playHandsTheStreamToThePlayerAndGoesFullScreen() {
        List<DataSource> asked = new ArrayList<>();
        // Records every data source a player is given and answers with a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            asked.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        show(1);
        v(R.id.imageplayvideo).performClick();
        settle();
        assertEquals(View.GONE, v(R.id.imagethumbvideo).getVisibility());
        // Exactly one data source, station 1's stream, must have been requested.
        assertEquals(Arrays.asList(DataSource.toDataSource(server.host() + "media/live1")), asked);

        View full = v(R.id.controllerFullscreen);
        // A touch on the video surface shows the controller; its time reads 0:01 for the 1000 ms
        // duration.
        touch(v(R.id.videoSurface), MotionEvent.ACTION_DOWN);
        assertTrue(full.isShown());
        assertEquals("0:01", text(R.id.controllerTime));
        full.performClick();
        // Full screen requests sensor landscape; after the rotation every bar is hidden and only
        // the video container stays shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        bars(View.GONE);
        assertTrue(v(R.id.videoSurfaceContainer).isShown());
        full.performClick();
        // A second click returns to sensor portrait, and after that rotation the bars show again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, act.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        bars(View.VISIBLE);
    }

    @Test
    public void playDoesNotWaitForTheStreamToBuffer() {
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        // A 5000 ms preparation delay: the click has to return within 1 s of the simulated clock,
        // and after 5 s of idling the newest player must be playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 5000));
        show(1);
        long start = SystemClock.uptimeMillis();
        v(R.id.imageplayvideo).performClick();
        assertTrue(SystemClock.uptimeMillis() - start < 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(made.get(made.size() - 1).isPlaying());
    }

    @Test
    public void aStreamThatFailsIsReleasedAndCanBeTriedAgain() {
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, -1)); // never ready
        // Setting station 1's stream as a data source throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.host() + "media/live1"), new IOException("bad stream"));
        show(1);
        View play = v(R.id.imageplayvideo);
        play.performClick();
        settle();
        // The failed player must be released (END state), play and thumbnail shown again, and the
        // failure reported.
        assertFailed(made);

        // The first dialog is kept so the second failure can be shown to raise a new one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        search("north"); // North TV, a video station with a stream that errs while it buffers
        play.performClick();
        settle();
        assertEquals(View.GONE, play.getVisibility());
        // Simulates an I/O error while the stream buffers; it must lead to the same release and a
        // new dialog.
        shadowOf(made.get(made.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        settle();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertFailed(made);
    }

    void assertFailed(List<MediaPlayer> made) {
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(made.size() - 1)).getState());
        assertEquals(View.VISIBLE, v(R.id.imageplayvideo).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.imagethumbvideo).getVisibility());
        assertServerCannotBeReached();
    }

    void bars(int visibility) {
        // Toolbar, tab menu, title layout and chat layout must all have the given visibility.
        for (View bar : new View[]{act.mToolbar, act.tabMenu, act.titleLayout, v(R.id.chatLayout)})
            assertEquals(visibility, bar.getVisibility());
    }

    @Test
    public void noStationLoadedMeansNoStream() {
        Url.host = "http://127.0.0.1:1/"; // nothing answers there
        show(1);
        assertServerCannotBeReached();
        // With no station data loaded, play raises an alert instead of starting a player.
        v(R.id.imageplayvideo).performClick();
        assertEquals("This station has no stream.", message());
    }

    /**
     * An event at (5, 5) with down time and event time 0 and no meta state.
     */
    static void touch(View view, int action) { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0)); }

    String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits (max ~10 s) for the chat's 3 s poll to bring a line holding text. */
    boolean chatShows(String text) throws InterruptedException {
        ListView chat = v(R.id.listLiveChat);
        // Each pass settles the main looper, scans every row of the adapter, which is null before
        // the first poll result, then sleeps 100 ms; 100 passes give the bound above.
        for (int i = 0; i < 100; i++) {
            settle();
            for (int k = 0; chat.getAdapter() != null && k < chat.getAdapter().getCount(); k++) {
                TextView row = chat.getAdapter().getView(k, null, chat).findViewById(R.id.txChatMessage);
                // contentEquals compares the CharSequence directly, so styled text still matches.
                if (text.contentEquals(row.getText())) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void memberPostsALineThatThePollBrings() throws Exception {
        // nanoTime makes the name and line unique, so a line left by an earlier post cannot
        // satisfy the check.
        String name = "Chat" + System.nanoTime(), line = "hello from " + name;
        Data.name = name; // as LoginFragment saves a login
        // Saving the login flag and username first makes the screen treat the user as a member
        // when it opens.
        SettingValue.saveData(act, Data.isLogin, "true");
        SettingValue.saveData(act, Data.username, name);
        show(1);
        EditText box = v(R.id.edtLiveChat);
        box.setText(line);
        // The send action must clear the box and post a chat line carrying this user's name, and
        // the poll must later bring the line back.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals("", box.getText().toString());
        assertTrue(server.chatLines().toString().contains("\"chatUser\":\"" + name + "\""));
        assertTrue(chatShows(line));
    }

    @Test
    public void theChatPollGoesOnAfterAFailedServerCheck() throws Exception {
        String name = "Chat" + System.nanoTime(), line = "again from " + name;
        Data.name = name;
        SettingValue.saveData(act, Data.isLogin, "true");
        SettingValue.saveData(act, Data.username, name);
        show(1);
        Url.host = "http://127.0.0.1:1/"; // the server check of the poll's next tick, 3 s on, fails
        // Forty passes of 100 ms give about 4 s of real time, long enough for the failing tick.
        for (int i = 0; i < 40; i++) {
            settle();
            Thread.sleep(100);
        }
        // Once the host is restored, the new line must still show up, which proves the poll kept
        // running after the failed check.
        Url.host = server.host();
        EditText box = v(R.id.edtLiveChat);
        box.setText(line);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertTrue(chatShows(line));
    }

    @Test
    public void guestTouchingTheChatBoxIsAskedToLogIn() {
        // As a guest, a touch down and up on the chat box brings the login prompt, and its
        // positive button must open the login screen.
        SettingValue.saveData(act, Data.isLogin, "false");
        show(1);
        View box = v(R.id.edtLiveChat);
        touch(box, MotionEvent.ACTION_DOWN);
        touch(box, MotionEvent.ACTION_UP);
        assertEquals("Please log in to chat.", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(current() instanceof LoginFragment);
    }
}
