/*
 * Builds the rows of a history list from a list of TataActicle entries, choosing one of four
 * layouts per row. Rows with id -1 and -2 are category and header placeholders. Other rows use a
 * text layout or an image layout depending on the image URL. createView and getItemViewType apply
 * the same checks in the same order, so each recycled view goes back to a row of matching layout.
 * getView then fills whichever of title, subtitle, category, image and view-count fields that
 * layout contains.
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

public class HistoryTataAdapter extends ArrayAdapter<TataActicle> {
    /**
     * This is the list passed to the constructor. The super call is given no list, so getCount and
     * getItem are overridden to read this list and ArrayAdapter's own storage stays empty.
     */
    private List<TataActicle> items;
    /**
     * Maps the keys listen, baike, read, radio and book to "My …" display labels in Chinese. It is
     * filled once in the constructor.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    public HistoryTataAdapter(Context context, List<TataActicle> acticles) {
        super(context, 0);
        items = acticles;
        categoryLabelMap.put("listen","我的听力");
        categoryLabelMap.put("baike","我的百科");
        categoryLabelMap.put("read","我的阅读");
        categoryLabelMap.put("radio","我的电台");
        categoryLabelMap.put("book","我的图书");


    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public TataActicle getItem(int i) {
        // An index outside the list returns null instead of throwing. For example, getItem(-1) and
        // getItem(getCount()) both return null.
        if (i < 0 || i >= getCount()) {
            return null;
        }
        return this.items.get(i);
    }

    public void addAll(List<TataActicle> items) {
        // Copies the new entries into the constructor's list in place, then sends a single
        // notification so the list redraws once.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle acticle = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = null;
        // The id checks come before the image check. A row with id -1 therefore gets the category
        // layout even when it has no image URL.
        if (isCategoryLabel(acticle)) {
            view = layoutInflater.inflate(R.layout.tata_category, parent, false);
        } else if (isHeaderLabel(acticle)) {
            view = layoutInflater.inflate(R.layout.tata_header_category_row, parent, false);
        } else if (isTextRow(acticle)) {
            view = layoutInflater.inflate(R.layout.tata_big_xgnyy_text_row, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.tata_big_xgnyy_nrow, parent, false);
        }
        return view;
    }

    // Rows without a usable image URL use the text-only layout
    private boolean isTextRow(TataActicle acticle) {
        // For example, null or "" gives a text row, "a.jp" (4 characters) gives a text row, and
        // "a.png" (5 characters) gives an image row.
        return TextUtils.isEmpty(acticle.getImgUrl()) || acticle.getImgUrl().length() < 5;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list returns IGNORE_ITEM_VIEW_TYPE, which tells ListView not to
        // recycle that view. Types 0 to 3 mean category, header, text and image. They must stay in
        // step with createView, because a recycled view is handed only to a position that reports
        // the same type.
        if (position < 0 || position >= getCount()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int i = 0;

        TataActicle acticle = items.get(position);
        if (isCategoryLabel(acticle)) {
            i = 0;
        } else if (isHeaderLabel(acticle)) {
            i = 1;
        } else if (isTextRow(acticle)) {
            i = 2;
        } else {
            i = 3;
        }

        return i;
    }

    private boolean isVideo(TataActicle acticle) {
        if (acticle.isBike()) {
            try {
                // Only baike rows can count as video. Their target map is copied into a
                // BaikeActicle by reflection, and any exception, such as a target that is not a
                // map, gives false.
                if (((BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map<String, Object>) acticle.getTarget())).isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // Placeholder rows: id -2 marks a header, id -1 a category label
    private boolean isHeaderLabel(TataActicle acticle) {
        return acticle.getId() == -2;
    }

    private boolean isCategoryLabel(TataActicle acticle) {
        return acticle.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        TataActicle actile = getItem(position);
        if (convertView == null) {
            // The views are looked up and the typeface is set only when a view is first inflated.
            // A recycled convertView already holds its ViewHolder in the tag, with the font
            // applied.
            convertView = createView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(com.tormevex.user.R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(com.tormevex.user.R.id.category);
                Typeface font = ETApplication.getTypeFace();
                if (font != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(font, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(font, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            }
        }

        if (convertView != null && convertView != null) {
            holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(actile.getTitle());
            }
            if (holder.subtitle != null) {
                // Both branches set the subtitle and the title's line limit, because a recycled
                // view would otherwise keep the previous row's values. Non-baike rows show the
                // subtitle with a one-line title. Baike rows blank the subtitle and allow two
                // title lines.
                if (!actile.isBike()) {
                    holder.subtitle.setText(actile.getSubtitle());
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

            if(holder.category != null){
                String typeName = actile.getTypeName();
                // A null or empty type name is written as an empty string, so the category field
                // always gets an explicit value.
                if(TextUtils.isEmpty(typeName)) typeName = "";

                holder.category.setText(typeName);
            }

            if (holder.mainimage != null && !TextUtils.isEmpty(actile.getImgUrl())) {
                // The image is bound only when the URL is non-empty. DensityUtil converts 2 dp
                // into pixels for the current screen density before the value is passed on.
                ImageManager.bindCircleImageCenterCrop(holder.mainimage, actile.getImgUrl(), DensityUtil.dip2px(getContext(), 2), 1.25f);
            }
            if (holder.desc != null) {
                holder.desc.setText(actile.toViewTimesStr());
            }
        }

        return convertView;
    }


    class ViewHolder {
        TextView dateText;
        TextView desc;
        TextView numText;
        ImageView readedIcon;
        ImageView downloadBtn;
        TextView downloadProgress;
        TextView title;
        TextView subtitle;
        TextView category;
        View topSeparator;
        ImageView mainimage;
    }


}
