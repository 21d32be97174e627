/*
 * Shows the friends of the user whose id arrives in the userId extra. The first onResume calls
 * onLoad, which pulls the friends over the network and replaces items wholesale. onRefresh and the
 * adapter's refreshFriends callback reload the same way, and tapping a row opens that friend's
 * index page by toUserId; load-more does nothing.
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

public class QuanziMyFriendActivity extends ETActivity implements EListView.IXListViewListener,QuanziFriendListAdapter.FriendRefreshListener {
	QuanziFriendListAdapter mAdapter;
	private ListView mListView;
	private View listViewBtn;
	private TextView desc;
	/**
	 * Shared with the adapter; each successful load replaces its contents in full.
	 */
	private List<Friend> items = new ArrayList<Friend>();
	Handler handler = new Handler();
	private String userId;

	/**
	 * Limits the automatic load to the first resume, so coming back to the screen does not
	 * refetch.
	 */
	private boolean isFirstFlag = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_friend_list);

		this.userId = getIntent().getStringExtra("userId");

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);

		mListView = ((ListView) findViewById(R.id.xListView));
		mAdapter = new QuanziFriendListAdapter(this, items,mListView);
		mAdapter.setFriendRefreshListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Friend f = mAdapter.getItem(position);
				if (f != null) {
					QuanziForwardHelper.toQuanziIndexActivity(QuanziMyFriendActivity.this, String.valueOf(f.getToUserId()));
				}
			}
		});

		mAdapter.friendlist = true;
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

	private void onLoad() {
		desc.setText("正在加载...");
		QuanziDataMan.getDataMan().pullMyFriends(userId,new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String errmsg) {
				// On failure only a toast is shown; the current rows and the loading text stay as
				// they are.
				ToastUtils.show("加载失败");
			}
			public void onComplete(Object tag, Object result) {
				List<Friend> list = (List<Friend>) result;
				refreshPullData(list);
			}
		});
	}


	/**
	 * A null result is ignored, while an empty list clears every row.
	 */
	public void refreshPullData(final List<Friend> list) {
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

	@Override
	public String getStatType() {
		return "myfriend";
	}

	@Override
	public String getStatValue() {
		// String concatenation turns a missing userId extra into the text "null".
		return ""+userId;
	}
}
