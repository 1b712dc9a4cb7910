/*
 * These tests drive the News screen through MainActivity's tab bar, using the WebServiceStub
 * server, the activity and the settle() helper that ScreenTestBase sets up before each test. Most
 * tests open the list with openNews, then read rows through the grid's adapter with column, so the
 * checks do not depend on which rows are laid out. Searches go through search, which picks a
 * category, may set a date, types a keyword and taps Search, settling the main looper after each
 * step. Loaders run inline by default, but some tests swap in an executor that holds each task in
 * a list, to reach the loading states.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.kt.rradio.fragment.HomeFragment;
import com.kt.rradio.fragment.NewsDetailFragment;
import com.kt.rradio.fragment.NewsFragment;
import com.kt.rradio.utils.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News (screen 2) and its detail, from the tab menu, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ScreenTestBase {

    @Test
    public void gridCategoriesAndSearchNarrowingIt() {
        // openNews taps the tab and settles, so the loaders and the results they post to the main
        // looper have finished before the grid is read.
        View v = openNews();
        GridView grid = v.findViewById(R.id.gridNews);
        // The expected order is the adapter's order, with the first row first.
        assertEquals(Arrays.asList("City opens a new park", "Songkran สงกรานต์ water festival",
                "Top ten songs of the week", "Concert in Chiang Mai"), column(grid, R.id.titleNews));
        // Passing a null convertView makes the adapter build and bind a fresh row for position 0.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("A green space by the river.", text(row, R.id.descriptNews));
        assertEquals("2025-06-01 10:00:00", text(row, R.id.dateNews));
        Spinner spin = v.findViewById(R.id.spinCategory);
        SpinnerAdapter cats = spin.getAdapter();
        // Three rows are expected: the fixed first row, then two categories, so index 2 is
        // Entertainment.
        assertEquals(3, cats.getCount());
        assertEquals("หมวดหมู่ค้นหา", text(cats.getView(0, null, spin), R.id.txCategory));
        assertEquals("Entertainment", text(cats.getView(2, null, spin), R.id.txCategory));

        // Entertainment holds two news; the keyword (with a space, any case) keeps the chart
        search(v, 2, "top TEN");
        assertEquals(Arrays.asList("Top ten songs of the week"), column(grid, R.id.titleNews));
    }

    @Test
    public void searchMatchingNothingEmptiesTheGrid() {
        View v = openNews();
        // no Local news on 3 June
        search(v, 1, "", 2025, 5, 3);
        // A search that matches nothing leaves an adapter with zero rows.
        assertEquals(0, ((GridView) v.findViewById(R.id.gridNews)).getAdapter().getCount());
    }

    @Test
    public void detailWithTagsGalleryShareRecommendedAndPlay() {
        View v = openNews();
        GridView grid = v.findViewById(R.id.gridNews);
        // The item click opens the first news; the share link checked below shows it has id 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Settling commits the fragment change, so current() returns the detail.
        settle();
        NewsDetailFragment f = (NewsDetailFragment) current();
        View d = f.getView();
        assertEquals("City opens a new park", text(d, R.id.detailTitle));
        assertEquals("2025-06-01 10:00:00", text(d, R.id.detailDate));
        // trim makes the check ignore whitespace around the description.
        assertEquals("The park by the river opened on Sunday.", text(d, R.id.detailDescript).trim());
        ViewGroup tags = d.findViewById(R.id.detailTagLinear);
        // With id 0, column reads each child of the tag row as a TextView: a label, then each tag,
        // with " | " after every tag but the last.
        assertEquals(Arrays.asList("Tags : ", "Bangkok | ", "Community"), column(tags, 0));
        ViewGroup recom = d.findViewById(R.id.contentrecommended);
        // The recommended box is a plain row layout, so column reads its children, and exactly one
        // recommended news is expected here.
        assertEquals(Arrays.asList("Songkran สงกรานต์ water festival"), column(recom, R.id.titleNews));

        ViewGroup gallery = d.findViewById(R.id.detailOtherImage);
        assertEquals(2, gallery.getChildCount());
        // Tapping the second thumbnail should open a dialog whose pager holds both images and
        // starts at index 1.
        gallery.getChildAt(1).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Dismissing the image dialog leaves only the screen itself for the taps that follow.
        full.dismiss();

        d.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity returns the next started intent, which is a chooser; the real
        // share intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the server host followed by page/news/ and the news id, 1.
        assertEquals(server.host() + "page/news/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // the stream takes two seconds to buffer: the tap returns at once, and playback starts after
        List<DataSource> played = new ArrayList<>();
        // Every data source given to a ShadowMediaPlayer is recorded and reported with a duration
        // of 1000 ms and a preparation delay of 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 2000);
        });
        long tapped = SystemClock.uptimeMillis();
        d.findViewById(R.id.imageplayvideo).performClick();
        // An unchanged uptime shows the tap did not advance the clock, so preparing the player did
        // not hold up the click.
        assertEquals(tapped, SystemClock.uptimeMillis());
        assertEquals(Arrays.asList(DataSource.toDataSource(server.host() + "media/news1.mp4")), played);
        // Advancing the clock by the 2000 ms preparation delay lets the player finish preparing,
        // after which the duration is 1000 and playback is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1000, f.getDuration());
        assertTrue(f.isPlaying());
        assertEquals(View.GONE, d.findViewById(R.id.imageplayvideo).getVisibility());

        // the tag Bangkok lists its news
        tags.getChildAt(1).performClick();
        settle();
        // Tapping a tag should replace the detail with a NewsFragment that lists only the news
        // carrying that tag.
        GridView tagged = ((NewsFragment) current()).getView().findViewById(R.id.gridNews);
        assertEquals(Arrays.asList("City opens a new park", "Songkran สงกรานต์ water festival"),
                column(tagged, R.id.titleNews));
    }

    @Test
    public void newsOpenAndSearchOnAServerThatHangsLeaveTheScreenFree() throws Exception {
        // Position 2 of displayView is the News screen.
        whileServerHangs(() -> show(2));
        assertServerCannotBeReached();
        View v = current().getView();
        whileServerHangs(() -> {
            // Search is tapped again while the server still hangs, and it too must not keep the
            // main thread waiting.
            v.findViewById(R.id.btnSearch).performClick();
            settle();
        });
        assertServerCannotBeReached();
    }

    @Test
    public void newsOnAServerThatAnswersAnErrorPage() {
        // The server answers under the gone/ path, but not with the lists the screen expects.
        Url.host = server.host() + "gone/";
        View v = show(2).getView();
        Spinner spin = v.findViewById(R.id.spinCategory);
        // With no categories loaded, only the fixed first row is left in the spinner.
        assertEquals(1, spin.getAdapter().getCount());
        assertEquals("หมวดหมู่ค้นหา", text(spin.getAdapter().getView(0, null, spin), R.id.txCategory));
    }

    @Test
    public void leavingTheNewsListOrADetailWhileTheyLoad() {
        View v = openNews();
        GridView grid = v.findViewById(R.id.gridNews);
        List<Runnable> pending = new ArrayList<>();
        // From here on, each loader's Runnable is added to pending and not run until the test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        loadingThenBack(pending); // the detail and its recommended news are held back
        // Tapping the News tab while the detail is still loading replaces the detail, so its held
        // loaders finish later with no screen to fill.
        act.findViewById(R.id.tabNews).performClick();
        loadingThenBack(pending); // the list and categories are held back too
        act.findViewById(R.id.tabHome).performClick();
        settle();
        // Every held task is run last, with the main looper drained after each, so late results
        // land after Home is shown; the screen must still be Home afterwards.
        while (!pending.isEmpty()) {
            pending.remove(0).run();
            settle();
        }
        assertEquals(HomeFragment.class, current().getClass());
    }

    /**
     * Runs the tasks held back, a round at a time, until the screen shows its loading dialog, then
     * closes that dialog as Back does.
     */
    private void loadingThenBack(List<Runnable> pending) {
        settle();
        // Each round runs a copy of pending, so loaders started during the round wait for the next
        // one.
        while (!ShadowDialog.getLatestDialog().isShowing()) {
            for (Runnable r : new ArrayList<>(pending)) {
                pending.remove(r);
                r.run();
            }
            settle();
        }
        // cancel rather than dismiss, so the dialog's cancel handling runs as it does for Back.
        ShadowDialog.getLatestDialog().cancel();
    }

    private View openNews() {
        act.findViewById(R.id.tabNews).performClick();
        settle();
        return ((NewsFragment) current()).getView();
    }

    /** Picks the category row, types the keyword, sets a date (y, m, d) in the picker if given, taps Search. */
    private void search(View v, int category, String keyword, int... date) {
        ((Spinner) v.findViewById(R.id.spinCategory)).setSelection(category);
        // Settling lets the selection callback run before the date and keyword are set.
        settle();
        if (date.length > 0) {
            v.findViewById(R.id.spinDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months count from zero, so (2025, 5, 3) is 3 June and the field should read
            // "2025-06-03".
            picker.updateDate(date[0], date[1], date[2]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(String.format("%d-%02d-%02d", date[0], date[1] + 1, date[2]), text(v, R.id.spinDate));
        }
        ((EditText) v.findViewById(R.id.edtSearch)).setText(keyword);
        v.findViewById(R.id.btnSearch).performClick();
        settle();
    }

    /** The text of view id in each row of a grid (bound through its adapter) or a row layout. */
    private static List<String> column(ViewGroup g, int id) {
        List<String> out = new ArrayList<>();
        // A GridView is read through its adapter; any other group is read through its laid-out
        // children.
        int n = g instanceof GridView ? ((GridView) g).getAdapter().getCount() : g.getChildCount();
        for (int i = 0; i < n; i++) {
            View row = g instanceof GridView ? ((GridView) g).getAdapter().getView(i, null, g) : g.getChildAt(i);
            // An id of 0 means each row is itself the TextView.
            out.add(id == 0 ? ((TextView) row).getText().toString() : text(row, id));
        }
        return out;
    }
}
