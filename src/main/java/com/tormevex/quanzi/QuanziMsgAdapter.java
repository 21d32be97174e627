package com.tormevex.quanzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.basic.GlobalHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of circle messages: who said what on which target, with the comment's up count. It works on
 * the caller's list. A tap on a row opens the message's target; a tap on the photo, the speaker's
 * circle page.
 */
public class QuanziMsgAdapter extends ArrayAdapter<QuanziMsg> {
	private final List<QuanziMsg> items;
	private final Map<String, Object> ups = new HashMap<String, Object>();

	public QuanziMsgAdapter(Context context, List<QuanziMsg> items) {
		super(context, 0, items);
		this.items = items;
	}

	@Override
	public QuanziMsg getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public void addAllAtHead(List<QuanziMsg> list) {
		items.addAll(0, list);
		notifyDataSetChanged();
	}

	/** Up counts by comment id. */
	public void addCommentUps(Map cups) {
		ups.putAll(cups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_msg_row, parent, false);
		}
		final QuanziMsg msg = items.get(position);
		Map say = (Map) msg.getSay();
		((TextView) convertView.findViewById(R.id.userName)).setText(text(say.get("userName")));
		((TextView) convertView.findViewById(R.id.content)).setText(text(say.get("content")));
		((TextView) convertView.findViewById(R.id.title)).setText(msg.getTitle());
		Object up = ups.get(text(say.get("id")));
		((TextView) convertView.findViewById(R.id.upsText)).setText(up == null ? "0" : text(up));
		ImageView photo = (ImageView) convertView.findViewById(R.id.userImage);
		ImageManager.bindCircleImage(photo, text(say.get("userPhotoUrl")), DensityUtil.dip2px(getContext(), 40));
		QuanziUtils.bindToQuanziIndex(photo, getContext(), text(say.get("userId")));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalHelper.open(msg.getTargetId(), msg.getType(), getContext());
			}
		});
		return convertView;
	}

	/** A JSON value as text, whole numbers without a decimal point. */
	private static String text(Object v) {
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}
}
