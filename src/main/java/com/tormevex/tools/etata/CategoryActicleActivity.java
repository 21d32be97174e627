/*
 * Screen that lists articles for one category, using a code and a title taken from the launching
 * intent. On the first resume, and on each swipe-to-refresh, it first shows any cached list for
 * the code, then requests fresh data. A successful response is saved to the cache and shown, and a
 * failure shows a "no content" message. Tapping a row opens a viewer chosen by the article's kind.
 */
package com.tormevex.tools.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.BaseVisualizerView;
import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.tradio.RadioNewBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CategoryActicleActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Makes onResume load only once; after that, loads come only from swipe-to-refresh.
     */
    private boolean firstFlag = true;
    private String category;
    private ListView mListView;
    XgnyyDailyIndexAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    View listViewBtn, setHeadBtn;
    TextView desc;
    Timer timer;
    BaseVisualizerView mBaseVisualizerView;
    Handler handler = new Handler();
    /**
     * The category key passed to both the cache and the network request; it comes from the "code"
     * intent extra.
     */
    String code;

    public CategoryActicleActivity() {
    }

    private void onLoad() {
        // Cached data is shown straight away, so the list is not blank while the network request
        // is pending.
        List<TataActicle> result = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
        if (result != null && result.size() > 0) {
            refreshPullData(result);
        }

        TataDataMan.getDataMan().listDailyActicleByCategory(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                // On failure the cached rows, if any, stay as they were; only the text changes and
                // the spinner stops.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<TataActicle> result = (List<TataActicle>) data;
                // The fresh result is cached before it is shown, so the next load can show it at
                // once.
                TataDataMan.getDataMan().saveDailyCacheByCategory(code, result);
                refreshPullData(result);

                // Hidden again even when refreshPullData skipped an empty result, so the
                // placeholder button never stays up after a successful load.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void clearData() {
        // Passes an empty list to the adapter; what that does to existing rows depends on the
        // adapter's addAll.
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

        setContentView(R.layout.categoryacticle);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        // Starts with an empty list; the rows arrive later from onLoad through refreshPullData.
        mAdapter = new XgnyyDailyIndexAdapter(this, new ArrayList<TataActicle>());

        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);
        // The "category" extra is used only as the title; it is null-checked before use.
        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");

        // This local shadows the titleText field assigned just above, and only the local gets the
        // category text.
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long idx) {
                TataActicle news = mAdapter.getItem(position);
                if (news != null) {
                    openTarget(news);
                }
            }

        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    private TextView titleText;

    final void openTarget(final TataActicle news) {
        if (news != null) {
            if (news.isListen()) {
                try {
                    // The raw target map is reflected into a ListenActicle so the follow-read flag
                    // can be checked.
                    ListenActicle listenActicle = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class,
                            (Map<String, Object>) news.getTarget());
                    if (listenActicle.followRead()) {
                        FollowReadBrowserActivity.open(String.valueOf(news.getId()), "listen", this);
                    } else {
                        ListenerBrowserActivity.openById(news.getId(), this);
                    }
                } catch (Exception e) {
                    // If the target cannot be parsed or read, the item falls back to the plain
                    // listen viewer by id.
                    ListenerBrowserActivity.openById(news.getId(), this);
                }
            } else if (news.isBook()) {
                BookDetailActivity.openBookDetail(news.getId(), this);
            } else if (news.isRead()) {
                ReadBrowserActivity.open(news.getId(), this);
            } else if (news.isBike()) {
                // Failures when opening these kinds are swallowed, so the tap just does nothing.
                try {
                    BaikeDetailActivity.open(news.getId(), this);
                } catch (Exception e) {
                }
            } else if (news.isRadio()) {
                try {
                    // Radio items need the full Radio object built from the target map, not only
                    // the id.
                    Radio ra = (Radio) ReflectionUtil.fillObjectByReflect(Radio.class, (Map<String, Object>) news.getTarget());
                    RadioNewBrowserActivity.open(ra, this);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so coming back from a detail screen does not reload
        // the list.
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
