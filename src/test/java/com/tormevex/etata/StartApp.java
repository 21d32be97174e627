/*
 * Runs as a single Robolectric test with native graphics, so views draw into real bitmaps. The
 * steps run in a fixed order. First the splash is drawn after 1.5 s. Then the main tab screen is
 * built from the intent the splash starts. Then the four tabs are clicked in turn, one second
 * apart, and each screenshot is named after its step number.
 */
package com.tormevex.etata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): starts the server stand-in, runs the app from its launcher as the
 * host would, and saves a screenshot of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the splash, so the splash's first requests reach it.
        StubServer server = StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(splash, "1-splash");
        Intent next = SplashTest.waitForNextActivity(splash, 8000);
        // Robolectric does not launch a started activity itself, so the splash's intent is used to
        // build the next screen by hand.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = {"home", "discovery", "social", "me"};
        int[] tabs = {R.id.tabHome, R.id.tabDiscovery, R.id.tabSocial, R.id.tabMe};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // Names run from 2-tab-home to 5-tab-me, after 1-splash.
            screenshot(main, (i + 2) + "-tab-" + names[i]);
        }
        server.stop();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Lays out the window at a fixed 480 by 800 pixels, so every screenshot has the same size
        // whatever the device config.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs returns false when the directory
        // already exists, and that result is not used.
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // The quality of 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
