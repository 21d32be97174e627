/*
 * Fragment form of the favorites screen, with the same list, tap-to-open, long-press removal and
 * reload logic as ReadFavorListActivity. Views come from the inflated layout, and getActivity is
 * used as the context. onLoad clears the shared items list, fetches listFavors again, and either
 * fills the list or puts an empty-list message in desc. It runs on the first onResume, on refresh
 * and after each confirmed removal.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.data.ReadActicle;

import java.util.ArrayList;
import java.util.List;

public class ReadFavorListFragment extends Fragment implements EListView.IXListViewListener {

    ReadIndexListAdapter mAdapter;
    List<ReadActicle> items;
    Handler handler = new Handler();
    private ListView mListView;
    private TextView desc;
    private View listViewBtn;
    /**
     * Cleared on the first onResume, so later resumes of the same fragment instance do not reload
     * the favorites.
     */
    private boolean isFirstFlag = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.read_favor_list_fragment, container, false);

        // A new list and adapter are created with each view, and onLoad fills whichever list is
        // current.
        items = new ArrayList<ReadActicle>();

        listViewBtn = view.findViewById(R.id.noListViewBtn);

        desc = (TextView) view.findViewById(R.id.desc);
        mListView = (ListView) view.findViewById(R.id.xListView);

        mAdapter = new ReadIndexListAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View itemView, final int postion, long id) {
                final ReadActicle favor = items.get(postion);
                // A null entry returns false, leaving the long press unconsumed and showing no
                // dialog.
                if (favor == null) return false;

                final SwDialog dialog = new SwDialog(getActivity(), "删除收藏",
                        "你确定要删除此收藏吗?");

                dialog.setOkListener(new SwDialog.DialogListener() {
                    @Override
                    public void handle() {
                        // The entry to remove is read again by position from ReadDataMan rather
                        // than taken from items; onLoad afterwards rebuilds the list from storage.
                        ReadActicle acticle = ReadDataMan.getReadDataMan().listFavors().get(postion);
                        if (acticle != null) {
                            ReadDataMan.getReadDataMan().removeFavor(acticle);
                            onLoad();
                        }
                    }
                });
                dialog.show();

                // Consumes the long press, so no ordinary click follows it.
                return true;

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                ReadActicle acticle = mAdapter.getItem(position);
                if (acticle != null) {

                    ReadBrowserActivity.open(acticle, getActivity());
                }
            }

        });

        return view;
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
    public void onRefresh() {
        onLoad();
    }


    final void onLoad() {

        clearData();

        // "Loading..." stays when favorites are found; a null or empty result replaces it with
        // "the current list has no content".
        desc.setText("正在加载...");

        List<ReadActicle> list = ReadDataMan.getReadDataMan().listFavors();

        if (list != null && list.size() > 0) {
            refreshPullData(list);
            // refreshPullData has just set this view VISIBLE, so with favorites present it ends
            // GONE.
            listViewBtn.setVisibility(View.GONE);
        } else {
            desc.setText("当前列表没有内容");
        }

    }

    public void clearData() {
        // Emptying first means each reload replaces the previous contents rather than appending to
        // them.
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
}
