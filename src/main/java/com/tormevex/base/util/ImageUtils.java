package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Decodes bitmaps from the app's resources and from files; null where there is none. */
public class ImageUtils {
    public static Bitmap readBitMap(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap readBitMapByFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
