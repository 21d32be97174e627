/*
 * Builds a list whose header holds a bar of category buttons and whose rows are the latest topics.
 * At creation it fills the bar from the categories kept in preferences. At each resume it reloads
 * the categories from the server, along with the first page of topics across all categories, and
 * replaces what is shown. A category button and a topic row both open the topic list of one
 * category.
 */
package com.tormevex.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.BaikeActiclesList;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics page of the social tab: the categories, each opening its topics, and the latest
 * topics of all categories; a topic opens the topics of its category.
 */
public class TopicTopFragment extends Fragment {
	/**
	 * The same list object the adapter displays, so clearing it here clears the adapter's data.
	 */
	private final List<BaikeActicle> items = new ArrayList<BaikeActicle>();
	private TopicLastestAdapter mAdapter;
	private LinearLayout categoryBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quanzi_topic_top, container, false);
		ListView listView = (ListView) v.findViewById(R.id.topicList);
		View head = inflater.inflate(R.layout.quanzi_topic_top_head, listView, false);
		categoryBar = (LinearLayout) head.findViewById(R.id.categoryBar);
		// The header takes list position 0, so every row's list position is one more than its
		// adapter position.
		listView.addHeaderView(head);
		mAdapter = new TopicLastestAdapter(getActivity(), items);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting 1 skips the header. A tap on the header gives -1, for which getItem
				// returns null, so nothing opens.
				BaikeActicle topic = mAdapter.getItem(position - 1);
				if (topic != null) {
					QuanziForwardHelper.toTopicByCategoryActivity(getActivity(), topic.getCategory(), topic.getCategoryLabel());
				}
			}
		});
		// Cached categories show at once so the bar isn't empty while the request runs; if none
		// were ever saved, the bar starts empty.
		showCategorys(TopicDataMan.getDataMan().loadTopicCategorys());
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object param, Object result) {
				showCategorys((List<TopicCategory>) result);
			}

			// On failure the categories already shown stay as they are.
			@Override
			public void onFail(Object param, String errorMsg) {
			}
		});
		// A null type leaves out the type parameter, so page 0 covers all categories.
		TopicDataMan.getDataMan().queryTopicMsgByCategory(null, 0, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object param, Object result) {
				List<BaikeActicle> datas = ((BaikeActiclesList) result).getDatas();
				// The list is cleared before adding so that each resume replaces the rows instead
				// of appending to them; the following addAll notifies the view.
				items.clear();
				mAdapter.addAll(datas == null ? new ArrayList<BaikeActicle>() : datas);
			}

			@Override
			public void onFail(Object param, String errorMsg) {
			}
		});
	}

	private void showCategorys(List<TopicCategory> categorys) {
		// A reply can arrive after the fragment has detached; with no activity there is nothing to
		// inflate into.
		if (getActivity() == null) {
			return;
		}
		// Old buttons are removed first, so the cached list followed by the server list doesn't
		// leave two sets.
		categoryBar.removeAllViews();
		for (final TopicCategory category : categorys) {
			TextView button = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.quanzi_topic_category_item, categoryBar, false);
			button.setText(category.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuanziForwardHelper.toTopicByCategoryActivity(getActivity(), category.getCode(), category.getTitle());
				}
			});
			categoryBar.addView(button);
		}
	}
}
