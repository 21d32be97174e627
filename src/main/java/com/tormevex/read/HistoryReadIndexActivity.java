/*
 * Shows a pull-to-refresh list of the last 30 days' dates and opens the read index for whichever
 * date is tapped. onCreate wires up the list, its header and the swipe layout. The first onResume
 * and every swipe refresh both run onLoad, which rebuilds the dates from the current time and
 * hands them to the adapter, replacing what it held. Because a header row sits at list position 0,
 * item clicks subtract one to reach the adapter's index.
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

public class HistoryReadIndexActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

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
        // Each pass steps back exactly one day (86,400,000 ms, which fits in an int), so entry 0
        // is today and entry 29 is 29 days earlier.
        for (int i = 0; i < 30; i++) {
            list.add(TimeUtil.getDate(time));
            time -= 24 * 60 * 60 * 1000;
        }

        refreshPullData(list);
        // Stops the spinner a swipe starts; on the first load from onResume it was never shown.
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        // The adapter's addAll clears before copying, so an empty list leaves the adapter empty.
        mAdapter.addAll(new ArrayList<String>());
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<String> dates) {
        // Null or empty input is ignored, so the list keeps its previous dates instead of going
        // blank.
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

        setContentView(R.layout.read_index_history_activity);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new HistoryReadIndexListAdapter(this, new ArrayList<String>());

        View header = getHeaderView(mListView);
        // The header is added before setAdapter, an order older platform versions require.
        mListView.addHeaderView(header);

        TextView title = (TextView) header.findViewById(R.id.title);
        if (title != null) {
            title.setText("仅包含最近一个月内容");
        }

        mListView.setAdapter(mAdapter);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        // The title is only replaced when menuName is non-null; otherwise the layout's own text
        // stays.
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The header takes position 0, so position 1 is adapter item 0; a header tap gives
                // -1, which getItem turns into null, so the tap is ignored.
                String date = mAdapter.getItem(position - 1);
                if (date != null) {
                    ReadForwardHelper.toReadIndexActivity(HistoryReadIndexActivity.this, date);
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

        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("indexfragment");
        // Loads only on the first resume; later resumes keep the current dates until the user
        // swipes.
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
