package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    @Test
    public void startsOnTheHomeScreen() {
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Welcome", ((TextView) act.findViewById(R.id.label)).getText().toString());
        assertEquals("Home", ((TextView) act.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void eachTabPutsItsScreenInTheBody() {
        int[] tabs = {R.id.tabLive, R.id.tabNews, R.id.tabSchedule, R.id.tabStation, R.id.tabLink,
                R.id.tabAbout, R.id.tabContact, R.id.tabLogin, R.id.tabHome};
        Class<?>[] screens = {LiveFragment.class, NewsFragment.class, ScheduleFragment.class,
                StationFragment.class, LinkFragment.class, AboutUsFragment.class, ContactFragment.class,
                LoginFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            act.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(screens[i], current().getClass());
        }
    }

    @Test
    public void backFromANewsDetailShowsTheNewsList() {
        show(2);
        GridView grid = (GridView) act.findViewById(R.id.gridNews);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        assertTrue(current() instanceof NewsDetailFragment);
        act.onBackPressed();
        settle();
        assertTrue(current() instanceof NewsFragment);
        assertEquals("News", ((TextView) act.findViewById(R.id.title)).getText().toString());
    }
}
