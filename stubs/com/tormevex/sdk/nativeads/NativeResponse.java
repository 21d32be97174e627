// Part of the stand-in for the maker's ad SDK (see TataNative): one ad as the ad server sent it.
package com.tormevex.sdk.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tormevex.sdk.other.TrackingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeResponse {
    String placement;
    long creativeId;
    String title;
    String mainImageUrl;
    String clickUrl;
    List<String> impressionTrackers = new ArrayList<String>();
    List<String> clickTrackers = new ArrayList<String>();
    /** Told of this ad's impression and click, where its slot asked for that. */
    transient TataNative.TataNativeEventListener eventListener;

    public long getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /** The ad was shown: its impression trackers are hit. */
    public void recordImpression(View view) {
        TrackingClient.trackImpression(view.getContext(), impressionTrackers);
        if (eventListener != null) {
            eventListener.onNativeImpression(view, this);
        }
    }

    /** The ad was tapped: its click trackers are told, and its landing page opens. */
    public void handleClick(View view) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("placement", placement);
        params.put("creativeId", String.valueOf(creativeId));
        TrackingClient.trackClick(view.getContext(), clickTrackers, params);
        if (eventListener != null) {
            eventListener.onNativeClick(view, this);
        }
        if (clickUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }

    /** The splash's form of handleClick. */
    public void onClick(View view) {
        handleClick(view);
    }
}
