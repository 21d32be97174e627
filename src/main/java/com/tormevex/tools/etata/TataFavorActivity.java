/*
 * Shows the user's saved articles from a local store in a list with pull-to-refresh. Tapping an
 * item opens it, and a long press asks for confirmation before deleting it. onLoad does all of the
 * loading and is called on resume, on pull-to-refresh and after each deletion. It reads the favors
 * synchronously, then either passes them to the adapter or shows the empty view, and it always
 * stops the refresh spinner. The items list is shared: the adapter is built on it, and the
 * long-press handler indexes it directly.
 */
package com.tormevex.tools.etata;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenForwardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TataFavorActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    MyListenAdapter mAdapter;


    private boolean firstFlag = true;
    Handler handler = new Handler();

    Timer timer;

    View setHeadBtn;

    private TextView desc;

    View listViewBtn;

    /**
     * A null or empty result clears the shared items list and shows the empty-state view.
     * setRefreshing(false) runs on both paths, so the pull spinner always stops.
     */
    void onLoad() {
        List<TataActicle> newTatas = MyListenDataMan.getDataMan().listFavors();
        if (newTatas != null && newTatas.size() > 0) {
            refreshPullData(newTatas);
        } else {
            // items is the list the adapter was built with, so clearing it and notifying empties
            // the list on screen.
            items.clear();
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
    }

    private boolean isFirst = true;

    public void clearData(){
        mAdapter.addAll(new ArrayList<TataActicle>());
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<TataActicle> newTatas){
        // A list with fewer than one item only shows the empty view and leaves the adapter
        // untouched.
        if (newTatas != null && newTatas.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(newTatas);
        } else
            listViewBtn.setVisibility(View.VISIBLE);
    }

    List<TataActicle> items = new ArrayList<TataActicle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tata_favor);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        // The adapter wraps items, the same list the long-press handler reads by position.
        mAdapter = new MyListenAdapter(this, items);

        mListView.setAdapter(mAdapter);

        headerBar = findViewById(com.tormevex.base.R.id.titleBar);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle tataActicle = mAdapter.getItem(position);
                // Only articles with a non-null, non-negative id are opened.
                if (tataActicle != null && tataActicle.getId() != null && tataActicle.getId() >= 0)
                    GlobalHelper.open(tataActicle, TataFavorActivity.this);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;

                // Reads from items rather than the adapter, so the two must stay in the same
                // order.
                final TataActicle tataActicle = items.get(position);
                if (tataActicle != null && tataActicle.getId() != null && tataActicle.getId() >= 0) {
                    SwDialog sw = new SwDialog(TataFavorActivity.this, "取消订阅", "你确定要取消此订阅吗?");
                    sw.setOkListener(new SwDialog.DialogListener() {
                        @Override
                        public void handle() {
                            // After confirmation the article is deleted, and onLoad reloads the
                            // list so the removed row disappears.
                            MyListenDataMan.getDataMan().delete(tataActicle);
                            onLoad();
                        }
                    });
                    sw.show();
                    flag = true;
                }
                // Returns true only when the dialog was shown, which consumes the long press.
                // Otherwise normal click handling goes on.
                return flag;
            }
        });

        findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenQuery(TataFavorActivity.this);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        View topSep = findViewById(com.tormevex.ebook.R.id.title_separator);
        // The title separator is shown below Lollipop (API 21) and hidden from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topSep.setVisibility(View.VISIBLE);
        } else {
            topSep.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so favors changed on other screens show up here.
        onLoad();
    }

    View headerBar;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses onLoad, which also turns the spinner off.
        onLoad();
    }
}
