package com.kt.rradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.kt.rradio.utils.Url;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import webservice.WebServiceStub;

/** Starts the web service stand-in, points Url.host at it and builds MainActivity. */
public abstract class ScreenTestBase {
    protected static WebServiceStub server;
    protected MainActivity act;

    @Before
    public void startApp() throws IOException {
        if (server == null) server = WebServiceStub.start();
        Url.host = server.host();
        // loaders run as soon as they are started; their results arrive on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    protected void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows screen position through displayView and returns the fragment in container_body. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T show(int position) {
        act.displayView(position);
        settle();
        return (T) current();
    }

    /** The text of the TextView id inside v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected Fragment current() {
        return act.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
