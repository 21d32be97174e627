/*
 * The refresh label in the header stays hidden until setPullRefreshEnable(true), and a tap on it
 * calls onRefresh. The footer is created on the first setAdapter call and shows one of two labels
 * depending on whether a load is running. A load starts only when load-more is enabled, no load is
 * running and a listener is set. It stays running until stopLoadMore is called, so every
 * onLoadMore needs a matching stopLoadMore.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header of its own (always its first header, so callers' headers and rows
 * come one position later) and a load-more footer: a tap on the footer, or scrolling to the end,
 * asks the listener for more until stopLoadMore.
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final LinearLayout header;
    private final TextView headerText;
    private TextView footer;
    private boolean pullLoadEnable;
    private boolean loading;

    public EListView(Context context) {
        this(context, null);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is created and added in the constructor, so it always comes before any header
        // a caller adds.
        header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("刷新");
        headerText.setVisibility(GONE);
        headerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The false flag makes the header row unselectable.
        addHeaderView(header, null, false);
        // Registers this view as its own scroll listener. A later setOnScrollListener call by a
        // caller would replace it and stop loading on scroll.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is created only once, so repeated setAdapter calls never add a second footer.
        // It is added before the adapter is set.
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
            addFooterView(footer, null, false);
            // Applies the current flags, so a setPullLoadEnable call made before setAdapter still
            // takes effect.
            showFooter();
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        headerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        showFooter();
    }

    /**
     * Must be called after each load, whether it succeeded or not. Otherwise loading stays true
     * and no further load can start.
     */
    public void stopLoadMore() {
        loading = false;
        showFooter();
    }

    private void showFooter() {
        if (footer != null) {
            footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
            footer.setText(loading ? "正在加载..." : "查看更多");
        }
    }

    private void startLoadMore() {
        // Ignores repeated taps and scroll stops while a load is running, so only one onLoadMore
        // is outstanding at a time.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            showFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling comes to rest with the last entry visible, and headers and footer
        // count as entries. For example, 10 rows plus header and footer make 12, so a load starts
        // once position 11 is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
