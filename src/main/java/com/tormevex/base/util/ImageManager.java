/*
 * Three shared static pieces work together: a two-thread pool that downloads and reshapes bitmaps,
 * an LRU cache keyed by the URL plus the shape arguments, and a weak map from each view to the key
 * it asked for most recently. bind records the request first, then either applies a cached bitmap
 * at once on the calling thread or queues fetch and then shape on the pool. The pool caches the
 * result and posts it to the main thread, where it is applied only if the view's latest key still
 * matches. Because the map holds views weakly, views that are no longer referenced drop out of it.
 */
package com.tormevex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView: fetched in the background, kept in a memory cache, and set
 * on the main thread if the view still wants that URL (list rows are reused). The round forms
 * round the corners by the given radius; the center-crop form first cuts the image to
 * width/height = ratio.
 */
public class ImageManager {
    /**
     * Finished bitmaps are posted here so that views are only touched on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    /**
     * LruCache counts entries unless sizeOf is overridden, so this holds up to 64 bitmaps whatever
     * their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
    /**
     * Written by bind and read by the posted check, under the same lock each time.
     */
    private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    /** Drops the images kept in memory. */
    public static void clearCache() {
        cache.evictAll();
    }

    public static void bindImage(ImageView view, String url) {
        bind(view, url, 0, 0f);
    }

    public static void bindCircleImage(ImageView view, String url, int radius) {
        bind(view, url, radius, 0f);
    }

    public static void bindCircleImageCenterCrop(ImageView view, String url, int radius, float ratio) {
        bind(view, url, radius, ratio);
    }

    /** The page image of the click-read reader, whole, so that its spots keep their places. */
    public static void bindAnchorImage(ImageView view, String url) {
        bind(view, url, 0, 0f);
    }

    private static void bind(final ImageView view, final String url, final int radius, final float ratio) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The radius and ratio are part of the key, so the same URL shaped differently is cached
        // apart. For example, url u with radius 8 and ratio 0f gives u + "#8#0.0".
        final String key = url + "#" + radius + "#" + ratio;
        synchronized (wanted) {
            // The key is recorded before the cache check, so a cache hit also cancels any load
            // still pending for an earlier URL on this view.
            wanted.put(view, key);
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any failure while downloading or decoding is only logged, and the view keeps
                    // whatever it showed.
                    bitmap = shape(fetch(url), radius, ratio);
                } catch (Exception e) {
                    Log.w("ImageManager", url + ": " + e);
                }
                // A null bitmap, for example data that cannot be decoded, is neither cached nor
                // shown.
                if (bitmap == null) {
                    return;
                }
                // The result is cached even if the view has moved on, so a later bind with the
                // same key is served from memory.
                cache.put(key, bitmap);
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (wanted) {
                            // If the view was bound to another key while this one loaded, the
                            // result is dropped. This keeps a reused list row from showing a stale
                            // image.
                            if (!key.equals(wanted.get(view))) {
                                return;
                            }
                        }
                        view.setImageBitmap(result);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole response into memory and decodes it at full size, without any downsampling.
     */
    private static Bitmap fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap shape(Bitmap src, int radius, float ratio) {
        // When there is neither a radius nor a ratio, the decoded bitmap is returned unchanged.
        if (src == null || (radius <= 0 && ratio <= 0f)) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (ratio > 0f && w > 0 && h > 0) {
            // Trims the longer side so that width/height equals ratio. For example, 400x300 with
            // ratio 1 gives cw 300 and a crop starting at x 50. A 200x300 image with ratio 1 gives
            // ch 200 and a crop starting at y 50.
            if (w > h * ratio) {
                int cw = Math.max(1, (int) (h * ratio));
                src = Bitmap.createBitmap(src, (w - cw) / 2, 0, cw, h);
            } else {
                int ch = Math.max(1, (int) (w / ratio));
                src = Bitmap.createBitmap(src, 0, (h - ch) / 2, w, ch);
            }
        }
        if (radius <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints the source pixels inside the rounded rectangle. The corners
        // outside it stay transparent in the ARGB_8888 output.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is capped at half the shorter side. For example, radius 100 on a 300x120
        // image becomes 60, which rounds the short ends fully.
        float r = Math.min(radius, Math.min(src.getWidth(), src.getHeight()) / 2f);
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
        return out;
    }
}
