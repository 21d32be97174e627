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

/**
 * Shows the friend list of the user passed in the "userId" extra, and reloads it after follow or
 * unfollow.
 */
public class QuanziHisFriendActivity extends ETActivity implements
		EListView.IXListViewListener, QuanziFriendListAdapter.FriendRefreshListener {

	private String userId;

	private View listViewBtn;
	private TextView desc;
	QuanziFriendListAdapter mAdapter;
	private List<Friend> items = new ArrayList<Friend>();
	Handler handler = new Handler();
	private boolean isFirstFlag = true;

    private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quanzi_hisfriend_list);
		userId = getIntent().getStringExtra("userId");

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);

		this.mAdapter = new QuanziFriendListAdapter(this, items, mListView);
		mAdapter.setFriendRefreshListener(this);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            /**
             * Callback method to be invoked when an item in this AdapterView has been clicked.
             * <p/>
             * Implementers can call getItemAtPosition(position) if they need to access the
             * data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = mAdapter.getItem(position);
                if(friend != null) {
                    // Opens the user-side id, which matches friendlist being false.
                    QuanziForwardHelper.toQuanziIndexActivity(QuanziHisFriendActivity.this, friend.getUserId() + "");
                }
            }
        });

		// Set before any load. Loading starts in onResume, so rows and follow actions always use
		// the user side of Friend.
		mAdapter.friendlist = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads automatically only on the first resume. Later loads come from onRefresh or
		// refreshFriends.
		if (isFirstFlag) {
			isFirstFlag = false;
			onLoad();
		}
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	/**
	 * The whole list arrives in one request, so there is nothing more to page in.
	 */
	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		desc.setText("正在加载...");
		QuanziDataMan.getDataMan().pullHisFriends(userId, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String o) {
                ToastUtils.show("加载失败");
                desc.setText("加载失败");
			}

			@Override
			public void onComplete(Object tag, Object result) {
				List<Friend> feedList = (List<Friend>) result;
				refreshPullData(feedList);
			}
		});
	}

	public void clearData() {
		items.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<Friend> feedList) {
		if (feedList != null) {
			listViewBtn.setVisibility(View.GONE);
			// Replaces the contents in place because the adapter holds this same list instance. A
			// null result leaves the current rows untouched.
			items.clear();
			items.addAll(feedList);
			mAdapter.notifyDataSetChanged();
		}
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
