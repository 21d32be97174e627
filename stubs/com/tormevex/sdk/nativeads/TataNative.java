// Stand-in for the maker's ad SDK, which no registry serves: it asks the ad server (the server
// stand-in) for an ad for its placement and reports no ad where there is none.
package com.tormevex.sdk.nativeads;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.List;

public class TataNative extends SuperDataMan {
    static final String AD_URL = "http://ads.example/api/ad.s?placement=";
    private final Context context;
    private final String placementId;
    private final NativeResponseHandler handler;

    public TataNative(Context context, String placementId, NativeResponseHandler handler) {
        this.context = context;
        this.placementId = placementId;
        this.handler = handler;
    }

    public void makeRequest() {
        handle(AD_URL + placementId, new HashMap<String, Object>(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<NativeResponse> ads = (List<NativeResponse>) result;
                if (ads == null || ads.isEmpty()) {
                    handler.onFailed();
                } else {
                    handler.onResponse(ads.get(0));
                }
            }

            @Override
            public void onFail(Object tag, String message) {
                handler.onFailed();
            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return ETMan.getMananger().getGson().fromJson(json, new TypeToken<List<NativeResponse>>() {
                }.getType());
            }
        });
    }
}
