/*
 * Feeds a list of TataActicle items into a list view with three row kinds: category header rows,
 * baike video rows with an image layout, and plain article rows. getItemViewType classifies each
 * position, createView inflates the matching layout, and getView fills a ViewHolder cached on the
 * row, null-checking most child views because the layouts differ. Items live in the list passed to
 * the constructor rather than in ArrayAdapter's own storage, so getCount and getItem read it
 * directly and addAll replaces its contents.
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

/**
 * 
 * 首页适配器
 *
 */
public class TingshuIndexAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Display text for category header keys; header rows carry one of these keys as their title.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();
    private List<TataActicle> items;

    public TingshuIndexAdapter(Context context, List<TataActicle> tataActicles) {
        // No list is handed to the superclass, so ArrayAdapter's built-in storage stays empty and
        // the overrides below serve all reads.
        super(context, 0);
        // Kept by reference: addAll clears and refills this same list object, which the caller
        // also sees.
        this.items = tataActicles;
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
    public TataActicle getItem(int pos) {
        // Out-of-range positions give null instead of throwing.
        return pos >= 0 && pos < getCount() ? items.get(pos) : null;
    }

    /**
     * Replaces rather than appends: old items are cleared first, then notifyDataSetChanged
     * redraws.
     */
    public void addAll(List<TataActicle> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public View createView(int pos, ViewGroup parent) {
        View view;
        TataActicle acticle = items.get(pos);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Checks run in the same order as getItemViewType so a recycled row always has the layout
        // its type implies.
        if (isCategoryLabel(acticle)) {
            view = inflater.inflate(R.layout.index_category, parent, false);
        } else if (isVideo(acticle)) {
            view = inflater.inflate(R.layout.tingshuindex_img_row, parent,
                    false);
        } else {
            view = inflater.inflate(R.layout.tingshuindex_row, parent, false);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            // Tells the list view not to recycle a view for positions outside the data.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        TataActicle acticle = items.get(position);
        if (isCategoryLabel(acticle)) {
            return 0;
        }

        if (isVideo(acticle)) {
            return 1;
        }
        return 2;
    }

    private boolean isVideo(TataActicle acticle) {
        // Only baike articles can be videos; the target map is converted to BaikeActicle by
        // reflection, and any failure, such as a target that is not a map, counts as not a video.
        if (acticle.isBike()) {
            try {
                BaikeActicle target = (BaikeActicle) ReflectionUtil
                        .fillObjectByReflect(BaikeActicle.class,
                                (Map<String, Object>) acticle.getTarget());
                if (target.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 判断是否为category标签
     * 
     * @param acticle
     * @return
     */
    private boolean isCategoryLabel(TataActicle acticle) {
        // Header rows are marked by the id -1 rather than by a separate flag.
        return acticle.getId() == -1L;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns for valid positions: 0,
        // 1 and 2.
        return 3;
    }

    /**
     * 获取label显示文本
     * 
     * @param key
     * @return
     */
    private String getCategoryLabel(String key) {
        String label = categoryLabelMap.get(key);
        if (label == null) {
            // Unknown keys are shown as is: "radio" becomes 我的电台, while an unmapped "news"
            // displays as "news".
            return key;
        }
        return label;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        TataActicle acticle = getItem(pos);
        // The holder is built only for newly inflated rows; recycled rows reuse the one stored in
        // their tag.
        if (view == null) {
            view = createView(pos, parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                // subtitle and category ids come from another module's R class; a layout without
                // them gives null, which later steps check.
                holder.subtitle = (TextView) view.findViewById(com.tormevex.user.R.id.subtitle);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.category = (TextView) view.findViewById(com.tormevex.user.R.id.category);
                
                // 设置字体
                Typeface tf = ETApplication.getTypeFace();
                if (tf != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                view.setTag(holder);
            }
        }

        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.title != null) {
                if (isCategoryLabel(acticle)) {
                    holder.title.setText(getCategoryLabel(acticle.getTitle()));
                } else {
                    holder.title.setText(acticle.getTitle());
                }
            }

            if (holder.subtitle != null) {
                if (!acticle.isBike()) {
                    holder.subtitle.setText(acticle.getSubtitle());
                    if (holder.title != null) {
                        // Non-baike rows show a subtitle and get a one-line title, baike rows
                        // clear the subtitle and allow two lines; both branches set the limit
                        // because a recycled view may carry either setting.
                        holder.title.setMaxLines(1);
                    }
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null) {
                holder.category.setText(acticle.toTypeStr());
            }
            
            if (holder.mainimage != null && !TextUtils.isEmpty(acticle.getImgUrl())) {
                ImageManager.bindCircleImage(holder.mainimage, acticle.getImgUrl(), 10);
            } else if (holder.mainimage != null) {
                // Falls back to the placeholder when there is no image URL, which also replaces
                // any image left on a recycled row.
                holder.mainimage.setImageResource(R.drawable.home_image_placeholder);
            }
            
            if (holder.desc != null) {
                holder.desc.setText(acticle.toViewTimesStr());
            }
        }
        return view;
    }

    /**
     * Cache of a row's child views, stored as the row's tag so lookups run once per inflated row.
     */
    class ViewHolder {
        TextView dateText;
        TextView title;
        TextView subtitle;
        TextView category;
        TextView numText;
        TextView downloadProgress;
        View topSeparator;
        ImageView readedIcon;
        ImageView downloadBtn;
        ImageView mainimage;
        TextView desc;
    }
}
