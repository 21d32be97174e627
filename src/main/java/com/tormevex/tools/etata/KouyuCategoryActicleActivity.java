/*
 * Shows one category of courses in a two-column grid, identified by the "code" and "category"
 * extras of the starting intent. The first resume and every swipe refresh run onLoad. onLoad draws
 * the daily cache for the code, then asks the server and caches and draws the reply. The
 * activity's items list is the same list the adapter was built with. refreshPullData changes it in
 * place and the click handler indexes into it. openTarget picks the screen to open from the
 * entry's type.
 */
package com.tormevex.tools.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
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

public class KouyuCategoryActicleActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String category;
    /**
     * Makes onResume load only the first time. After that, new loads come from swipe refresh.
     */
    private boolean firstFlag = true;
    String code;
    Handler handler = new Handler();
    View listViewBtn;
    /**
     * This is the list mAdapter was constructed with, so edits here followed by
     * notifyDataSetChanged change what the grid shows.
     */
    List<TataActicle> items = new ArrayList<TataActicle>();
    TextView desc;
    SwipeRefreshLayout mSwipeLayout;
    Timer timer;
    private KouyuCourseListAdapter mAdapter;
    private TextView titleText;
    View setHeadBtn;
    private GridView mListView;

    // Shows the daily cache first, then refreshes from the server
    private void onLoad() {
        // The cache is keyed by code. A non-empty cached list is drawn at once, so the screen has
        // content while the server request runs.
        List<TataActicle> acticles = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
        if(acticles != null && acticles.size() > 0){
            refreshPullData(acticles);
        }
        TataDataMan.getDataMan().listKouyuIndexByCategory(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object oriData, String err) {
                // The message reads "the current list has no content". Any entries already drawn
                // from the cache stay on screen, and the refresh spinner stops.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object oriData, Object newData) {
                List<TataActicle> list = (List<TataActicle>) newData;
                // The server list is saved before it is drawn. An empty reply is still saved, but
                // refreshPullData leaves the current contents unchanged.
                TataDataMan.getDataMan().saveDailyCacheByCategory(code,list);
                refreshPullData(list);
                // After a server load the button always ends hidden, whatever the list held.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }


    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<TataActicle> list) {
        // An empty list is ignored and the previous contents stay. Any other list replaces them.
        if (list != null && list.size() > 0) {
            listViewBtn.setVisibility(View.GONE);
            items.clear();
            items.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kouyu_categoryacticle);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (GridView) findViewById(R.id.topicList);
        mAdapter = new KouyuCourseListAdapter<TataActicle>(this, items);
        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);
        // category becomes the title and half of the stat value. code selects the list that is
        // loaded and cached.
        category = getIntent().getStringExtra("category");
        code = this.getIntent().getStringExtra("code");
        TextView textView = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            textView.setText(category);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as the index into items.
                TataActicle acticle = items.get(i);
                if (acticle != null) {
                    openTarget(acticle);
                }
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    final void openTarget(TataActicle acticle) {
        if (acticle == null) return;
        // The checks run in this order and the first match wins. For a listen entry, the target
        // map is copied into a ListenActicle. If followRead is true, the follow-read browser opens
        // with the id as a string and "listen". If it is false, or any exception occurs, the
        // regular listen browser opens by id.
        if (acticle.isListen()) {
            try {
                if (((ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) acticle.getTarget())).followRead()) {
                    FollowReadBrowserActivity.openFollowRead(String.valueOf(acticle.getId()), "listen", this);
                } else {
                    ListenerBrowserActivity.openById(acticle.getId(), this);
                }
            } catch (Exception e) {
                ListenerBrowserActivity.openById(acticle.getId(), this);
            }
        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(acticle.getId(), this);
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(acticle.getId(), this);
        } else if (acticle.isBike()) {
            try {
                BaikeDetailActivity.open(acticle.getId(), this);
            } catch (Exception e) {
            }
        } else if (acticle.isRadio()) {
            try {
                // A radio screen needs a whole Radio object rebuilt from the target map, not just
                // an id. An exception is swallowed and nothing opens.
                RadioNewBrowserActivity.open((Radio) ReflectionUtil.fillObjectByReflect(Radio.class, (Map<String, Object>) acticle.getTarget()), this);
            } catch (Exception e) {

            }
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

    @Override
    public String getStatType() {
        return "kouyu_category";
    }

    @Override
    public String getStatValue() {
        // For example, code "k1" and category "Travel" give "k1-Travel". A missing extra shows up
        // as "null" through string concatenation.
        return code + "-" + category;
    }
}
