/*
 * A single test that acts as a launcher: it starts WebServiceStub, points Url.host at it or at the
 * rradio.host property, builds MainActivity and shows the screen given by the screen property,
 * which defaults to 0. After a wait it prints the text of every shown TextView, depth first, and
 * saves a PNG of the whole window.
 */
package com.kt.rradio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kt.rradio.utils.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import webservice.WebServiceStub;

/**
 * The start: runs the app with Robolectric as its host, against the web service stand-in.
 * mvn -B test -Dtest=StartApp -Dscreen=N prints the texts of screen N and saves target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub server = WebServiceStub.start();
        // The rradio.host system property, when set, replaces the local server's address.
        Url.host = System.getProperty("rradio.host", server.host());
        int screen = Integer.getInteger("screen", 0);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        act.displayView(screen);
        // let the loaders and image loads finish
        for (int i = 0; i < 40; i++) {
            // Each of the 40 rounds advances the main looper by 50 ms and sleeps 50 ms, giving
            // about two seconds to both posted work and work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = act.getWindow().getDecorView();
        print(root);
        // NATIVE graphics mode lets draw render real pixels into this bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String png = "target/screen-" + screen + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
        server.stop();
    }

    static void print(View v) {
        // Views that are not shown, and all of their children, are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
