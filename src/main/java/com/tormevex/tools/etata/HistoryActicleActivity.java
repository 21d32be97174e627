/*
 * Screen showing up to the store's first 1000 history articles, loaded on the first resume and
 * again on each swipe-to-refresh. A long press on an item with a positive id asks for confirmation
 * and then deletes that entry by its create time. A button clears the whole history after
 * confirmation. Each delete reloads the list from the store.
 */
package com.tormevex.tools.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.storage.HistoryStore;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActicleActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Limits the automatic load to the first onResume; later reloads come from refresh or delete
     * actions.
     */
    private boolean firstFlag = true;
    private ListView mListView;
    HistoryTataAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private View listViewBtn;
    View setHeadBtn;
    Handler handler = new Handler();

    public HistoryActicleActivity() {
    }

    final void onLoad() {
        // Reads synchronously from the store on the calling thread, which is the UI thread for
        // every caller here.
        List<TataActicle> result = HistoryStore.getInstance().queryRange(0, 1000);
        // The result goes to the adapter without a null or empty check, unlike refreshPullData.
        mAdapter.addAll(result);
        // Stops the refresh spinner even when the load came from a dialog and no refresh was in
        // progress.
        mSwipeLayout.setRefreshing(false);
    }

    @SuppressWarnings("unchecked")
    public void clearData() {
        mAdapter.addAll(new ArrayList<TataActicle>());
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<TataActicle> acticles) {
        // Every non-empty list reaches the adapter. Null or empty lists leave the adapter and
        // listViewBtn unchanged.
        if (acticles != null && acticles.size() > 0) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(acticles);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_tata_acticle);
        listViewBtn = findViewById(R.id.noListViewBtn);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new HistoryTataAdapter(this, new ArrayList<TataActicle>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long idx) {
                TataActicle news = mAdapter.getItem(position);
                if (news != null) {
                    openTarget(news);
                }
            }

        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final TataActicle item = mAdapter.getItem(position);
                // Entries without a positive id are not offered for deletion.
                if (item != null && item.getId() != null && item.getId() > 0) {
                    SwDialog dlog = new SwDialog(HistoryActicleActivity.this, "删除操作", "你确定要删除此收藏吗?");
                    dlog.setOkListener(new SwDialog.DialogListener() {
                        @Override
                        public void handle() {
                            // Entries are removed by create time, not by id, and the list is then
                            // reloaded from the store to show the change.
                            HistoryStore.getInstance().deleteByCreateTime(String.valueOf(item.getCreateTime()));
                            onLoad();
                        }
                    });
                    dlog.show();
                    return true; // 消耗事件
                }
                // Returning false leaves the long press unconsumed, so the list's normal handling
                // goes on.
                return false;
            }
        });

        findViewById(com.tormevex.read.R.id.deletetranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwDialog dlog = new SwDialog(HistoryActicleActivity.this, "删除操作", "你确定要清空所有的足记吗?");
                dlog.setOkListener(new SwDialog.DialogListener() {
                    @Override
                    public void handle() {
                        // Empties the whole store after confirmation, then reloads so the list
                        // matches the store.
                        HistoryStore.getInstance().deleteAll();
                        onLoad();
                    }
                });
                dlog.show();

            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    final void openTarget(final TataActicle news) {
        if (news != null) {
            // The id and type are passed on as they are, and GlobalHelper picks the viewer.
            GlobalHelper.open(String.valueOf(news.getId()), news.getType(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
