/*
 * Shows the reading list for one day, places native ads among the article rows, and opens an
 * article when its row is tapped. onCreate builds an article adapter and wraps it in an ad adapter
 * whose fixed slots come from AdMgr. The first onResume then loads the list and requests ads. Each
 * load shows any cached articles for the day first, then replaces them with the network result. A
 * swipe runs the same load again. The day chosen in onCreate is the key for both the cache read
 * and the request.
 */
package com.tormevex.read;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadIndexListActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    ReadIndexListAdapter mAdapter;
    TataAdAdapter mAdAdapter;

    View setHeadBtn;
    TextView desc;
    SwipeRefreshLayout mSwipeLayout;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    /**
     * Stays true until the first onResume, so the first load and the ad request happen only once
     * for this activity.
     */
    private boolean firstFlag = true;

    private Long menuId;

    private String menuName;

    Handler handler = new Handler();

    /**
     * Loads from the cache, then the network. A non-empty cache for day fills the list at once,
     * and the later network result overwrites it through the adapter's addAll, which replaces the
     * rows. Both callbacks stop the swipe spinner.
     */
    private void onLoad() {
        List<ReadActicle> datas = ReadDataMan.getReadDataMan().loadDuoKanDailyCache(day);
        if (datas != null && datas.size() > 0) {
            refreshPullData(datas);
        }

        ReadDataMan.getReadDataMan().listDuoKanReadArticle(day, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String s) {
                // The message goes into desc, but rows already shown, such as cached ones, stay in
                // place.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                refreshPullData((List<ReadActicle>) result);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        // The adapter's addAll clears its list before adding, so passing an empty list empties the
        // adapter, and addAll already notifies; this second notify repeats that.
        mAdapter.addAll(new ArrayList<ReadActicle>());
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> result) {
        // Null or empty results are dropped, so an empty response leaves the current rows on
        // screen instead of clearing them.
        if (result == null || result.size() < 1) return;
        mAdapter.addAll(result);
    }

    private String day = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_list_index_activity);

        // With no "day" extra the activity shows today: the date from TimeUtil becomes the key,
        // the title is the plain banner and the history button is shown. When a day is given, the
        // date goes in the title and the history entry is hidden.
        day = getIntent().getStringExtra("day");

        View historyBtn = findViewById(R.id.historyBtn);

        TextView bannerTv = (TextView) this.findViewById(R.id.bannerTitle);
        if (TextUtils.isEmpty(day)) {
            day = TimeUtil.getDate(System.currentTimeMillis());
            bannerTv.setText("每日阅读");
            historyBtn.setVisibility(View.VISIBLE);
        } else {
            bannerTv.setText("每日阅读(" + day + ")");
            historyBtn.setVisibility(View.GONE);
        }

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadForwardHelper.toReadIndexListHistoryActivity(ReadIndexListActivity.this);
            }
        });

        desc = (TextView) this.findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new ReadIndexListAdapter(this, new ArrayList<ReadActicle>());

        // The ad slots must be set before the ad adapter is built, because the positioning is
        // passed to its constructor.
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        TTRender ttNativeAdRenderer = new TTRender(
                new ViewBinder.Builder(R.layout.read_indexlist_ad_row)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());

        mAdAdapter.registerAdRenderer(ttNativeAdRenderer);

        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {

            @Override
            public void onNativeImpression(View view, NativeResponse mTtNativeResponse) {
                String uid = "" + mTtNativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(uid, "read-index-impress");
                StatGraph.doPageStat(ReadIndexListActivity.this, UserConfig.product + "-readilist-impress", uid, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse mTtNativeResponse) {
                String uid = "" + mTtNativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(uid, "read-index-click");
                StatGraph.doPageStat(ReadIndexListActivity.this, UserConfig.product + "-click-impress", uid, new HashMap<String, String>());
            }
        });

        mListView.setAdapter(mAdAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position i also counts ad rows, so it is first mapped back to an
                // article index. getItem returns null for an index outside the article list, and
                // the check below skips that case.
                ReadActicle item = mAdapter.getItem(mAdAdapter.getOriginalPosition(i));
                if (item != null) {
                    ReadBrowserActivity.open(item, ReadIndexListActivity.this);
                }
            }
        });

        
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        View titleLine = this.findViewById(R.id.title_dividerline);
        // The divider line under the title is shown only below API 21 and hidden from API 21 on.
        if (Build.VERSION.SDK_INT < 21) {
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleLine.setVisibility(View.GONE);
        }
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Each configured index becomes a fixed ad slot; an empty list gives a positioning with no
        // slots.
        List<Integer> listPos = AdMgr.getAdMgr().getYingWenIndexPos();
        TataNativeAdPositioning.Builder mPosition = TataNativeAdPositioning.newBuilder();
        if (listPos.size() > 0) {
            for (Integer i : listPos) {
                mPosition.addFixedPosition(i);
            }
        }
        return mPosition.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // Later resumes only record the page start; after that, fresh data comes only from a swipe
        // refresh.
        if (firstFlag) {
            firstFlag = false;
            onLoad();

            mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume, under the same page name.
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // A swipe reruns the full load, so any cached rows are shown again before the network
        // reply arrives.
        onLoad();
    }
}
