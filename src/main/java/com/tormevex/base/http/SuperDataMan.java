/*
 * Runs each request on a fresh thread. handle flattens the parameters into name-value pairs,
 * request sends a GET or a form POST, body reads the reply, and the converter turns it into a
 * result on that same thread. The listener is then told on the main thread through one shared
 * Handler. Any exception from connecting, reading or converting becomes onFail with the
 * exception's message. The class also wraps the app's preferences file, from which loadList reads
 * cached lists.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.util.ReflectionUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the data managers: a request on a background thread, its body converted there, and
 * the listener told on the main thread; and the app's preferences.
 */
public class SuperDataMan {
    public static final String SETTING_2G = "setting_2g";
    public static final String SETTING_PLAY_CLOSE = "setting_play_close";
    public static final String SETTING_PLAY_BACKGROUND = "setting_play_background";
    public static final String SETTING_PUSH = "setting_push";

    /**
     * Made when the class loads with the main looper, so it posts to the main thread whichever
     * thread first touches the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void handle(String url, Map<String, ?> params, HttpModuleHandleListener listener,
            IHttpJsonConvert convert) {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Each value becomes text through String.valueOf, so a null value is sent as the word
            // "null".
            values.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
        }
        handle(url, values, listener, convert);
    }

    /** Parameters, where there are any, go as a form POST; else the request is a GET. */
    public void handle(final String url, final List<NameValuePair> params,
            final HttpModuleHandleListener listener, final IHttpJsonConvert convert) {
        ThreadHelper.runInThread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // A converter that throws, as AppUpdateDataMan's does when no version is
                    // offered, takes the same failure path as a network error.
                    result = convert.convert(request(url, params));
                } catch (Exception e) {
                    fail(listener, url, String.valueOf(e.getMessage()));
                    return;
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The url is the tag the listener gets back.
                        listener.onComplete(url, data);
                    }
                });
            }
        });
    }

    private static void fail(final HttpModuleHandleListener listener, final Object tag, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(tag, message);
            }
        });
    }

    protected static String request(String url, List<NameValuePair> params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits at most 10 s and each read at most 20 s; a timeout throws and reaches
        // onFail.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Pairs are joined as a=1&b=2, with each name and value UTF-8 percent-encoded;
                    // a null value is sent empty, so q with null gives "q=".
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                // Output and POST must be set before getOutputStream. With no parameters none of
                // this runs, and the connection stays a GET.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            return body(conn);
        } finally {
            // Runs on success and failure alike, after the body has been read.
            conn.disconnect();
        }
    }

    /** The answer's body as text; a status other than 200 is an error. */
    public static String body(HttpURLConnection conn) throws Exception {
        // Any other code, such as 204 or 404, throws "HTTP 204" or "HTTP 404" before the body is
        // read.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads 8 KB at a time until the stream ends. The bytes are decoded as UTF-8 only once all
        // of them are in, so a character split across two reads still decodes whole.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /** A cached JSON array, wrapped under "datas" as the server's answers are. */
    protected static <T> List<T> loadList(Class<T> cls, String key) {
        // The default empty string means nothing was cached, and it gives an empty list.
        String json = getPref(key, "");
        if (json.isEmpty()) {
            return new ArrayList<T>();
        }
        Map<String, Object> datas = new HashMap<String, Object>();
        // Gson parses the array without a type; ReflectionUtil.fillMapByReflect then gets a map
        // with that array under "datas", the shape the server's answers have.
        datas.put("datas", ETMan.getMananger().getGson().fromJson(json, List.class));
        return ReflectionUtil.fillMapByReflect(cls, datas);
    }

    private static SharedPreferences prefs() {
        // One private preferences file named "etata" backs every getter and setter below.
        return ETApplication.getInstance().getSharedPreferences("etata", Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getPref(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getPref(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static boolean getPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void savePref(String key, String value) {
        // apply writes to disk in the background and returns at once; a read right after it
        // already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void savePref(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The same as savePref, under the name that the settings screen calls. */
    public static void putPref(String key, boolean value) {
        savePref(key, value);
    }

    public static void removePref(String key) {
        prefs().edit().remove(key).apply();
    }
}
