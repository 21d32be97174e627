/*
 * Shows users ranked by score. The first onResume calls onLoad, which pulls the ranking over the
 * network and replaces items wholesale. onRefresh and refreshFriends reload the same way, and
 * tapping a row opens that user's index page by userId; load-more does nothing.
 */
package com.tormevex.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.List;

public class RankByScoresActivity extends ETActivity implements EListView.IXListViewListener,QuanziFriendListAdapter.FriendRefreshListener {
	RankListAdapter mAdapter;
	private ListView mListView;
	private View listViewBtn;
	private TextView desc;
	/**
	 * Shared with RankListAdapter, which reads it directly; each successful load replaces its
	 * contents.
	 */
	private List<Rank> items = new ArrayList<Rank>();
	Handler handler = new Handler();
	private String userId;

	/**
	 * Limits the automatic load to the first resume, so returning to the screen keeps the shown
	 * ranking.
	 */
	private boolean isFirstFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_rank_user_list);

		this.userId = getIntent().getStringExtra("userId");

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);

		mListView = ((ListView) findViewById(R.id.xListView));
		mAdapter = new RankListAdapter(this, items,mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Rank f = mAdapter.getItem(position);
				if (f != null) {
					QuanziForwardHelper.toQuanziIndexActivity(RankByScoresActivity.this, String.valueOf(f.getUserId()));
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

 
 	@Override
	public void onLoadMore() {
 	}

	/**
	 * On failure only a toast is shown and the previous ranking stays on screen.
	 */
	private void onLoad() {
		desc.setText("正在加载...");
		QuanziDataMan.getDataMan().pullScoresUserRank(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String errmsg) {
				ToastUtils.show("加载失败");
			}
			public void onComplete(Object tag, Object result) {
				List<Rank> list = (List<Rank>) result;
				refreshPullData(list);
			}
		});
	}

	/**
	 * Empties the shared list in place so the adapter, which holds the same list, redraws with no
	 * rows.
	 */
	public void clearData(){
		items.clear();
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * A null result is ignored, while an empty list clears every row.
	 */
	public void refreshPullData(final List<Rank> list) {
		if (list == null) {
			return;
		}
		listViewBtn.setVisibility(View.GONE);
		items.clear();
		items.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void refreshFriends() {
		onLoad();
	}
}
