/*
 * These tests cover the Schedule screen (position 3) and the Station screen (position 4). For
 * Schedule, loaders are often held in the pending list from ScreenTestBase, so each stage of the
 * category, channel and topic spinner chain can be checked while its data is still loading: round
 * runs one batch of held loaders, and load runs them until none are left. For Station, the region
 * buttons and list taps drive the station list, the detail text and the single marker and camera
 * target of the GoogleMap held by the SupportMapFragment. Both screens are also run against a
 * server that hangs and against one that answers with an error page.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.kt.rradio.fragment.HomeFragment;
import com.kt.rradio.utils.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * pickDate, assertAt and rows are used by more than one test here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleStationTest extends ScreenTestBase {

    @Test
    public void scheduleListsAndTheSpinnerChainNarrowsASearch() {
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        act.findViewById(R.id.tabSchedule).performClick();
        settle();
        // After this round the category loader has been started but is still held, so its loading
        // label shows and the spinner stays hidden.
        round(); // the server check
        assertEquals(View.VISIBLE, act.findViewById(R.id.txLoadingcategory).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.spinCategory).getVisibility());
        // load also runs the loaders that held loaders start, until pending is empty.
        load();
        ListView list = (ListView) act.findViewById(R.id.listSchedule);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning News", text(row, R.id.titleSchedule));
        // Each row shows its date as dd/MM/yyyy, then a separator, then the start and end times.
        assertEquals("01/06/2025 |  เวลา 06:00-08:00", text(row, R.id.datetimeSchedule));

        Spinner category = (Spinner) act.findViewById(R.id.spinCategory);
        Spinner channel = (Spinner) act.findViewById(R.id.spinChannel);
        Spinner topic = (Spinner) act.findViewById(R.id.spinStation);
        // rows reads each adapter row as a TextView and joins them in List.toString form.
        assertEquals("[หมวดหมู่ค้นหา, Television, Radio]", rows(category));
        // Selecting Television starts the channel loader; while it is held, the channel label
        // shows and the channel spinner is hidden.
        category.setSelection(1);
        settle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.txLoadingChannel).getVisibility());
        assertEquals(View.GONE, channel.getVisibility());
        load();
        assertEquals(View.GONE, act.findViewById(R.id.txLoadingChannel).getVisibility());
        // Every spinner starts with a fixed first row ahead of the loaded names.
        assertEquals("[สถานี, Bangkok TV, North TV]", rows(channel));
        channel.setSelection(1);
        settle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.txLoadingStation).getVisibility());
        assertEquals(View.GONE, topic.getVisibility());
        load();
        assertEquals(View.VISIBLE, topic.getVisibility());
        assertEquals("[รายการ, Morning News, Talk Tonight]", rows(topic));
        topic.setSelection(1);
        settle();

        // Month 5 is June, counted from zero.
        pickDate(2025, 5, 1);
        assertEquals("2025-06-01", ((TextView) act.findViewById(R.id.spinDate)).getText().toString());
        act.findViewById(R.id.btn_searchSchedule).performClick();
        // With category, channel, topic and date all set, the search should narrow the five
        // programmes to one.
        load();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("01/06/2025 |  เวลา 06:00-08:00",
                text(list.getAdapter().getView(0, null, list), R.id.datetimeSchedule));
    }

    @Test
    public void aScheduleSearchThatMatchesNothingEmptiesTheList() {
        // Here loaders run inline, so show(3) returns a loaded screen.
        show(3);
        ListView list = (ListView) act.findViewById(R.id.listSchedule);
        // No programme is on 3 June, so the search must empty the list.
        pickDate(2025, 5, 3);
        act.findViewById(R.id.btn_searchSchedule).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void scheduleOpenAndSearchOnAServerThatHangsLeaveTheScreenFree() throws Exception {
        whileServerHangs(() -> show(3));
        assertServerCannotBeReached();
        whileServerHangs(() -> {
            act.findViewById(R.id.btn_searchSchedule).performClick();
            settle();
        });
        assertServerCannotBeReached();
    }

    @Test
    public void leavingTheScheduleWhileItLoads() {
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        act.findViewById(R.id.tabSchedule).performClick();
        settle();
        while (ShadowDialog.getLatestDialog() == null) round(); // until the loaders are held back
        ShadowDialog.getLatestDialog().cancel(); // Back closes the loading dialog
        act.findViewById(R.id.tabHome).performClick();
        // Settling shows Home, and load then runs the loaders left over from the closed schedule;
        // they must not bring the schedule back.
        settle();
        load();
        assertEquals(HomeFragment.class, current().getClass());
    }

    @Test
    public void stationListAddressAndTheSingleMarkerFollowRegionAndTap() {
        act.findViewById(R.id.tabStation).performClick();
        settle();
        ListView list = (ListView) act.findViewById(R.id.listStation);
        TextView detail = (TextView) act.findViewById(R.id.txStationDetail);
        // The map is the GoogleMap inside the child SupportMapFragment, so markers and camera can
        // be read directly.
        GoogleMap map = ((SupportMapFragment) current().getChildFragmentManager()
                .findFragmentById(R.id.map_station)).getMap();
        assertEquals("[Bangkok TV, Bangkok FM]", rows(list));
        // The detail text is the station name, a newline, then its address, for the first station
        // of the default region.
        assertEquals("Bangkok TV\n1 Rama IV Road, Bangkok", detail.getText().toString());
        assertAt(map, 13.73, 100.54);

        // The center button replaces the list with that region's stations only.
        act.findViewById(R.id.center).performClick();
        assertEquals("[Central FM]", rows(list));
        // Tapping a row updates the detail, and assertAt checks that the one marker and the camera
        // both moved there.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Central FM\nAyutthaya", detail.getText().toString());
        assertAt(map, 14.3532, 100.5689);

        // Each pair is a toggle icon and the section it hides; two taps must hide the section,
        // then show it again.
        int[][] icons = {{R.id.iconRSegment, R.id.segemntContent}, {R.id.iconRDetail, R.id.detailContent},
                {R.id.iconRMap, R.id.map_station}};
        for (int[] icon : icons) {
            View section = act.findViewById(icon[1]);
            act.findViewById(icon[0]).performClick();
            assertEquals(View.GONE, section.getVisibility());
            act.findViewById(icon[0]).performClick();
            assertEquals(View.VISIBLE, section.getVisibility());
        }
    }

    @Test
    public void stationOnAServerThatHangsStillTakesRegionTaps() throws Exception {
        whileServerHangs(() -> show(4));
        assertServerCannotBeReached();
        ListView list = (ListView) act.findViewById(R.id.listStation);
        act.findViewById(R.id.center).performClick();
        // With no stations loaded, a region tap leaves the list with no adapter at all.
        assertNull(list.getAdapter());
    }

    @Test
    public void scheduleAndStationOnAServerThatAnswersAnErrorPage() {
        // the server answers, but with an error page instead of the lists
        Url.host = server.host() + "gone/";
        show(3);
        // With the error page, only the fixed first row of the category spinner is left.
        assertEquals("[หมวดหมู่ค้นหา]", rows((Spinner) act.findViewById(R.id.spinCategory)));

        show(4);
        ListView list = (ListView) act.findViewById(R.id.listStation);
        // The station list gets no adapter, either on opening or after a region tap.
        assertNull(list.getAdapter());
        act.findViewById(R.id.north).performClick();
        assertNull(list.getAdapter());
    }

    void assertAt(GoogleMap map, double lat, double lon) {
        // Exactly one marker is expected, so each move must replace the earlier marker rather than
        // add a second one.
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        // Coordinates are compared as "lat,lon" strings, which requires the exact double values,
        // not values within a tolerance.
        assertEquals(lat + "," + lon, at.latitude + "," + at.longitude);
        assertEquals(lat + "," + lon, map.getCameraTarget().latitude + "," + map.getCameraTarget().longitude);
    }

    /** Runs the loaders held back now, then the main looper. */
    void round() {
        settle();
        // Running a copy limits the round to loaders held at its start; any they start stay in
        // pending.
        for (Runnable r : new ArrayList<>(pending)) {
            pending.remove(r);
            r.run();
        }
        settle();
    }

    /** Runs the loaders held back, and those they start, with the main looper between. */
    void load() {
        settle();
        while (!pending.isEmpty()) {
            // Taking from the head until pending is empty also runs loaders added during the loop.
            pending.remove(0).run();
            settle();
        }
    }

    void pickDate(int year, int month, int day) {
        act.findViewById(R.id.spinDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePickerDialog, so (2025, 5, 1) is 1 June.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static String rows(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return l.toString();
    }
}
