/*
 * Shows the favourites list that MyListenDataMan.listFavors builds as a ListView with mixed rows:
 * section headers, books, baike videos and plain articles. getItemViewType and createView test the
 * same cases in the same order (book, then header, then video, otherwise plain), so each view that
 * the ListView recycles by type already has the right layout. getView then fills the title,
 * subtitle and image through a ViewHolder stored as the view's tag. The list passed to the
 * constructor is the backing store, and addAll replaces its contents in place.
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
import com.tormevex.ebook.DensityUtil;
import com.tormevex.etata.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListenAdapter extends ArrayAdapter<TataActicle> {
	
	/**
	 * Maps a type key to header text; getCategoryLabel falls back to the key itself when there is
	 * no entry.
	 */
	Map<String, String> categoryLabelMap = new HashMap<String,String>();

	private List<TataActicle> items;

	public MyListenAdapter(Context context, List<TataActicle> items) {
		// ArrayAdapter gets resource id 0 and no list; getCount and getItem below read the items
		// field instead of ArrayAdapter's own storage.
		super(context, 0);
		this.items = items;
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
		// An out-of-range position gives null rather than an exception.
		if (position < 0 || position >= getCount() )
			return null;
		
		return items.get(position);
    }

	/**
	 * Replaces the contents rather than appending. newItems must not be the held list itself, or
	 * clear() would empty both.
	 */
	public void addAll(List<TataActicle> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	public View createView( int position , ViewGroup parent){
		
		TataActicle acticle = items.get(position);
		
		LayoutInflater mInflater = LayoutInflater.from(this.getContext());
		View view;
		// A book row is matched before the header check, so a book whose id is -1 still gets the
		// book layout; this order must stay the same as in getItemViewType.
		if (acticle.isBook()) {
			view = mInflater.inflate(R.layout.index_book_row, parent, false);
		} else if (isCategoryLabel(acticle)){
			view = mInflater.inflate(R.layout.mylisten_category_row, parent, false);
		} else if (isVideo(acticle)){
			view = mInflater.inflate(R.layout.index_img_row, parent, false);
		} else {
			view = mInflater.inflate(R.layout.index_row, parent, false);
		}
		return view;		
	}

	public int getItemViewType(int position) {
		
		if (position < 0 || position >= getCount() )
			return IGNORE_ITEM_VIEW_TYPE;
		TataActicle acticle = items.get(position);
		
		// Example: a baike row whose target reports isVideoType is not a book and does not have id
		// -1, so it returns 1 and is paired with index_img_row in createView.
		if (acticle.isBook()) {
			return 3;
		} else if (isCategoryLabel(acticle)){
			return 0;
		} else if (isVideo(acticle)){
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Only baike rows can be videos. The target is a BaikeActicle, as MyListenDataMan sets it, or is
	 * filled into one from a Map; any failure counts as non-video.
	 */
	private boolean isVideo(TataActicle acticle) {
		boolean isvideo = false;
		if(acticle.isBike()){
			try {
				// A Map target is rebuilt into a new BaikeActicle on every call, and both
				// createView and getItemViewType call this.
				BaikeActicle baike = acticle.getTarget() instanceof BaikeActicle ? (BaikeActicle) acticle.getTarget()
						: (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map) acticle.getTarget());
				isvideo = baike.isVideoType();
			} catch (Exception e) {
				// target could not be read as a baike article; treat as non-video
			}
		}
		return isvideo;
	}

	private boolean isCategoryLabel(TataActicle acticle) {
		// listFavors gives every section header id -1 and no type.
		return acticle.getId() == -1;
	}

	public int getViewTypeCount() {
		return 5;
	}
	
	private String getCategoryLabel(String key){
		String category = categoryLabelMap.get(key);
		return (category!=null) ? category : key;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		TataActicle item = getItem(position);
		
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if(convertView !=null){
				// subtitle and category come from the user module's R class, the other ids from
				// this module's; findViewById gives null for any id the inflated layout does not
				// contain.
				holder.subtitle = (TextView) convertView.findViewById(com.tormevex.user.R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView.findViewById(com.tormevex.user.R.id.category);
				
				// The typeface is applied only when the view is first created, and recycled views
				// keep it.
				Typeface typeFace = ETApplication.getTypeFace();
				if(typeFace!=null){
					if(holder.subtitle!=null)
						holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
					
					holder.title.setTypeface(typeFace, Typeface.NORMAL);
				}
				
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				
				convertView.setTag(holder);
			}
		}
		
		if(convertView !=null){
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			if(holder.title!=null){
				// The section headers from listFavors have titles that are not keys of the map, so
				// they are shown as set.
				if (isCategoryLabel(item)){
					String categoryLabel = getCategoryLabel(item.getTitle());
					holder.title.setText(categoryLabel);
				} else {
					holder.title.setText(item.getTitle());
				}
			}
			if(holder.subtitle !=null){
				if(item.isListenMenu() || item.isTataMenu()){
					// Menu rows show a count instead of text, e.g. getNum() of 12 gives "12个".
					holder.subtitle.setText(String.valueOf(item.getNum()) + "个");
				} else {
					// An empty subtitle clears the text a recycled view still shows.
					if (!TextUtils.isEmpty(item.getSubtitle())) {
						holder.subtitle.setText(item.getSubtitle());
					} else {
						holder.subtitle.setText("");
					}
				}
			}
			
			// Books get ratio 0.667 and other rows 1.33, both with 2dp converted to pixels for the
			// current display density.
			if(holder.mainimage !=null && !TextUtils.isEmpty(item.getImgUrl())){
				if (item.isBook()) {
					ImageManager.bindCircleImageCenterCrop(holder.mainimage, item.getImgUrl(),DensityUtil.dip2px(this.getContext(), 2), 0.667f);
				} else {
					ImageManager.bindCircleImageCenterCrop(holder.mainimage, item.getImgUrl(),DensityUtil.dip2px(this.getContext(), 2), 1.33f);
				}
			} else if (holder.mainimage != null) {
				// Without this, a recycled view would keep the previous row's image.
				holder.mainimage.setImageResource(R.drawable.home_image_placeholder);
			}
			
			
		}
		
		return convertView;
	}

	/**
	 * getView assigns only mainimage, title, category, subtitle and desc.
	 */
	class ViewHolder {
		ImageView mainimage, downloadBtn, readedIcon;
		TextView title, category, numText, subtitle, desc, downloadProgress, dateText;
		View topSeparator;
	}
}
