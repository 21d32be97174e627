// Part of the stand-in for the maker's ad SDK (see TataNative): one ad as the ad server sent it.
package com.tormevex.sdk.nativeads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    long creativeId;
    String title;
    String mainImageUrl;
    String clickUrl;
    List<String> impressionTrackers = new ArrayList<String>();
    List<String> clickTrackers = new ArrayList<String>();

    public long getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /** The ad was tapped. */
    public void onClick(View view) {
    }
}
