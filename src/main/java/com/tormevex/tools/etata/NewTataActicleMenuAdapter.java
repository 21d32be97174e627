/*
 * Turns the shared list of collection entries into rows of three kinds: category headers, baike
 * entries whose target parses as a video, and all other entries. getItemViewType and createView
 * apply the same tests in the same order, so a recycled view always matches its row's layout, and
 * getView fills whichever views that layout holds. Row content also depends on outside state: the
 * lock icon is shown unless XgnyyDataMan lists the entry's id in its history.
 */
package com.tormevex.tools.etata;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTataActicleMenuAdapter extends ArrayAdapter<TataActicle> {

	private List<TataActicle> items;
	Map<String, String> categoryLabelMap = new HashMap<String, String>();

	public NewTataActicleMenuAdapter(Context context, List<TataActicle> objs) {
		// No list goes to ArrayAdapter; getCount and getItem are overridden to read items, so the
		// base class's own storage stays empty.
		super(context, 0);

		// Kept by reference, so changes made through addAll are visible to the activity that
		// passed it.
		this.items = objs;

		// Maps type keys to header text; getCategoryLabel falls back to the raw key for any key
		// not listed.
		categoryLabelMap.put("listen", "我的听力");
		categoryLabelMap.put("baike", "我的百科");
		categoryLabelMap.put("read", "我的阅读");
		categoryLabelMap.put("radio", "我的电台");
		categoryLabelMap.put("book", "我的图书");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TataActicle getItem(int position) {
		if (position >= 0 && position < getCount())
			return items.get(position);
		return null;
	}

	/**
	 * Replaces the rows rather than appending, then notifies the list.
	 */
	public void addAll(List<TataActicle> objs) {
		items.clear();
		items.addAll(objs);
		notifyDataSetChanged();
	}

	/**
	 * Inflates the layout for the row's kind; the tests match getItemViewType's order, so the
	 * header check wins over the video check.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle bs = items.get(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		if (isCategoryLabel(bs)) {
			return inflater.inflate(R.layout.index_category, parent, false);
		}

		if (isVideo(bs)) {
			return inflater.inflate(R.layout.index_img_row, parent, false);
		}
		
		return inflater.inflate(R.layout.tatamenu_item_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions return IGNORE_ITEM_VIEW_TYPE, which tells the list view not to
		// recycle those views.
		if (position >= 0 && position < getCount()) {
			TataActicle bs = items.get(position);
			if (isCategoryLabel(bs))
				return 0;
			if (isVideo(bs))
				return 1;
			return 2;
		}

		return IGNORE_ITEM_VIEW_TYPE;
	}

	/**
	 * Any failure while filling the baike target counts as not a video, so the row uses the
	 * default layout.
	 */
	private boolean isVideo(TataActicle bs) {
		if(bs.isBike()){
			try {
				BaikeActicle baike = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map<String, Object>) bs.getTarget());
				if (baike.isVideoType()) {
					return true;
				} 
			} catch (Exception e) {
			}
		}
		return false;
	}

	// category header rows carry the id -1
	private boolean isCategoryLabel(TataActicle bs) {
		return bs.getId() == -1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private String getCategoryLabel(String category) {
		String label = categoryLabelMap.get(category);
		if (label != null)
			return label;
		return category;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TataActicle bs = getItem(position);

		// A holder is built only for a new view; recycled views reuse the one in their tag.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.subtitle = (TextView) convertView.findViewById(com.tormevex.user.R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView.findViewById(com.tormevex.user.R.id.category);
				Typeface mtf = ETApplication.getTypeFace();
				// The typeface is set once, when the view is created, not on every bind.
				if (mtf != null) {
					if (holder.subtitle != null) {
						holder.subtitle.setTypeface(mtf, Typeface.NORMAL);
					}
					holder.title.setTypeface(mtf, Typeface.NORMAL);
				}
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);

				convertView.setTag(holder);
			}
		}

		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Header rows show the mapped label for their title; other rows show the title
			// unchanged.
			if (holder.title != null) {
				if (isCategoryLabel(bs))
					holder.title.setText(getCategoryLabel(bs.getTitle()));
				else
					holder.title.setText(bs.getTitle());
			}

			// Baike rows get an empty subtitle and two title lines; other rows get one title line
			// and their subtitle.
			if (holder.subtitle != null) {
				if (!bs.isBike()) {
					holder.subtitle.setText(bs.getSubtitle());
					if (holder.title != null) {
						holder.title.setMaxLines(1);
					}
				} else {
					if (holder.title != null) {
						holder.title.setMaxLines(2);
					}
					holder.subtitle.setText("");
				}
			}

			// The type text is filled but the view is hidden on every bind.
			if (holder.category != null) {
				holder.category.setText(bs.toTypeStr());
				holder.category.setVisibility(View.GONE);
			}
			// Rows without an image URL get the placeholder, so a recycled view never keeps an
			// earlier image.
			if (holder.mainimage != null && !TextUtils.isEmpty(bs.getImgUrl())) {
				ImageManager.bindCircleImage(holder.mainimage, bs.getImgUrl(), 20);
			} else if (holder.mainimage != null) {
				holder.mainimage.setImageResource(R.drawable.home_image_placeholder);
			}
			if (holder.desc != null) {
				holder.desc.setText(bs.toViewTimesStr());
			}
			// Looks up the history on each bind, so a redraw after history changes updates the
			// icon.
			if (holder.lockIcon != null) {
				String code = String.valueOf(bs.getId());
				if (XgnyyDataMan.getDataMan().isHistory(code)) {
					holder.lockIcon.setVisibility(View.GONE);
				} else {
					holder.lockIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * getView fills only subtitle, title, category, mainimage, desc and lockIcon, and each of
	 * these is null when the inflated layout lacks its id.
	 */
	class ViewHolder {
		TextView dateText;

		TextView subtitle;
		ImageView mainimage;
		TextView desc;

		View topSeparator;
		TextView numText;
		TextView title;

		ImageView downloadBtn;
		TextView category;

		ImageView lockIcon;

		TextView downloadProgress;

		ImageView readedIcon;

	}
}
