package com.tormevex.kouyu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.base.DestinationActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;
import com.tormevex.tools.etata.KouyuCourseListAdapter;
import com.tormevex.tools.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaking courses screen: the course index, two tiles a row under each category's header;
 * a header opens its category, a tile its course.
 */
public class KouyuCourseActivity extends DestinationActivity implements SwipeRefreshLayout.OnRefreshListener {
    static final String INDEX = "kouyu";
    KouyuCourseListAdapter<TataActicle> mAdapter;
    SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kouyu_categoryacticle);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        mAdapter = new KouyuCourseListAdapter<TataActicle>(this, new ArrayList<TataActicle>());
        ((GridView) findViewById(R.id.topicList)).setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mAdapter.addBooks(TataDataMan.getDataMan().loadDailyCacheByCategory(INDEX));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        TataDataMan.getDataMan().listKouyuIndexByCategory(INDEX, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<TataActicle> list = (List<TataActicle>) result;
                TataDataMan.getDataMan().saveDailyCacheByCategory(INDEX, list);
                mAdapter.addBooks(list);
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object tag, String message) {
                ((TextView) findViewById(R.id.desc)).setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
