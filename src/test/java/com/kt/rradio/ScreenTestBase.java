package com.kt.rradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.kt.rradio.utils.Url;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

/** Starts the web service stand-in, points Url.host at it and builds MainActivity. */
public abstract class ScreenTestBase {
    protected static WebServiceStub server;
    protected MainActivity act;
    /** Loaders held back by a test that sets ShadowPausedAsyncTask.overrideExecutor(pending::add). */
    protected final List<Runnable> pending = new ArrayList<>();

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

    /**
     * Runs step on the main thread while Url.host takes connections and answers nothing, with the
     * loaders on a thread of their own, and asserts that step did not wait for that server. After
     * three seconds the server goes away, failing every request it holds; once the loaders are done
     * their results are handed to the main thread, where later loaders run at once again.
     */
    protected void whileServerHangs(Runnable step) throws Exception {
        ExecutorService loaders = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(loaders);
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Url.host = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        ScheduledExecutorService closer = Executors.newSingleThreadScheduledExecutor();
        closer.schedule(() -> {
            silent.close();
            return null;
        }, 3, TimeUnit.SECONDS);
        closer.shutdown();
        long start = System.nanoTime();
        step.run();
        long took = (System.nanoTime() - start) / 1000000;
        assertTrue("the main thread waited " + took + " ms for the server", took < 2000);
        Thread.sleep(3500);
        loaders.shutdown();
        loaders.awaitTermination(10, TimeUnit.SECONDS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        settle();
    }

    /** Runs the loaders held back, with the main looper between, until a progress dialog shows. */
    protected void loadUntilProgressShows() {
        settle();
        for (Dialog d; !((d = ShadowDialog.getLatestDialog()) instanceof ProgressDialog && d.isShowing()); ) {
            pending.remove(0).run();
            settle();
        }
    }

    /** The latest alert shows that the server cannot be reached; it is closed. */
    protected static void assertServerCannotBeReached() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("The server cannot be reached.", shadowOf(alert).getMessage().toString());
        alert.dismiss();
    }

    protected Fragment current() {
        return act.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
