/*
 * Lists the pages of one book passed in through the book intent extra, and opens the reader for a
 * tapped page. On the first resume it shows the pages cached for the book's id. It requests them
 * from listDianDuById only when the items list given to the adapter is still empty, and
 * pull-to-refresh repeats that request. A successful response is stored on book before display,
 * because the tap handler checks book's page count to choose between opening a page and loading
 * again.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class XiaoxuePageActicleActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private TextView titleText;
    TextView desc;
    /**
     * Starts as the intent extra; loadOld replaces it with the cached copy, and onLoad gives it
     * fresh pages.
     */
    DianDu book;

    View listViewBtn;
    View setHeadBtn;
    private boolean firstFlag = true;

    /**
     * Holds the book's title, which also becomes the screen title.
     */
    private String category;
    /**
     * The book id as a string; the key for both the cache lookup and the network request.
     */
    private String code;

    XiaoxueDianDuPageAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Handed to the page adapter at creation; onResume checks its size to decide whether a network
     * load is needed.
     */
    private List<DianDuPage> items = new ArrayList<>();
    Handler handler = new Handler();
    Timer timer;

    /**
     * A cached book replaces the intent's book entirely, but code keeps the id read in onCreate.
     */
    private void loadOld() {
        DianDu cache = XiaoxueDataMan.getDataMan().loadCacheDianduById(code);
        if (cache != null) {
            book = cache;
            refreshPullData(cache.getPages());
        }
    }

    /**
     * A call from onResume or a tap does not turn the spinner on, but both callbacks switch it
     * off.
     */
    final void onLoad() {
        XiaoxueDataMan.getDataMan().listDianDuById(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String exceptin) {
                mSwipeLayout.setRefreshing(false);
                ToastUtil.show("课本未加载成功");
            }

            @Override
            public void onComplete(Object tag, Object result) {
                DianDu dianDu = (DianDu) result;
                mSwipeLayout.setRefreshing(false);
                // Failed or null responses only stop the spinner. Pages are set on book first so
                // the tap handler's page count sees them.
                if (dianDu != null && dianDu.isListSuccess()) {
                    book.setPages(dianDu.getPages());
                    refreshPullData(dianDu.getPages());
                }
            }
        });
    }

    /**
     * Empties the adapter and redraws right away.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<DianDuPage> dataList) {
        // Every non-empty list is added. An empty list leaves the current rows and the button as
        // they are.
        if (dataList != null && dataList.size() > 0) {
            listViewBtn.setVisibility(View.VISIBLE);
            this.mAdapter.addAll(dataList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiaoxue_page_activity);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new XiaoxueDianDuPageAdapter(this, items);
        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);
        // onCreate needs the book extra; the title and id are read from it at once.
        book = (DianDu) getIntent().getSerializableExtra("book");

        category = book.getTitle();
        code = String.valueOf(book.getId());

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DianDuPage item = mAdapter.getItem(position);
                if (item != null) {
                    // A book without pages cannot be opened, so the tap shows the failure toast
                    // and starts another load.
                    if (book.getPages().size() < 1) {
                        ToastUtil.show("课本未加载成功");
                        onLoad();
                    } else {
                        ImageClickReadTabActivity.open(book, item, XiaoxuePageActicleActivity.this);
                    }
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume loads; later resumes keep the pages already shown.
        if (firstFlag) {
            firstFlag = false;
            loadOld();
            if (items.size() < 1) {
                onLoad();
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public String getStatType() {
        return "xiaoxue_page_acticle";
    }

    @Override
    public String getStatValue() {
        // Joins id and title with a hyphen: id 42 with title Math gives 42-Math.
        return code + "-" + category;
    }
}
