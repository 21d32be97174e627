/*
 * Shows a pull-to-refresh list of the last 30 days' dates and opens the read index list for the
 * tapped date. onCreate inflates the layout, adds a header row, attaches the adapter and registers
 * this activity as the swipe listener. The first onResume and each swipe both call onLoad, which
 * builds the dates from the current time and replaces the adapter's contents. Since the header
 * occupies list position 0, clicks shift the position down by one before looking up a date.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HistoryReadIndexListActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Long menuId;
    private String menuName;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    HistoryReadIndexListAdapter mAdapter;
    View setHeadBtn;
    private TextView desc;
    private boolean firstFlag = true;
    Handler handler = new Handler();

    private void onLoad() {

        List<String> list = new ArrayList<>();
        long time = System.currentTimeMillis();
        // Walks back one day (86,400,000 ms) per pass, giving today first and the date 29 days ago
        // last.
        for (int i = 0; i < 30; i++) {
            list.add(TimeUtil.getDate(time));
            time -= 24 * 60 * 60 * 1000;
        }

        refreshPullData(list);
        // Clears the swipe spinner once the new dates are in; harmless if none was showing.
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        // An empty list passed to addAll wipes the adapter's items, since it clears before adding.
        mAdapter.addAll(new ArrayList<String>());
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<String> dates) {
        // Null or empty input leaves the current dates untouched.
        if (dates != null && dates.size() >= 1) {
            mAdapter.addAll(dates);
        }
    }

    private View getHeaderView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.read_topic_category_index_head, parent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_list_index_history_activity);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);

        View header = getHeaderView(mListView);
        // Header goes in before setAdapter, which older platform versions need.
        mListView.addHeaderView(header);

        TextView title = (TextView) header.findViewById(R.id.title);
        if (title != null) {
            title.setText("仅包含最近一个月内容");
        }

        // The adapter starts with an empty list; dates only arrive when onLoad runs on the first
        // resume.
        mAdapter = new HistoryReadIndexListAdapter(this, new ArrayList<String>());
        mListView.setAdapter(mAdapter);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        // menuName replaces the layout's title text only when it is non-null.
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Subtracting one skips the header; a header tap yields -1, getItem returns null
                // and nothing opens.
                String date = mAdapter.getItem(position - 1);
                if (date != null) {
                    ReadForwardHelper.toReadIndexListActivity(HistoryReadIndexListActivity.this, date);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Matches onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("indexfragment");
        // Only the first resume loads; afterwards a swipe is needed to rebuild the dates.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("indexfragment");
    }


    @Override
    public void onRefresh() {
        onLoad();
    }

}
