/*
 * Shows read categories in a swipe-to-refresh grid, filled first from a JSON cache in preferences
 * and then from the network. Each onResume runs refreshDatas, which loads the cache synchronously
 * and then starts listIndex. A successful response is written back to the same preference key and
 * replaces the grid contents. Both success and failure stop the refresh spinner. The fragment and
 * its adapter share the readCategories list, which refreshPullData replaces in place.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.data.ReadCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    ReadCategoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Shared by reference with mAdapter; only change it in place, followed by
     * notifyDataSetChanged.
     */
    private List<ReadCategory> readCategories = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.read_category_index, container, false);

        mAdapter = new ReadCategoryAdapter(getActivity(), readCategories);
        GridView listView = (GridView) view.findViewById(R.id.topicList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // getItem returns null for positions outside the list, so such clicks are ignored.
                ReadCategory category = mAdapter.getItem(position);
                if (category != null) {

                    ReadForwardHelper.toReadListActivity(category, getActivity());
                }
            }

        });
        listView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshDatas();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refreshDatas() {

        loadCache();

        onLoad();
    }

    public void loadCache() {
        try {
            // The cached value is a bare JSON array, defaulting to "[]", so it is wrapped as the
            // "datas" field of an object. For example, [{…}] becomes {"datas":[{…}]}, letting
            // fillMapByReflect parse it into a list under that key.
            String json = "{\"datas\":" + ReadDataMan.getReadDataMan().getPref("read_index_menus", "[]") + "}";
            Map map = ReflectionUtil.fillMapByReflect(ReadCategory.class, new JSONObject(json));

            // If the map holds nothing under "datas", get returns null and refreshPullData leaves
            // the grid as it is.
            refreshPullData((List<ReadCategory>) map.get("datas"));
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        ReadDataMan.getReadDataMan().listIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<ReadCategory> readCategories = (List<ReadCategory>) data;
                // An empty or null result is only logged; it is still cached and passed on, so an
                // empty list clears the grid.
                if (readCategories == null || readCategories.size() == 0) {
                    Log.i("index", "no more content");

                }

                // Saved under the same key that loadCache reads, so the next resume shows this
                // result before the network answers.
                String json = ETMan.getMananger().getGson().toJson(data);
                ReadDataMan.getReadDataMan().savePref("read_index_menus", json);

                refreshPullData(readCategories);

                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void refreshPullData(List<ReadCategory> readCategories) {
        // Null is ignored and the current contents are kept; any non-null list, even an empty one,
        // replaces them.
        if (readCategories != null) {
            this.readCategories.clear();
            this.readCategories.addAll(readCategories);


            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadMore() {

    }
}
