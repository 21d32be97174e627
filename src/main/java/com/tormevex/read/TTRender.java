package com.tormevex.read;

import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/** Draws the ad rows of the reading lists in the layout that its ViewBinder names. */
public class TTRender extends TataNativeAdRenderer {
    public TTRender(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
