/*
 * Lists the topics of one category, named by the "type" intent extra, with an optional "showType"
 * title. On the first resume it shows cached topics for the key "type_" plus type, then runs
 * refreshLoad. refreshLoad fetches page 0, replaces the rows and saves the result back to that
 * cache key. The swipe gesture calls refreshLoad, and the list's load-more calls onLoad, which
 * appends the next page. Both paths share the page counter and advance it after each successful
 * response.
 */
package com.tormevex.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.BaikeActiclesList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicByCategoryActivity extends ETActivity implements
        SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    private static int LOAD_SIZE = 20;
    /**
     * Makes the cache load and first refresh happen only on the first onResume, not on every
     * return to the screen.
     */
    private boolean firstFlag = true;
    SwipeRefreshLayout mSwipeLayout;
    Handler handler = new Handler();
    private int index = 0;
    /**
     * Accumulates the number of topics received by both refresh and load-more.
     */
    int from = 0;
    /**
     * Index of the next page to request; refreshLoad resets it to 0, and each successful response
     * adds one.
     */
    int page = 0;
    private TextView titleText;

    String type;
    private String showType;
    EListView mListView;
    TopicLastestAdapter mAdapter;
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();

    /**
     * Requests the page held in page; on failure page stays the same, so the next load-more asks
     * for the same page again.
     */
    private void onLoad() {
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object extra, String errMsg) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoadMore();

            }

            @Override
            public void onComplete(Object extra, Object dataList) {
                // dataList must be a BaikeActiclesList, since it is cast without a check.
                List<BaikeActicle> datas = ((BaikeActiclesList) dataList).getDatas();
                if (datas != null && datas.size() > 0) {
                    refreshPullDataAtTail(datas);
                    from += datas.size();
                    mListView.stopLoadMore();
                } else {
                    // An empty page turns load-more off; a refresh that brings topics turns it back
                    // on.
                    mListView.setPullLoadEnable(false);
                    ToastUtils.show("暂无新内容");
                    mListView.stopLoadMore();
                }
                // Advances even when the page came back empty.
                page++;
                mSwipeLayout.setRefreshing(false);
            }
        });

    }


    /**
     * Appends at the tail. A null or empty list is ignored.
     */
    public void refreshPullDataAtTail(List<BaikeActicle> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        mAdapter.addAllAtTail(list);
    }

    /**
     * Like refreshPullDataAtTail, but hands the list to the adapter's addAll instead of appending
     * at the tail.
     */
    public void refreshPullData(List<BaikeActicle> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        mAdapter.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_topic_bycategory_index);
        type = getIntent().getStringExtra("type");
        showType = getIntent().getStringExtra("showType");
        titleText = (TextView) findViewById(R.id.titleText);
        mListView = (EListView) findViewById(R.id.topicList);
        mAdapter = new TopicLastestAdapter(TopicByCategoryActivity.this, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is reduced by one before lookup; a null topic opens
                // nothing.
                BaikeActicle baikeActicle = mAdapter.getItem(i - 1);
                if (baikeActicle != null) {
                    BaikeDetailActivity.open(baikeActicle.getId(), TopicByCategoryActivity.this);
                }
            }
        });
        if (!TextUtils.isEmpty(showType)) {
            titleText.setText(showType);
        }
        // Refresh comes from the surrounding SwipeRefreshLayout, whose onRefresh calls
        // refreshLoad, so the list's own pull-to-refresh is turned off.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    public void onResume() {
        super.onResume();
        // Reports the page under the name "indexfragment"; onPause closes it with onPageEnd under
        // the same name.
        MobclickAgent.onPageStart("indexfragment");
        if (firstFlag) {
            firstFlag = false;
            // Cached rows are appended first so something shows at once; when refreshLoad
            // completes, it clears items and appends the fresh first page.
            loadCache();
            refreshLoad();
        }
    }

    private void loadCache() {
        // Uses the same key that refreshLoad saves to, e.g. type "5" reads and writes "type_5".
        List<BaikeActicle> cache = TopicDataMan.getDataMan().loadBaikeCacheBy("type_"+type);
        if (cache != null) {
            refreshPullDataAtTail(cache);
        }
    }

    private void refreshLoad() {
        page = 0;
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object extra, String errMsg) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoadMore();
            }

            @Override
            public void onComplete(Object extra, Object dataList) {
                List<BaikeActicle> datas = ((BaikeActiclesList) dataList).getDatas();
                // Empties items, the list given to the adapter at construction, before the fresh
                // page is appended.
                items.clear();
                if (datas != null && datas.size() > 0) {
                    refreshPullDataAtTail(datas);
                    from += datas.size();
                    // A non-empty first page re-enables load-more after an earlier empty page
                    // turned it off.
                    mListView.setPullLoadEnable(true);
                    mListView.stopLoadMore();
                } else {
                    mListView.setPullLoadEnable(false);
                    ToastUtils.show("暂无新内容");
                    mListView.stopLoadMore();
                }
                // Saves the response even when it is empty or null, so the next cache load
                // reflects the latest refresh.
                TopicDataMan.getDataMan().saveBaikeCache("type_"+type,datas);
                // After a successful refresh page becomes 1, so the next load-more requests the
                // second page.
                page++;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        refreshLoad();
    }

    @Override
    public String getStatType() {
        return "topic_bycategory";

    }

    @Override
    public String getStatValue() {
        // Joins both extras with a hyphen: type "5" and showType "Health" give "5-Health", and a
        // missing extra appears as "null".
        return type+"-"+showType;
    }

}
