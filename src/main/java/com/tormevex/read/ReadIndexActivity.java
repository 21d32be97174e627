/*
 * Runs in one of two modes, chosen by the "day" intent extra. Without it, the screen wires up the
 * history button and three tab buttons, each of which swaps a new fragment into the content area,
 * and opens on the first tab. With it, the title shows the day, the history button and the tabs
 * are hidden, and a list shows that day's articles, first from the cache and then from the server.
 * A tap on a day row opens that article in the reader.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ReadActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading index: the latest articles, the categories and the favourites, one tab each; the
 * history button picks a past day, whose bilingual articles it then lists.
 */
public class ReadIndexActivity extends ETActivity {
    /**
     * The tab buttons' ids in tab order; an index into this array is the tab number that showTab
     * takes.
     */
    private static final int[] TABS = {R.id.readTabLatest, R.id.readTabCategory, R.id.readTabFavor};
    ReadIndexListAdapter dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_index_activity);
        String day = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(day)) {
            findViewById(R.id.historyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadForwardHelper.toReadIndexHistoryActivity(ReadIndexActivity.this);
                }
            });
            for (int i = 0; i < TABS.length; i++) {
                // Copied into a final local so that each listener keeps its own index.
                final int tab = i;
                findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTab(tab);
                    }
                });
            }
            showTab(0);
        } else {
            ((TextView) findViewById(R.id.titleText)).setText("双语阅读(" + day + ")");
            findViewById(R.id.historyBtn).setVisibility(View.GONE);
            findViewById(R.id.readTabs).setVisibility(View.GONE);
            showDay(day);
        }
    }

    void showTab(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            // Only the chosen tab's button ends up selected; the others are cleared.
            findViewById(TABS[i]).setSelected(i == tab);
        }
        // a new fragment each showing, which loads the tab's current content on its first resume
        Fragment fragment = tab == 0 ? new ReadIndexListFragment() : tab == 1 ? new ReadCategoryFragment() : new ReadFavorListFragment();
        // replace removes whatever fragment was in the content area, so only one tab's fragment is
        // present at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.readContent, fragment).commit();
    }

    /** The day's cached articles first, then the server's. */
    private void showDay(String day) {
        ListView list = (ListView) findViewById(R.id.readDayList);
        list.setVisibility(View.VISIBLE);
        // The day list starts from a new empty list of its own.
        dayAdapter = new ReadIndexListAdapter(this, new ArrayList<ReadActicle>());
        list.setAdapter(dayAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the row position is used directly as the adapter
                // position.
                ReadBrowserActivity.open(dayAdapter.getItem(position), ReadIndexActivity.this);
            }
        });
        // The day's cached articles show before the request returns.
        dayAdapter.addAll(ReadDataMan.getReadDataMan().loadDailyCache(day));
        ReadDataMan.getReadDataMan().listDailyActicle(day, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<ReadActicle> acticles = (List<ReadActicle>) result;
                // An empty reply leaves the cached rows alone; a non-empty one is appended after
                // them.
                if (!acticles.isEmpty()) {
                    dayAdapter.addAll(acticles);
                }
            }

            // On failure the cached rows remain the day's list.
            @Override
            public void onFail(Object tag, String message) {
            }
        });
    }
}
