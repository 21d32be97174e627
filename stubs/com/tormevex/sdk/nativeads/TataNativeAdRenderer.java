// Part of the stand-in for the maker's ad SDK (see TataNative): makes an ad's row from its
// ViewBinder's layout and puts the ad's title and text in it.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TataNativeAdRenderer {
    private final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse response) {
        TextView title = (TextView) view.findViewById(viewBinder.titleId);
        if (title != null) {
            title.setText(response.getTitle());
        }
        TextView text = (TextView) view.findViewById(viewBinder.textId);
        if (text != null) {
            text.setText("广告");
        }
    }
}
