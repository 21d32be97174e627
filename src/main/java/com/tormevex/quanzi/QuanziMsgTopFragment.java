/*
 * Shows one channel's message list under a header of shortcut buttons, fed first from a local
 * database cache and then from the network. onResume reads cached pages through loadOldData, which
 * appends up to LOAD_SIZE rows starting at offset from. If nothing is shown, onLoad pulls the
 * newest messages, prepends them, saves them to the database on a background thread and then
 * refreshes up counts. Swipe refresh calls onLoad and the footer's load-more calls loadOldData, so
 * both paths share from and the isLoad guard. Views are bound in onCreateView, which the load
 * paths rely on.
 */
package com.tormevex.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanziMsgTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
	QuanziMsgAdapter mAdapter;
	SwipeRefreshLayout mSwipeLayout;
	View listViewBtn;
	
	TextView desc;
	
	Handler handler = new Handler();
	String channel = "index";
	private boolean firstFlag = true;
	private Long menuId;
	private String menuName;
	private String lastDigest = "";
	private int type = 1;
	
	private int index = 0;
	private static int LOAD_SIZE = 10;
	/**
	 * Offset of the next database page: loadOldData advances it by the rows read and onLoad by the
	 * rows fetched, so 10 cached rows followed by 3 new ones make the next read start at 13.
	 */
	int from = 0;
	
	/**
	 * Backing list handed to the adapter in onCreateView; onResume and setUserVisibleHint treat an
	 * empty list as the cue to load.
	 */
	private List<QuanziMsg> list = new ArrayList<QuanziMsg>();
	private EListView mListView;
	/**
	 * True while a network pull is in flight; both callbacks of onLoad clear it.
	 */
	private boolean isLoad = false;
	
	public QuanziMsgTopFragment(){
		
	}
	/**
	 * cid selects which channel's rows are read from and saved to the database.
	 */
	public QuanziMsgTopFragment(String cid,int type) {
		this.channel = cid;
		this.type =type;
		// Kept in the arguments too, so a fragment that the system recreates keeps its channel.
		Bundle args = new Bundle();
		args.putString("channel", cid);
		args.putInt("type", type);
		setArguments(args);
	}
	
	 
	/**
	 * Appends the next cached page, then asks for up counts for that page only, and falls back to
	 * a network pull when the fragment still shows nothing.
	 */
	private void loadOldData() {
		List<QuanziMsg> list = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(channel, from,LOAD_SIZE);
		if(list != null && list.size() > 0) {
			refreshPullData(list);
			from += list.size();
		}
		// An empty page means the cache is used up, so the footer's load-more is switched off for
		// good.
		if (list.size() < 1) {
			mListView.setPullLoadEnable(false);
		}
		// Ends the footer's loading state whether or not rows came back.
		mListView.stopLoadMore();
		QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String errmsg) {
			}
			public void onComplete(Object tag, Object result) {
				Map<String,String> cups = (Map<String,String>) result;
				mAdapter.addCommentUps(cups);
				mAdapter.notifyDataSetChanged();
			}
		});
		// Checks the fragment's field rather than the page just read, so the network is asked only
		// when nothing is on screen.
		if(this.list == null || this.list.size()<1) {
			onLoad();
		}
	}
	
	
	/**
	 * Requests up counts for all rows in the field list and merges the returned string map into
	 * the adapter; a failure is ignored and the rows keep their current counts.
	 */
	final void refreshQuanziMsgUps() {
		QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String errmsg) {
			}
			public void onComplete(Object tag, Object result) {
				Map<String,String> cups = (Map<String,String>) result;
				mAdapter.addCommentUps(cups);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Pulls the newest messages and shows the swipe spinner until the request ends. On failure the
	 * empty text is set. On success the rows are prepended and cached in the database, then up
	 * counts are refreshed. While a pull is under way, another is not started.
	 */
	private void onLoad(){		
		if (isLoad) {
			return;
		}
		isLoad = true;
		mSwipeLayout.setRefreshing(true);

		QuanziDataMan.getDataMan().pullQuanziMsg(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String errmsg) {
				// Clearing the guard in both callbacks lets the next swipe or visibility change
				// start a new pull.
				isLoad = false;
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);
			}
			public void onComplete(Object tag, Object result) {
				isLoad = false;
				final List<QuanziMsg> list = (List<QuanziMsg>) result;
				if (list != null) {
					if(list.size() >0) {
						ToastUtils.show("刷新" + list.size() + "条信息");
					}
					refreshPullDataAtHead(list);
					// Moving from past the prepended rows keeps later database pages from starting
					// inside rows already on screen, since those rows are saved to the same
					// channel below.
					from += list.size();
					// Cache the fetched messages in the local database off the UI thread
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							QuanziHSQLDataMan.getDbDataManager().saveActicles(list,channel);
						}
					});
				}
				// Runs even for a null result, so the empty-list button is hidden after any
				// completed pull.
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
				refreshQuanziMsgUps();
			}
		});
	}

	public void clearData(){
		mAdapter.clear();  
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Prepends; the adapter's addAllAtHead redraws the list. A null or empty list changes nothing.
	 */
	public void refreshPullDataAtHead(final List<QuanziMsg> list) {
		if (list == null || list.size() < 1) {
			return;
		}
		listViewBtn.setVisibility(View.GONE);
		mAdapter.addAllAtHead(list);
	}
	
	/**
	 * Appends a page below the rows already shown, stops the swipe spinner and redraws; a null or
	 * empty page changes nothing.
	 */
	public void refreshPullData(final List<QuanziMsg> list) {
		if (list == null || list.size() < 1) {
			return;
		}
		listViewBtn.setVisibility(View.GONE);
		mSwipeLayout.setRefreshing(false);
		mAdapter.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
 
	/**
	 * Shared by every instance and called by the header's kouyu button; until another class
	 * replaces it, the button does nothing.
	 */
	public static IKouyuListener kouyuListener = new IKouyuListener() {
		@Override
		public void openLastestKouyu() {
		}
	};
	
	/**
	 * The rank button sends a user who is not logged in to the login screen with a toast, and
	 * otherwise opens the score ranking; the kouyu button is hidden when
	 * QuanziConfig.supportActiclePeiyin is false.
	 */
	private View getHeaderView(ViewGroup parent){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.quanzi_tata_quanzi_top_head, parent, false);
		View rankBtn = v.findViewById(R.id.paimingBtn);
		rankBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				if(UserDataMan.getUserDataMan().getUser() == null)
				{
					UserForwardHelper.toThirdLoginActivity(getActivity());
					ToastUtils.show("请先登录 ");
				}else{
					QuanziForwardHelper.toRankByScoresActivity(getActivity());
				}
			}
		});
		
		View kouyuBtn = v.findViewById(R.id.kouyuBtn);
		kouyuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kouyuListener.openLastestKouyu();
			}
		}); 
		if(!QuanziConfig.supportActiclePeiyin)
		{
			kouyuBtn.setVisibility(View.GONE);
		}
		return v;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quanzimsg_index, container, false);
		if (getArguments() != null) {
			// Arguments win over the field values, so a recreated fragment keeps the channel
			// passed to the constructor.
			channel = getArguments().getString("channel", channel);
			type = getArguments().getInt("type", type);
		}
		listViewBtn = v.findViewById(R.id.noListViewBtn);
		desc = (TextView)v.findViewById(R.id.desc);
		
		mListView = ((EListView) v.findViewById(R.id.xListView));
		// The header is added before setAdapter, which older Android versions require.
		mListView.addHeaderView(getHeaderView(mListView));
		
		mAdapter = new QuanziMsgAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh on the list is off because the SwipeRefreshLayout handles refreshing;
		// the list keeps only load-more.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		TextView titleText = (TextView) v.findViewById(R.id.titleText);
		if (menuName != null) {
			titleText.setText(menuName);
		}
		
	    mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
	    mSwipeLayout.setOnRefreshListener(this);
	    mSwipeLayout.setColorSchemeResources(R.color.main_color,
	            android.R.color.holo_red_light, android.R.color.holo_orange_light,
	            android.R.color.holo_red_dark);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("indexfragment");
		// When the cache is empty, loadOldData already calls onLoad, and isLoad is set at once, so
		// the second onLoad call returns without starting a duplicate pull.
		if(list.size()<1) {
			loadOldData();
			if(list.size()<1) {
				onLoad();
			}
		}
	}
	
	  @Override
	  public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	    	// This hint can arrive before onCreateView, and the null check keeps onLoad from
	    	// touching views that do not exist yet.
	    	if(mListView != null && list.size()<1) {
				onLoad();
	    	}
	    }
	  }
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the page start in onResume so analytics time only the visible period.
		MobclickAgent.onPageEnd("indexfragment");
	}

	@Override
	public void onLoadMore() {
		loadOldData();
	}
 
	public static interface IKouyuListener {
		void openLastestKouyu();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}  
}
