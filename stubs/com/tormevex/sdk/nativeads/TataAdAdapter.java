// Part of the stand-in for the maker's ad SDK (see TataNative): wraps a list's adapter and puts the
// ad served for a placement at the positioning's fixed positions, drawn by the registered renderer.
// An ad row reports its impression when first drawn and its click when tapped.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TataAdAdapter extends BaseAdapter {
    private final Context context;
    private final Adapter adapter;
    private final TataNativeAdPositioning.TataClientPositioning positioning;
    private TataNativeAdRenderer renderer;
    private TataNative.TataNativeEventListener eventListener;
    private NativeResponse ad;
    private final List<Integer> impressed = new ArrayList<Integer>();

    public TataAdAdapter(Context context, Adapter adapter, TataNativeAdPositioning.TataClientPositioning positioning) {
        this.context = context;
        this.adapter = adapter;
        this.positioning = positioning;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** Asks the ad server for the placement's ad; without one the list shows no ad rows. */
    public void loadAds(String adUnitId) {
        new TataNative(context, adUnitId, new NativeResponseHandler() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onResponse(NativeResponse response) {
                ad = response;
                notifyDataSetChanged();
            }
        }).makeRequest();
    }

    /** The number of ads placed before a position: an ad takes its position only where a row follows it. */
    private int adsBefore(int position) {
        int n = 0;
        if (ad != null && renderer != null) {
            for (int p : positioning.fixedPositions) {
                if (p < adapter.getCount() + n && p < position) {
                    n++;
                }
            }
        }
        return n;
    }

    private boolean isAd(int position) {
        if (ad == null || renderer == null || !positioning.fixedPositions.contains(position)) {
            return false;
        }
        return position < adapter.getCount() + adsBefore(position);
    }

    /** The wrapped adapter's position of a list position; -1 for an ad row. */
    public int getOriginalPosition(int position) {
        return isAd(position) ? -1 : position - adsBefore(position);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + adsBefore(Integer.MAX_VALUE);
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? ad : adapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : adapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return adapter.getView(getOriginalPosition(position), convertView, parent);
        }
        final View view = convertView != null ? convertView : renderer.createAdView(context, parent);
        final NativeResponse response = ad;
        renderer.renderAdView(view, response);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.handleClick(v);
                if (eventListener != null) {
                    eventListener.onNativeClick(v, response);
                }
            }
        });
        if (!impressed.contains(position)) {
            impressed.add(position);
            response.recordImpression(view);
            if (eventListener != null) {
                eventListener.onNativeImpression(view, response);
            }
        }
        return view;
    }
}
