package com.tormevex.base.http;

import android.os.Handler;

public class ThreadHelper {
    public interface BackThreadListener {
        void background();
    }

    public static void run(final BackThreadListener listener) {
        runInThread(new Runnable() {
            @Override
            public void run() {
                listener.background();
            }
        });
    }

    /** Runs the task in the background; the task posts to the handler what the screen must show. */
    public static void run(Runnable task, Handler handler) {
        runInThread(task);
    }

    public static void runInThread(Runnable task) {
        new Thread(task).start();
    }
}
