/*
 * Lists the entries of the album passed as the serialized TataActicle extra "collection". The
 * album's id, as text, keys both the cached list and the server request. onCreate fills the
 * adapter from the cache and then calls onRefresh. onRefresh asks TataDataMan for the album's
 * articles, adds them, updates the empty-list note and stops the spinner. A pull-to-refresh
 * repeats the same request, and a tap opens an entry through GlobalHelper.
 */
package com.tormevex.tools.etata;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;

import java.util.ArrayList;
import java.util.List;

/** A listen album (extra "collection"): its entries, each opened by a tap. */
public class TataActicleMenuActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    XiaoxueTopAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    TextView desc;
    /**
     * The album id as text; String.valueOf turns a null id into "null", which would then name both
     * the cache and the request.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryacticle);
        TataActicle collection = (TataActicle) getIntent().getSerializableExtra("collection");
        code = String.valueOf(collection.getId());
        ((TextView) findViewById(R.id.titleText)).setText(collection.getTitle());
        desc = (TextView) findViewById(R.id.desc);
        ListView listView = (ListView) findViewById(R.id.xListView);
        mAdapter = new XiaoxueTopAdapter(this, new ArrayList<TataActicle>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle item = mAdapter.getItem(position);
                // Rows with a null or negative id, such as -1, do nothing when tapped.
                if (item != null && item.getId() != null && item.getId() >= 0) {
                    GlobalHelper.open(item, TataActicleMenuActivity.this);
                }
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mAdapter.addAll(TataDataMan.getDataMan().loadCacheByMenu(code));
        // The first request is made straight away; on a swipe the layout shows its own spinner,
        // which both callbacks turn off.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // listTataActicleById also saves the answer as this album's cache, which loadCacheByMenu
        // reads the next time the album opens.
        TataDataMan.getDataMan().listTataActicleById(code, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // The cast matches the ListConvert that this request uses, which returns
                // TataActicle objects.
                mAdapter.addAll((List<TataActicle>) result);
                // The note clears only when the adapter holds rows, whether they came from the
                // cache or from this answer.
                desc.setText(mAdapter.getCount() > 0 ? "" : "当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object tag, String message) {
                // On failure the note shows even if cached rows are still visible.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
