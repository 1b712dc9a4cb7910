/*
 * Robolectric tests of MainActivity's shell: the start screen and its Picasso-loaded picture, that
 * each tab puts the matching fragment into the body, and that back from a news detail restores the
 * news list and its title. The first test runs in native graphics mode so the downloaded bitmap is
 * really decoded and its size and pixels can be checked.
 */
package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.fragment.AboutUsFragment;
import com.kt.rradio.fragment.ContactFragment;
import com.kt.rradio.fragment.HomeFragment;
import com.kt.rradio.fragment.LinkFragment;
import com.kt.rradio.fragment.LiveFragment;
import com.kt.rradio.fragment.LoginFragment;
import com.kt.rradio.fragment.NewsDetailFragment;
import com.kt.rradio.fragment.NewsFragment;
import com.kt.rradio.fragment.ScheduleFragment;
import com.kt.rradio.fragment.StationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsOnTheHomeScreen() throws InterruptedException {
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Welcome", ((TextView) act.findViewById(R.id.label)).getText().toString());
        assertEquals("Home", ((TextView) act.findViewById(R.id.title)).getText().toString());
        // Picasso fetches and decodes on its own threads and hands the picture over on the main looper
        ImageView picture = (ImageView) act.findViewById(R.id.testpicasso);
        // Up to 100 passes of 50 ms looper idling plus 50 ms sleep, about 10 s, stopping once a
        // bitmap has arrived.
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Bitmap bmp = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // 150 by 150 with a transparent corner and an opaque centre shows that a real picture was
        // decoded and set.
        assertEquals(150, bmp.getWidth());
        assertEquals(150, bmp.getHeight());
        assertEquals(Color.TRANSPARENT, bmp.getPixel(0, 0));
        assertNotEquals(Color.TRANSPARENT, bmp.getPixel(75, 75));
    }

    @Test
    public void eachTabPutsItsScreenInTheBody() {
        // Tabs and screens are parallel arrays; Home comes last, so every earlier click swaps in a
        // screen other than the start screen.
        int[] tabs = {R.id.tabLive, R.id.tabNews, R.id.tabSchedule, R.id.tabStation, R.id.tabLink,
                R.id.tabAbout, R.id.tabContact, R.id.tabLogin, R.id.tabHome};
        Class<?>[] screens = {LiveFragment.class, NewsFragment.class, ScheduleFragment.class,
                StationFragment.class, LinkFragment.class, AboutUsFragment.class, ContactFragment.class,
                LoginFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            act.findViewById(tabs[i]).performClick();
            settle();
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(screens[i], current().getClass());
        }
    }

    @Test
    public void backFromANewsDetailShowsTheNewsList() {
        show(2);
        GridView grid = (GridView) act.findViewById(R.id.gridNews);
        // Clicks the first news item with position 0 and id 0, which must open its detail.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        assertTrue(current() instanceof NewsDetailFragment);
        // Back must return to the news list, not to the home screen, and restore its title.
        act.onBackPressed();
        settle();
        assertTrue(current() instanceof NewsFragment);
        assertEquals("News", ((TextView) act.findViewById(R.id.title)).getText().toString());
    }
}
