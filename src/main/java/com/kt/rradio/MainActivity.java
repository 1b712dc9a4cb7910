/*
 * Hosts every screen of the app in one activity. onCreate wires the tab buttons, reads the stored
 * username into Data.name and shows the home screen. Each tab tap, and each back press while a
 * news detail shows, goes through displayView, which swaps the fragment in container_body and sets
 * the title. An index in tabs is the displayView position of that button's screen, so the tabs
 * array and the switch must change together. The login and forgot-password screens receive this
 * activity itself.
 */
package com.kt.rradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.kt.rradio.fragment.AboutUsFragment;
import com.kt.rradio.fragment.ContactFragment;
import com.kt.rradio.fragment.ForgotFragment;
import com.kt.rradio.fragment.HomeFragment;
import com.kt.rradio.fragment.LinkFragment;
import com.kt.rradio.fragment.LiveFragment;
import com.kt.rradio.fragment.LoginFragment;
import com.kt.rradio.fragment.NewsFragment;
import com.kt.rradio.fragment.RegisterFragment;
import com.kt.rradio.fragment.ScheduleFragment;
import com.kt.rradio.fragment.StationFragment;
import com.kt.rradio.utils.Data;
import com.kt.rradio.utils.SettingValue;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public View mToolbar, tabMenu, titleLayout;
    TextView title;

    // tab-menu buttons, each at the index of its screen in displayView
    int[] tabs = {R.id.tabHome, R.id.tabLive, R.id.tabNews, R.id.tabSchedule, R.id.tabStation,
            R.id.tabLink, R.id.tabAbout, R.id.tabContact, 0, R.id.tabLogin};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        tabMenu = findViewById(R.id.tabMenu);
        titleLayout = findViewById(R.id.titleLayout);
        title = (TextView) findViewById(R.id.title);
        // Slot 8 holds 0 because Register has no tab button, so the check skips it instead of
        // looking up a view for it.
        for (int id : tabs) {
            if (id != 0) findViewById(id).setOnClickListener(this);
        }
        // The name must be read before the first screen is built; it is "" when no username is
        // stored.
        Data.name = SettingValue.getData(this, Data.username, "");
        // Position 0 is the home screen.
        displayView(0);
    }

    @Override
    public void onClick(View v) {
        // Searches tabs for the tapped view's id and uses the index found as the screen position;
        // for example tabLive sits at index 1, so it opens LiveFragment.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v.getId()) displayView(i);
        }
    }

    /**
     * Puts the screen of that position in container_body and shows its title.
     */
    public void displayView(int position) {
        Fragment fragment;
        String name;
        // Positions 8 and 11 have no tab. Position 10, and any position outside 0 to 9 and 11,
        // returns here and leaves both the screen and the title as they were.
        switch (position) {
            case 0: fragment = new HomeFragment(); name = "Home"; break;
            case 1: fragment = new LiveFragment(); name = "Live"; break;
            case 2: fragment = new NewsFragment(); name = "News"; break;
            case 3: fragment = new ScheduleFragment(); name = "Schedule"; break;
            case 4: fragment = new StationFragment(); name = "Station"; break;
            case 5: fragment = new LinkFragment(); name = "Links"; break;
            case 6: fragment = new AboutUsFragment(); name = "About us"; break;
            case 7: fragment = new ContactFragment(); name = "Contact"; break;
            case 8: fragment = new RegisterFragment(); name = "Register"; break;
            case 9: fragment = new LoginFragment(this); name = "Login"; break;
            case 11: fragment = new ForgotFragment(this); name = "Forgot password"; break;
            default: return;
        }
        // replace drops the current screen, and no back-stack entry is added, so back never
        // returns to an earlier screen through the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        title.setText(name);
    }

    @Override
    public void onBackPressed() {
        // While a news detail shows, back opens the news list at position 2 instead of leaving the
        // activity.
        if (Data.isDetail) {
            displayView(2);
        } else {
            super.onBackPressed();
        }
    }
}
