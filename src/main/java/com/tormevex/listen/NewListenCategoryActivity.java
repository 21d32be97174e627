/*
 * Fills the list at once from what TingshuDataMan last stored, then asks the server for the menus
 * and, for each menu, its albums. Rows are TataActicle items in one adapter: a category header is
 * a made-up item marked by id -1, followed by that category's albums. Every completed request
 * rebuilds the rows with show, which reads albums from the stored data rather than from a
 * response.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.DestinationActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;
import com.tormevex.tools.etata.TataForwardHelper;
import com.tormevex.tools.etata.TingshuDataMan;
import com.tormevex.tools.etata.TingshuIndexAdapter;
import com.tormevex.video.NavigationMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening categories screen: each category (a header that opens the category's article
 * list) with its albums (each opening the album's page).
 */
public class NewListenCategoryActivity extends DestinationActivity implements SwipeRefreshLayout.OnRefreshListener {
    TingshuIndexAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryacticle);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        ListView listView = (ListView) findViewById(R.id.xListView);
        mAdapter = new TingshuIndexAdapter(this, new ArrayList<TataActicle>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle item = mAdapter.getItem(position);
                // Id -1 marks a header made in show; its type holds the category code, so it opens
                // that category's list.
                if (item.getId() == -1) {
                    TataForwardHelper.toCategoryActicleActivity(NewListenCategoryActivity.this, item.getType(), item.getTitle());
                } else {
                    TataForwardHelper.toNewTataCollectionDetailActivity(NewListenCategoryActivity.this, item);
                }
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // Stored menus show before the network answers, so the screen isn't empty while loading.
        show(TingshuDataMan.getDataMan().loadMenus());
        // Called directly so the screen refreshes on opening, not only on a pull.
        onRefresh();
    }

    /** Each category's header, then its albums as last stored. */
    void show(List<NavigationMenu> menus) {
        // Example: menus A with two stored albums and B with one give five rows: A's header, A's
        // two albums, B's header, B's album.
        List<TataActicle> rows = new ArrayList<TataActicle>();
        for (NavigationMenu menu : menus) {
            TataActicle header = new TataActicle();
            header.setId(-1L);
            header.setTitle(menu.getCategory());
            header.setType(menu.getCode());
            rows.add(header);
            rows.addAll(TingshuDataMan.getDataMan().loadTataMenuByCategory(menu.getCode()));
        }
        mAdapter.addAll(rows);
    }

    @Override
    public void onRefresh() {
        TingshuDataMan.getDataMan().listTingShuMenus(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                final List<NavigationMenu> menus = (List<NavigationMenu>) result;
                // The spinner stops before the empty check, so an empty answer still ends the pull
                // while leaving the rows already shown.
                mSwipeLayout.setRefreshing(false);
                if (menus.isEmpty()) {
                    return;
                }
                show(menus);
                for (NavigationMenu menu : menus) {
                    // One album request per menu; each completion calls show again with the same
                    // menus, ignoring the albums argument, and a failure changes nothing.
                    TingshuDataMan.getDataMan().listTataActicleByTypes(menu.getCode(), new HttpModuleHandleListener() {
                        @Override
                        public void onComplete(Object tag, Object albums) {
                            show(menus);
                        }

                        @Override
                        public void onFail(Object tag, String message) {
                        }
                    });
                }
            }

            @Override
            public void onFail(Object tag, String message) {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
