/*
 * Lists the user's saved favorite articles from ReadDataMan. A tap opens an article in
 * ReadBrowserActivity, and a long press removes it after a confirmation dialog. onLoad is the
 * single reload path: it empties the shared items list, reads listFavors again, and either appends
 * the favorites or shows an empty-list message in desc. Loading happens on the first onResume, on
 * refresh and after each removal.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.data.ReadActicle;

import java.util.ArrayList;
import java.util.List;

public class ReadFavorListActivity extends ETActivity implements EListView.IXListViewListener {
    ReadIndexListAdapter mAdapter;
    List<ReadActicle> items;
    Handler handler = new Handler();
    private ListView mListView;
    private TextView desc;
    private View listViewBtn;
    /**
     * Keeps onResume from reloading each time the activity returns to the foreground, for example
     * after the browser is closed.
     */
    private boolean isFirstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_favor_list);

        items = new ArrayList<ReadActicle>();

        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new ReadIndexListAdapter(this, items);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int postion, long id) {
                final ReadActicle favor = items.get(postion);
                // A null entry returns false, leaving the long press unconsumed and showing no
                // dialog.
                if (favor == null) return false;

                final SwDialog dialog = new SwDialog(ReadFavorListActivity.this, "删除收藏",
                        "你确定要删除此收藏吗?");

                dialog.setOkListener(new SwDialog.DialogListener() {
                    @Override
                    public void handle() {
                        // The favorite to delete is looked up again by the same position in a
                        // fresh listFavors result; onLoad then rebuilds the list from storage.
                        ReadActicle acticle = ReadDataMan.getReadDataMan().listFavors().get(postion);
                        if (acticle != null) {
                            ReadDataMan.getReadDataMan().removeFavor(acticle);
                            onLoad();
                        }
                    }
                });
                dialog.show();

                // Returning true consumes the long press, so no normal click is delivered for it.
                return true;

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                ReadActicle acticle = mAdapter.getItem(position);
                if (acticle != null) {

                    ReadBrowserActivity.open(acticle, ReadFavorListActivity.this);
                }
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();


        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
        }
    }

    @Override
    public void loginBack(View view) {
        this.finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }


    final void onLoad() {

        clearData();

        // Shows "Loading..." in desc. When favorites are found this text is left as is; an empty
        // or null result replaces it with "the current list has no content".
        desc.setText("正在加载...");

        List<ReadActicle> list = ReadDataMan.getReadDataMan().listFavors();

        if (list != null && list.size() > 0) {
            refreshPullData(list);
            // refreshPullData has just made this view visible, so it ends GONE whenever favorites
            // exist and keeps its previous visibility otherwise.
            listViewBtn.setVisibility(View.GONE);
        } else {
            desc.setText("当前列表没有内容");
        }

    }

    public void clearData() {
        // Clearing first keeps refreshPullData's addAll from duplicating entries on each reload.
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> data) {
        if (data != null) {
            if (data.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }
            items.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
