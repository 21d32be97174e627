/*
 * Feeds a list view of mixed feed rows from a list of TataActicle entries, choosing one of five
 * row layouts per entry. inflateRow and getItemViewType apply the same ordered checks, so a
 * recycled row comes back with the layout its type number stands for. getView fills whichever
 * views that layout holds, found once and kept in a ViewHolder tag. Category rows carry child
 * entries that bindBookItems, bindDoubleItems or bindMenuItems lay out as tiles in a FlowLayout.
 * Every tile opens its entry through ActicleOpener with the adapter's context cast to Activity.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.FlowLayout;
import com.tormevex.ebase.data.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleAdapter extends ArrayAdapter {
	/**
	 * The list handed to the constructor, kept rather than copied, so setArticles also changes the
	 * caller's list. getCount and getItem read this list, not ArrayAdapter's own storage.
	 */
	private List<TataActicle> articles;
	/**
	 * Maps the title key of a divider row to its display label; getLabel falls back to the key
	 * itself.
	 */
	Map<String,String> labelMap = new HashMap<>();

	@Override
	public Object getItem(int position) {
		// Goes through getArticle, so a position outside the list gives null instead of throwing.
		return this.getArticle(position);
	}

	public ArticleAdapter(Context context, List<TataActicle> articles) {
		// Resource 0 is passed because getView inflates every row itself through inflateRow.
		super(context, 0);
		this.articles = articles;
		
		labelMap.put("listen","我的听力");
		labelMap.put("baike", "我的百科");
		labelMap.put("read", "我的阅读");
		labelMap.put("radio","我的电台");
		labelMap.put("book", "我的图书");
		labelMap.put("menu","专辑");
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	public TataActicle getArticle(int idx) {

		// Returns null for any index outside 0 to getCount()-1.
		if (idx >= 0 && idx < getCount())
			return articles.get(idx);

		return null;
	}

	/**
	 * Clears and refills the existing list in place, then notifies the list view to rebind its
	 * rows.
	 */
	public void setArticles(List<TataActicle> acticles) {
		this.articles.clear();
		this.articles.addAll(acticles);
		notifyDataSetChanged();
	}

	/**
	 * The order of checks must match getItemViewType. An entry that is both a book category and
	 * has id -1 gets the book layout in both methods.
	 */
	public View inflateRow(int position, ViewGroup parent) {
		// Reads the list directly, so position must already be in range.
		TataActicle aty = articles.get(position);

		LayoutInflater factory = LayoutInflater.from(getContext());

		if (isBookCategory(aty)) {
			return factory.inflate(R.layout.index_book_flow_row, parent, false);
		}else if (isVideoCategory(aty)) {
			return factory.inflate(R.layout.index_video_flow_row, parent, false);
		}else if (isDivider(aty)) {
			return factory.inflate(R.layout.index_category, parent, false);
		} else if (ArticleTypes.isVideoBaike(aty)) {
			return factory.inflate(R.layout.index_img_row, parent, false);
		} else
			return factory.inflate(R.layout.index_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// A position outside the list gives -1. Otherwise the numbers are: divider 0, video baike
		// 1, book category 2, plain row 3, video category 4.
		int rt = -1;
		if (position >= 0 && position < getCount()) {
			TataActicle aty = articles.get(position);
			
			rt = 3;
			if (isBookCategory(aty)) {
				rt =  2;
			}else if (isVideoCategory(aty)) {
				rt = 4;
			}else if (isDivider(aty)) {
				rt = 0;
			}else if (ArticleTypes.isVideoBaike(aty)) {
				rt = 1;
			}
		}
		return rt;
	}
	
	/**
	 * A menu category has no layout of its own. It gets whichever layout inflateRow's checks pick,
	 * and getView then also fills that row's itemContainer.
	 */
	private boolean isMenuCategory(TataActicle aty){
		return "menu_category".equalsIgnoreCase(aty.viewType);
	}
	
	private boolean isVideoCategory(TataActicle aty){
		return "video_category".equalsIgnoreCase(aty.viewType);
	}
	
	private boolean isBookCategory(TataActicle aty){
		return "book_category".equalsIgnoreCase(aty.viewType);
	}
	
	/**
	 * Divider rows are marked by id -1 rather than by viewType. Their title holds a labelMap key.
	 */
	private boolean isDivider(TataActicle aty){
		return aty.getId()==-1;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Holds the views of one row, looked up once at inflation and stored as the row's tag, so a
	 * recycled row skips findViewById. A field stays null when the layout lacks that id.
	 */
	class ViewHolder {
		TextView text1, text2, text3;
		TextView subtitle;
		TextView title;
		ImageView mainImage;
		TextView desc;
		TextView category;
		View divider;
		FlowLayout itemContainer;

		ImageView image2, image3;
	}
	
	/**
	 * Example: "book" gives its mapped label, while an unknown key such as "news" comes back
	 * unchanged.
	 */
	private String getLabel(String key){
		String rt = labelMap.get(key);
		if(rt==null)
			rt = key;
		return rt;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TataActicle aty = getArticle(position);
		
		// Only a freshly inflated row builds a holder. A recycled convertView already carries one
		// from an earlier call for the same view type.
		if (convertView == null) {
			convertView = inflateRow(position, parent);
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {

			} else {
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView
						.findViewById(R.id.category);
				
				// The app-wide typeface is applied only when one is set. title is used without a
				// null check, so this expects every row layout to have a title.
				Typeface typeFace = ETApplication
						.getTypeFace();
				if (typeFace != null) {
					if (holder.subtitle != null)
						holder.subtitle.setTypeface(typeFace,
								Typeface.NORMAL);
					holder.title.setTypeface(typeFace, Typeface.NORMAL);
				}

				holder.mainImage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.itemContainer = (FlowLayout) convertView
						.findViewById(R.id.itemContainer);
				
				convertView.setTag(holder);
			}
		}

		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (holder.title != null) {
				if(isDivider(aty)){
					holder.title.setText(getLabel(aty.getTitle()));
				}else
					holder.title.setText(aty.getTitle());
			}
			
			// These three checks are independent of one another. Each bind method calls
			// removeAllViews on itemContainer, so the row's layout must contain that FlowLayout.
			if(isBookCategory(aty)){
				bindBookItems(aty, holder.itemContainer);
			}
			if(isVideoCategory(aty)){
				bindDoubleItems(aty, holder.itemContainer);
			}
			if(isMenuCategory(aty)){
				bindMenuItems(aty, holder.itemContainer);
			}

			if (holder.subtitle != null) {
				// Max lines are set in both branches because a recycled title keeps the value from
				// its last entry. Entries with isBike or isRead get a two-line title and an empty
				// subtitle; others get a one-line title plus their subtitle.
				if (aty.isBike() || aty.isRead()) {					
					if (holder.title != null)
						holder.title.setMaxLines(2);
					
					holder.subtitle.setText("");
				} else{
					holder.subtitle.setText(aty.getSubtitle());
					if (holder.title != null)
						holder.title.setMaxLines(1);
				}
				
				// Runs after the branch above, so for isTataMenu entries this fixed label replaces
				// whatever subtitle was just set.
				if(aty.isTataMenu()){
					holder.subtitle.setText("专辑");
				}
			}

			if (holder.category != null) {
				holder.category.setText(aty.toTypeStr());
			}

			// With a URL, the image is bound with a 4dp corner value converted to pixels and a
			// ratio argument of 1.33F. Without one, the placeholder is set, which also clears an
			// image left over from the row's previous entry.
			if (holder.mainImage != null && !TextUtils.isEmpty(aty.getImgUrl()))
				ImageManager.bindCircleImageCenterCrop(
						holder.mainImage,
						aty.getImgUrl(),
						DensityUtil.dip2px(getContext(), 4),1.33F);
			else if (holder.mainImage != null)
				holder.mainImage.setImageResource(R.drawable.home_image_placeholder);

			if (holder.desc != null) {
				holder.desc.setText(aty.toViewTimesStr());
			}

		}

		return convertView;
	}
	
	/**
	 * Puts two child entries in each inflated tile, stepping i by 2. For 5 entries, i takes 0, 2
	 * and 4, giving three tiles, and the last tile has item2 invisible. removeAllViews runs first
	 * so a recycled row does not stack tiles from an earlier bind.
	 */
	public void bindDoubleItems(TataActicle category, FlowLayout flowLayout){
		LayoutInflater factory = LayoutInflater.from(getContext());
        flowLayout.removeAllViews();
        for(int i=0;i<category.acticles.size();i+=2){
            final TataActicle aty = category.acticles.get(i);
            
            View childView = factory.inflate(R.layout.index_video_flow_item_row, flowLayout, false);
            TextView textView = (TextView) childView.findViewById(R.id.title);
            ImageView mainImage = (ImageView)childView.findViewById(R.id.mainimage);
            
            TextView title2 = (TextView) childView.findViewById(R.id.title2);
            ImageView mainImage2 = (ImageView)childView.findViewById(R.id.mainimage2);
    		
            View item1 = childView.findViewById(R.id.item1);
    		View item2 = childView.findViewById(R.id.item2);
            
            textView.setText(aty.getTitle());
            // Image choice per slot: big image URL first, then the normal image URL, then a fixed
            // fallback image.
            String imgUrl = aty.getBigImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = aty.getImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = "http://ads.example/test/shaoer.jpg";
            ImageManager.bindCircleImageCenterCrop(mainImage, imgUrl,DensityUtil.dip2px(getContext(), 4), 1.25F);
            
            if(i+1<category.acticles.size()){
            	final TataActicle aty2 = category.acticles.get(i+1);
            	title2.setText(aty2.getTitle());
            	String imgUrl2 = aty2.getBigImgUrl();
            	if(TextUtils.isEmpty(imgUrl2))
            		imgUrl2 = aty2.getImgUrl();
            	if(TextUtils.isEmpty(imgUrl2))
            		imgUrl2 = "http://ads.example/test/shaoer.jpg";
            	ImageManager.bindCircleImageCenterCrop(mainImage2, imgUrl2,DensityUtil.dip2px(getContext(), 4), 1.25F);
            	item2.setOnClickListener(new ArticleClickListener(this, aty2));
            }else{
            	// Tiles are inflated fresh on each bind, so hiding item2 here never needs undoing
            	// on a later bind.
            	item2.setVisibility(View.INVISIBLE);
            }
            
            flowLayout.addView(childView);
            item1.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Clicking needs the adapter's context to be an Activity, or the cast throws.
    				ActicleOpener.open(aty,
    								(Activity) getContext());
    				
    			}
    		});
        }
	}
	/**
	 * Makes one tile per child entry, bound with bindImage and no rounded crop, and the whole tile
	 * opens the entry.
	 */
	public void bindMenuItems(TataActicle category, FlowLayout flowLayout){
		LayoutInflater factory = LayoutInflater.from(getContext());
        flowLayout.removeAllViews();
        for(int i=0;i<category.acticles.size();i++){
            final TataActicle aty = category.acticles.get(i);
            
            View childView = factory.inflate(R.layout.index_menu_flow_item_row, flowLayout, false);
            TextView textView = (TextView) childView.findViewById(R.id.title);
            ImageView mainImage = (ImageView)childView.findViewById(R.id.mainimage);
            		
            textView.setText(aty.getTitle());
            String imgUrl = aty.getBigImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = aty.getImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = "http://ads.example/test/shaoer.jpg";
            ImageManager.bindImage(mainImage, imgUrl);
            
            flowLayout.addView(childView);
            childView.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ActicleOpener.open(aty,
    								(Activity) getContext());
    				
    			}
    		});
        }
	}
	
	/**
	 * Puts three child entries in each tile, stepping i by 3. For 7 entries, i takes 0, 3 and 6,
	 * giving three tiles, and the last shows only item1, with item2 and item3 invisible.
	 */
	public void bindBookItems(TataActicle category, FlowLayout flowLayout){
		LayoutInflater factory = LayoutInflater.from(getContext());
        flowLayout.removeAllViews();
        for(int i=0;i<category.acticles.size();i+=3){
            final TataActicle aty = category.acticles.get(i);
            
            View childView = factory.inflate(R.layout.index_book_flow_item_row, flowLayout, false);
            TextView textView = (TextView) childView.findViewById(R.id.title);
            ImageView mainImage = (ImageView)childView.findViewById(R.id.mainimage);
            
            TextView title2 = (TextView) childView.findViewById(R.id.title2);
            ImageView mainImage2 = (ImageView)childView.findViewById(R.id.mainimage2);
    		
            TextView title3 = (TextView) childView.findViewById(R.id.title3);
            ImageView mainImage3 = (ImageView)childView.findViewById(R.id.mainimage3);
    		
            View item1 = childView.findViewById(R.id.item1);
    		View item2 = childView.findViewById(R.id.item2);
            View item3 = childView.findViewById(R.id.item3);
            
            textView.setText(aty.getTitle());
            String imgUrl = aty.getBigImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = aty.getImgUrl();
            if(TextUtils.isEmpty(imgUrl))
            	imgUrl = "http://ads.example/test/shaoer.jpg";
            ImageManager.bindImage(mainImage, imgUrl);
            
            flowLayout.addView(childView);
            item1.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ActicleOpener.open(aty,
    								(Activity) getContext());
    				
    			}
    		});
            
            if(i+1<category.acticles.size()){
            	final TataActicle aty2 = category.acticles.get(i+1);
            	title2.setText(aty2.getTitle());
            	String imgUrl2 = aty2.getBigImgUrl();
            	if(TextUtils.isEmpty(imgUrl2))
            		imgUrl2 = aty2.getImgUrl();
            	if(TextUtils.isEmpty(imgUrl2))
            		imgUrl2 = "http://ads.example/test/shaoer.jpg";
            	ImageManager.bindImage(mainImage2, imgUrl2);
            	item2.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				ActicleOpener.open(aty2,
        								(Activity) getContext());
        				
        			}
        		});
            }else{
            	item2.setVisibility(View.INVISIBLE);
            }
            
            if(i+2<category.acticles.size()){
            	final TataActicle aty3 = category.acticles.get(i+2);
            	title3.setText(aty3.getTitle());
            	String imgUrl3 = aty3.getBigImgUrl();
            	if(TextUtils.isEmpty(imgUrl3))
            		imgUrl3 = aty3.getImgUrl();
            	if(TextUtils.isEmpty(imgUrl3))
            		imgUrl3 = "http://ads.example/test/shaoer.jpg";
            	ImageManager.bindImage(mainImage3, imgUrl3);
            	item3.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				ActicleOpener.open(aty3, (Activity) getContext());
        				
        			}
        		});
            }else{
            	item3.setVisibility(View.INVISIBLE);
            }
        }
	}
}
