package com.tormevex.base.util;

import android.content.Context;
import android.widget.Toast;

import com.tormevex.base.ETApplication;

public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shown through the application, for callers that hold no context. */
    public static void show(String msg) {
        show(ETApplication.getInstance(), msg);
    }
}
