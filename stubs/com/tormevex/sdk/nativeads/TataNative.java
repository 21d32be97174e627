// Stand-in for the maker's ad SDK, which no registry serves: it asks the ad server (the server
// stand-in) for an ad for its placement and reports no ad where there is none.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.List;

public class TataNative extends SuperDataMan {
    static final String AD_URL = "http://ads.example/api/ad.s?placement=";
    /** Told when an ad that a TataAdAdapter shows is seen and when it is tapped. */
    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse response);

        void onNativeClick(View view, NativeResponse response);
    }

    /** Told of the ad of a slot that shows one ad itself: loaded or not, seen, tapped. */
    public interface TataNativeListener extends TataNativeEventListener {
        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String placementId;
    private final NativeResponseHandler handler;

    public TataNative(Context context, String placementId, NativeResponseHandler handler) {
        this.context = context;
        this.placementId = placementId;
        this.handler = handler;
    }

    public TataNative(Context context, String placementId, final TataNativeListener listener) {
        this(context, placementId, new NativeResponseHandler() {
            @Override
            public void onFailed() {
                listener.onNativeFail(NativeErrorCode.NO_FILL);
            }

            @Override
            public void onResponse(NativeResponse response) {
                response.eventListener = listener;
                listener.onNativeLoad(response);
            }
        });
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
