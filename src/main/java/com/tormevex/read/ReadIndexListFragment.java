/*
 * Shows the daily reading list inside a fragment, always loading the current list under the empty
 * day key, with native ads between the rows. Its items list is handed to the adapter, so both
 * share one list. The first onResume shows cached articles, requests ads and starts a network
 * load. Later loads come from a swipe, or from the fragment becoming visible while its list is
 * empty. A footer row under the list opens the history screen.
 */
package com.tormevex.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadIndexListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private boolean isLoad = false;

    private ListView mListView;
    ReadIndexListAdapter mAdapter;
    TataAdAdapter mAdAdapter;

    View setHeadBtn;
    SwipeRefreshLayout mSwipeLayout;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    private Long menuId;

    private String menuName;

    private String lastDigest = "";

    Handler handler = new Handler();

    /**
     * Passed to the adapter in onCreateView and used as its data, so clearing it here also clears
     * the adapter's rows.
     */
    private List<ReadActicle> items = new ArrayList<>();

    /**
     * Turns the spinner on itself because onResume and setUserVisibleHint also call this, not only
     * a swipe. The empty string asks for the current list, and every call requests ads again.
     */
    private void onLoad() {
        isLoad = true;

        mSwipeLayout.setRefreshing(true);

        ReadDataMan.getReadDataMan().listDuoKanReadArticle("", new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String s) {
                // On failure the rows already shown stay, and no message is written to the page.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                refreshPullData((List<ReadActicle>) result);
                mSwipeLayout.setRefreshing(false);
            }
        });

        mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");
    }

    public void clearData() {
        // Clears the list the adapter holds, so a notify is all that is needed to show an empty
        // list.
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> result) {
        // Null or empty results are ignored, which keeps the earlier rows. A non-empty result
        // stops the spinner and replaces the rows through the adapter's addAll.
        if (result == null || result.size() < 1) return;
        mSwipeLayout.setRefreshing(false);

        mAdapter.addAll(result);
    }

    private View getFooterView() {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.read_index_list_footer_row, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.read_list_index, parent, false);

        mListView = (ListView) rootView.findViewById(R.id.xListView);

        mAdapter = new ReadIndexListAdapter(getActivity(), items);

        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);
        TTRender ttNativeAdRenderer = new TTRender(
                new ViewBinder.Builder(R.layout.read_indexlist_ad_row)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());

        mAdAdapter.registerAdRenderer(ttNativeAdRenderer);

        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {

            @Override
            public void onNativeImpression(View view, NativeResponse mTtNativeResponse) {
                String uid = "" + mTtNativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(uid, "read-index-impress");
                StatGraph.doPageStat(getActivity(), UserConfig.product + "-readindexf-impress", uid, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse mTtNativeResponse) {
                String uid = "" + mTtNativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(uid, "read-index-click");
                StatGraph.doPageStat(getActivity(), UserConfig.product + "-readindexf-click", uid, new HashMap<String, String>());
            }
        });

        View footerView = getFooterView();
        // Added before setAdapter, which older Android versions require for a footer to show.
        mListView.addFooterView(footerView);

        mListView.setAdapter(mAdAdapter);
        TextView titleText = (TextView) rootView.findViewById(R.id.titleText);
        // The title keeps its layout text while menuName is null.
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same mapping as in the activity: the list position, which counts ad rows, is
                // turned into an article index, and getItem gives null when that index is out of
                // range.
                ReadActicle item = mAdapter.getItem(mAdAdapter.getOriginalPosition(i));
                if (item != null) {
                    ReadBrowserActivity.open(item, getActivity());
                }
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadForwardHelper.toReadIndexListHistoryActivity(getActivity());
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> listPos = AdMgr.getAdMgr().getYingWenIndexPos();
        TataNativeAdPositioning.Builder mPosition = TataNativeAdPositioning.newBuilder();
        if (listPos.size() > 0) {
            for (Integer i : listPos) {
                mPosition.addFixedPosition(i);
            }
        }
        return mPosition.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // On the first resume the cache is shown first, then ads are requested, then onLoad runs,
        // and onLoad requests ads a second time.
        if (isFirst) {
            isFirst = false;
            loadOldData();

            mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");

            onLoad();
        }
    }

    private void loadOldData() {
        // Reads the cache under the same empty key that onLoad uses for its request.
        List<ReadActicle> datas = ReadDataMan.getReadDataMan().loadDuoKanDailyCache("");
        if (datas != null && datas.size() > 0) {
            refreshPullData(datas);
        }
    }

    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while mListView is still null, so loading
        // waits until the view exists and runs only if the list is still empty.
        if (isVisibleToUser && mListView != null && items.size() < 1) {
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // Unlike the activity, a swipe here reloads without reading the cache again.
        onLoad();
    }
}
