/*
 * Binds topics to rows that show the author, title and category label, plus an image that is
 * hidden when the topic has none. The adapter and its ArrayAdapter base hold the caller's list
 * object, so changes made through either one show up in getView.
 */
package com.tormevex.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.BaikeActicle;

import java.util.List;

/** Rows of topics: author, text, category and image. It works on the caller's list. */
public class TopicLastestAdapter extends ArrayAdapter<BaikeActicle> {
	private final List<BaikeActicle> items;

	public TopicLastestAdapter(Context context, List<BaikeActicle> items) {
		super(context, 0, items);
		this.items = items;
	}

	/** Null outside the list (a header or footer row). */
	@Override
	public BaikeActicle getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public void addAllAtTail(List<BaikeActicle> list) {
		// ArrayAdapter.addAll appends to the shared list and notifies the list view.
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_topic_row, parent, false);
		}
		BaikeActicle topic = items.get(position);
		((TextView) convertView.findViewById(R.id.userName)).setText(topic.getUserName());
		((TextView) convertView.findViewById(R.id.title)).setText(topic.getTitle());
		((TextView) convertView.findViewById(R.id.subtitle)).setText(topic.getCategoryLabel());
		ImageView image = (ImageView) convertView.findViewById(R.id.mainimage);
		// Visibility is set on every bind because a recycled row keeps the state of the topic it
		// showed before.
		image.setVisibility(TextUtils.isEmpty(topic.getImgUrl()) ? View.GONE : View.VISIBLE);
		// Clearing the old picture first keeps a recycled row from showing another topic's image
		// until the new one is bound.
		image.setImageDrawable(null);
		ImageManager.bindImage(image, topic.getImgUrl());
		return convertView;
	}
}
