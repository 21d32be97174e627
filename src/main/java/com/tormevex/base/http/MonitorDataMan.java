/*
 * Sends reports that nothing waits on: each transfer posts its id and tag as a form to the monitor
 * server through SuperDataMan.handle. The answer and any failure are dropped.
 */
package com.tormevex.base.http;

import java.util.HashMap;
import java.util.Map;

/** Reports an ad's impression or click (its creative id and the place's tag) to the monitor server. */
public class MonitorDataMan extends SuperDataMan {
    private static MonitorDataMan dataMan;

    public synchronized static MonitorDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new MonitorDataMan();
        }
        return dataMan;
    }

    public void transfer(String id, String tag) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("tag", tag);
        // Both callbacks are empty, so the caller never learns whether a report arrived; the
        // converter returns the raw body unchanged.
        handle("http://monitor.example/api/transfer.s", params, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object t, Object result) {
            }

            @Override
            public void onFail(Object t, String message) {
            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }
}
