/*
 * Shows a full-screen splash screen that asks for a native ad, shows its image, and counts down
 * five seconds on a skip button before leaving. A Timer ticks once a second on its own thread and
 * posts updateCountdown to the main-thread handler. The splash ends through finishSplash in
 * several ways: the countdown reaching zero, the skip button, a tap on a loaded ad, a failed
 * ad-config load, no network, or a relaunch with no splash ads. The finished flag makes that
 * method act only once, and the main screen is opened only when startType is 0.
 */
package com.tormevex.etata;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ActionEvent;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.IListener;
import com.tormevex.base.util.DeviceUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.NativeResponseHandler;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ETActivity {
    private TataNative requestSplashAd;
    NativeResponse splashAd;

    ImageView mainImage;
    TextView jumpButton;
    Timer countdownTimer;
    Handler handler = new Handler();
    /**
     * Several paths call finishSplash, and a timer tick may already be posted when one of them
     * fires, so this flag stops the main screen from being opened twice.
     */
    private boolean finished = false;

    long startTime = 0;
    String skipText = "跳过广告";

    /**
     * Read from the "startType" intent extra, default 0; 0 opens the main screen on finish, and 1
     * together with an empty splash list skips the splash at once.
     */
    private int startType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatGraph.openSession();

        User user = UserDataMan.getUserDataMan().getUser();
        if (user != null) {
            StatGraph.setUser(user.getOpenId(), user.getLoginType(), user.getNickname());
        }

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        startType = getIntent().getIntExtra("startType", 0);

        mainImage = (ImageView) this.findViewById(R.id.mainimage);
        jumpButton = (TextView) this.findViewById(R.id.jumpBtn);

        // onFailed leaves splashAd null, which keeps the image tap below inert. A response is
        // stored, its picture shown in mainImage and its impression recorded on that view.
        requestSplashAd = new TataNative(this, "etata-splash", new NativeResponseHandler() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onResponse(NativeResponse response) {
                splashAd = response;
                ImageManager.bindImage(mainImage, response.getMainImageUrl());
                response.recordImpression(mainImage);
            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashAd != null) {
                    // The timer is cancelled before the ad handles the click so that no further
                    // ticks reach updateCountdown after the splash closes.
                    countdownTimer.cancel();
                    splashAd.onClick(v);
                    finishSplash();
                }
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownTimer.cancel();
                finishSplash();
            }
        });
        startTime = System.currentTimeMillis();

        loadAdConfigs();
        requestSplashAd();

        // A delay of 0 makes the first tick show the full count at once; later ticks follow every
        // 1000 ms.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the view update is
                // posted to the handler, which was created with the activity on the main thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            }
        }, 0, 1000);

        // a relaunch (startType 1) without any splash ad skips the splash
        boolean notGetAds = AdMgr.getAdMgr().getSplash().size() < 1;
        if (notGetAds && startType == 1) {
            notGetAds = true;
        } else {
            notGetAds = false;
        }

        // Offline, or a relaunch with no splash ads, closes the splash at once without waiting for
        // the countdown or the ad.
        if (!DeviceUtils.isNetworkAvailable(this) || notGetAds) {
            countdownTimer.cancel();
            finishSplash();
        }
    }

    final void updateCountdown() {
        // Elapsed milliseconds are floored to whole seconds, e.g. 2300 ms gives 2 and shows (3);
        // at 5000 ms or later time is 0 or less and the splash closes.
        long interval = System.currentTimeMillis() - startTime;
        // five-second countdown shown on the skip button
        int time = (int) (5 - interval / 1000);
        jumpButton.setText(skipText + "(" + time + ")");

        if (time <= 0) {
            countdownTimer.cancel();
            finishSplash();
        }
    }

    private void requestSplashAd() {
        requestSplashAd.makeRequest();
    }

    private void loadAdConfigs() {
        AdMgr.getAdMgr().loadAdConfigsFromServer(new IListener.SimpleListener() {
            @Override
            public void onEvent(ActionEvent event) {
                boolean success = (Boolean) event.getData2();
                if (!success) {
                    countdownTimer.cancel();
                    // Shows (0) so the label matches the forced close when the config load reports
                    // failure.
                    jumpButton.setText(skipText + "(0)");
                    finishSplash();
                }
            }
        });
    }

    public void finishSplash() {
        if (!finished) {
            finished = true;
            // Any other startType only closes this activity.
            if (startType == 0)
                ActicleOpener.openMain(MainActivity.this);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the full-screen flag added in onCreate before the window goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        countdownTimer.cancel();
        super.onDestroy();
    }
}
