package com.tormevex.appupdate;

import com.tormevex.base.ETMan;
import com.tormevex.base.IListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;

/** Asks the server which version of the app is the newest. */
public class AppUpdateDataMan extends SuperDataMan {
    private static final String URL = "http://api.example/api/api.s?h=QueryAppUpdateHandler&app=etata";
    private static AppUpdateDataMan dataMan;

    static class Answer {
        AppUpdate data;
    }

    public synchronized static AppUpdateDataMan getAppUpdateDataMan() {
        if (dataMan == null) {
            dataMan = new AppUpdateDataMan();
        }
        return dataMan;
    }

    /** The listener hears a successful event whose data is the AppUpdate, or a failed one. */
    public void listAppUpdate(IListener listener) {
        handle(URL, new HashMap<String, Object>(), new IListener.SimpleListener(listener), new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                AppUpdate update = ETMan.getMananger().getGson().fromJson(json, Answer.class).data;
                if (update == null) {
                    throw new IllegalStateException("no version offered");
                }
                return update;
            }
        });
    }
}
