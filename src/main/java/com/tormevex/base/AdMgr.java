/*
 * Holds each screen's ad position lists. They start as empty lists and are replaced all at once
 * when the server's config JSON has been parsed into a Config by Gson on the request thread. The
 * swap happens on the main thread, before the caller's listener hears the event, so the getters
 * return the new lists from then on. A failed load keeps the previous config.
 */
package com.tormevex.base;

import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad positions of each screen, as the ad server configures them: empty until they are loaded.
 */
public class AdMgr extends SuperDataMan {
    private static final String CONFIG_URL = "http://ads.example/api/config.s?app=etata";
    private static AdMgr adMgr;
    private Config config = new Config();

    /**
     * Gson fills these by field name. A key absent from the answer leaves its list empty, because
     * Gson runs these initializers through the no-argument constructor.
     */
    static class Config {
        List<Integer> splash = new ArrayList<Integer>();
        List<Integer> discovery = new ArrayList<Integer>();
        List<Integer> tataFamily = new ArrayList<Integer>();
        List<Integer> radioListPos = new ArrayList<Integer>();
        List<Integer> yingWenIndexPos = new ArrayList<Integer>();
    }

    public synchronized static AdMgr getAdMgr() {
        if (adMgr == null) {
            adMgr = new AdMgr();
        }
        return adMgr;
    }

    /** The listener's event carries the configs as data and whether the load succeeded as data2. */
    public void loadAdConfigsFromServer(IListener listener) {
        handle(CONFIG_URL, new HashMap<String, Object>(), new IListener.SimpleListener(listener) {
            @Override
            public void onComplete(Object tag, Object result) {
                config = (Config) result;
                // Called after the swap, so a caller reading a getter in its listener already sees
                // the loaded lists.
                super.onComplete(tag, result);
            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return ETMan.getMananger().getGson().fromJson(json, Config.class);
            }
        });
    }

    public List<Integer> getSplash() {
        return config.splash;
    }

    public List<Integer> getDiscovery() {
        return config.discovery;
    }

    public List<Integer> getTataFamily() {
        return config.tataFamily;
    }

    public List<Integer> getRadioListPos() {
        return config.radioListPos;
    }

    public List<Integer> getYingWenIndexPos() {
        return config.yingWenIndexPos;
    }
}
