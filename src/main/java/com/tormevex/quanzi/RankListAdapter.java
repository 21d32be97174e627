/*
 * Adapts a caller-owned list of Rank entries to score-ranking rows. No list is passed to the
 * ArrayAdapter constructor, so getCount and getItem read the list handed in, and the caller
 * changes that list and then calls notifyDataSetChanged. getView inflates a row once, caches its
 * child views in a ViewHolder tag and refills them on reuse.
 */
package com.tormevex.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class RankListAdapter extends ArrayAdapter<Rank> {
	class ViewHolder {
		ImageView mainimage;
		TextView title;
		TextView subtitle;
		View topSeparator;
		TextView orderText;
		TextView scores;
	}

	interface FriendRefreshListener {
		void refreshFriends();
	}
	
	public RankListAdapter(Context context, List<Rank> items, ListView listview) {
		// Passing no list here leaves ArrayAdapter's own storage empty; every count and lookup
		// goes through items instead.
		super(context, 0);
	 	this.items = items;
	}

	private List<Rank> items;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Rank getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		if(position<0 || position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	public View createView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.quanzi_rank_user_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// Rows in range share type 1; with getViewTypeCount returning 2, this stays below the
		// count, as ListView requires.
		return ((position < 0 || position >= getCount()) ? IGNORE_ITEM_VIEW_TYPE : 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Rank rank = getItem(position);
		View v = convertView;
		// Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the one stored in
		// their tag.
		if (v == null) {
			v = createView(position, parent);
			ViewHolder h = new ViewHolder();
			if (v != null) {
				h.subtitle = (TextView) v.findViewById(R.id.subtitle);
				h.title = (TextView) v.findViewById(R.id.title);
				h.mainimage = (ImageView) v.findViewById(R.id.mainimage);
				h.orderText = (TextView) v.findViewById(R.id.orderText);
				h.scores = (TextView) v.findViewById(R.id.scores);
				v.setTag(h);
			}
		}
		if (v != null) {
			ViewHolder holder = (ViewHolder) v.getTag();
 			// The photo is drawn as a circle sized from 80dp; when the URL is empty, the image is
 			// cleared so a recycled row does not keep the previous user's picture.
 			if (holder.mainimage != null && !TextUtils.isEmpty(rank.getPhotoUrl())) {
				ImageManager.bindCircleImage(holder.mainimage,
						rank.getPhotoUrl(),DensityUtil.dip2px(getContext(), 80.0F));
			} else if (holder.mainimage != null) {
				holder.mainimage.setImageDrawable(null);
			}
 			// Empty home and name values are written as empty text for the same reason, so a
 			// reused row never shows stale text.
 			if(!TextUtils.isEmpty(rank.getHome()))
 			{
 				holder.subtitle.setText(rank.getHome());
 			}
 			else
 				holder.subtitle.setText("");
 			if(!TextUtils.isEmpty(rank.getName())) 	
 				holder.title.setText(rank.getName());
 			else
 				holder.title.setText("");
 			
 			if(holder.orderText !=null) {
 				// Rank number is derived from position, so the first row shows 1 and the fifth
 				// shows 5.
 				holder.orderText.setText(String.valueOf(position+1));
 			}
 			if(holder.scores != null) {
 				// The score is shown as its number followed by a unit suffix.
 				holder.scores.setText(rank.getScores()+"分");
 			}
 		}
		return v;
	}
   
}
