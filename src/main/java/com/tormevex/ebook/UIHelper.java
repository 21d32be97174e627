package com.tormevex.ebook;

import android.content.Context;
import android.content.res.Resources;

/** Screen sizes and dp to pixels. */
public class UIHelper {
    public static int dip2px(Context context, int dip) {
        return DensityUtil.dip2px(context, dip);
    }

    /** Pixels per dp of the screen. */
    public static float getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** That part of the screen's width. */
    public static int getScreenWidth(Context context, float ratio) {
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
