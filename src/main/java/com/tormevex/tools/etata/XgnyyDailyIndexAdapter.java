/*
 * Feeds a list view with TataActicle rows taken from a list the caller passes in, which the
 * adapter keeps by reference. Each row falls into one of three view types: category label rows (id
 * -1), baike rows whose target builds a video BaikeActicle, and all other rows. createView
 * inflates the matching layout, and getItemViewType reports the matching number, so recycled views
 * suit their position. getView inflates a view when none is given, caches child lookups in a
 * ViewHolder tag, then fills text, typeface, line limits and image from the item.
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
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XgnyyDailyIndexAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Backing list shared with the caller; getCount, getItem and the binding all read it rather
     * than ArrayAdapter's own storage, which the constructor leaves empty because super gets no
     * list.
     */
    private List<TataActicle> items;

    /**
     * Maps the fixed category keys to display labels; getCategoryLabel falls back to the raw title
     * for keys not in it.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    public XgnyyDailyIndexAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    public int getCount() {
        return items.size();
    }


    @Override
    public TataActicle getItem(int position) {
        // Out-of-range positions yield null rather than an exception.
        if (position < 0 || position >= getCount())
            return null;

        return items.get(position);
    }

    /**
     * Replaces the contents of the shared list in place, so the caller's list changes too, then
     * tells observers to rebind.
     */
    public void addAll(List<TataActicle> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout by the same tests as getItemViewType, in the same order; the two must
     * agree or the list could hand a recycled view of one layout to a row of another type.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle Acticle = items.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isCategoryLabel(Acticle)) {
            return inflater.inflate(R.layout.tata_category, parent, false);
        } else {
            boolean isVideo = isVideo(Acticle);
            if (isVideo)
                return inflater.inflate(R.layout.tata_img_row, parent, false);
            else
                return inflater.inflate(R.layout.tata_big_xgnyy_nrow, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // IGNORE_ITEM_VIEW_TYPE tells the list not to recycle a view for such a position.
        if (position < 0 || position >= getCount())
            return IGNORE_ITEM_VIEW_TYPE;

        TataActicle Acticle = items.get(position);
        if (isCategoryLabel(Acticle)) {
            return 0;
        } else {
            boolean isVideo = isVideo(Acticle);
            if (isVideo)
                return 1;
            else
                return 2;
        }
    }

    /**
     * Only baike rows can be video: the target is read as a map and copied by reflection into a
     * BaikeActicle. Any exception on the way, such as a target that is not a map, counts as not
     * video.
     */
    private boolean isVideo(TataActicle Acticle) {
        if (Acticle.isBike()) {
            try {

                BaikeActicle baike = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map) Acticle.getTarget());
                if (baike.isVideoType())
                    return true;
            } catch (Exception e) {
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    // Category label rows carry the id -1
    private boolean isCategoryLabel(TataActicle Acticle) {
        return Acticle.getId().longValue() == -1L;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example: "read" maps to its fixed label, while an unmapped title such as "news" is shown
     * unchanged.
     */
    private String getCategoryLabel(String title) {
        String value = categoryLabelMap.get(title);
        if (value != null)
            return value;
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle ft = getItem(position);

        // Child lookups and the shared typeface run only when a view is newly inflated; recycled
        // views carry their ViewHolder in the tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                // Subtitle and category ids come from the user module's R class; a layout without
                // one of these views leaves that holder field null, which the binding below
                // checks.
                holder.subtitle = (TextView) convertView.findViewById(com.tormevex.user.R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(com.tormevex.user.R.id.category);
                Typeface typeFace = ETApplication.getTypeFace();
                if (typeFace != null) {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Label rows show the mapped label for their title; other rows show the title as
            // given.
            if (holder.title != null) {
                if (isCategoryLabel(ft))
                    holder.title.setText(getCategoryLabel(ft.getTitle()));
                else
                    holder.title.setText(ft.getTitle());
            }
            if (holder.subtitle != null) {
                // Each branch sets both the subtitle text and the title line limit, so a recycled
                // view keeps nothing from the row it showed before. Non-baike rows get one title
                // line plus a subtitle; baike rows get two title lines and an empty subtitle.
                if (!ft.isBike()) {
                    holder.subtitle.setText(ft.getSubtitle());
                    if (holder.title != null)
                        holder.title.setMaxLines(1);
                } else {

                    if (holder.title != null)
                        holder.title.setMaxLines(2);
                    holder.subtitle.setText("");
                }

            }
            if (holder.category != null) {
                // A null type name clears the text, for the same recycling reason.
                if (ft.getTypeName() != null)
                    holder.category.setText(ft.getTypeName());
                else
                    holder.category.setText("");
            }
            if (holder.mainimage != null) {
                if (!TextUtils.isEmpty(ft.getImgUrl())) {
                    // Rows with an image URL bind it with a 2 dp radius converted to pixels; the
                    // rest show the placeholder so an old image does not linger.
                    ImageManager.bindCircleImage(holder.mainimage, ft.getImgUrl(), DensityUtil.dip2px(getContext(), 2));
                } else {
                    holder.mainimage.setImageResource(R.drawable.home_image_placeholder);
                }
            }
            if (holder.desc != null) {
                holder.desc.setText(ft.toViewTimesStr());
            }

        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; the fields getView never assigns stay
     * null.
     */
    class ViewHolder {
        TextView desc;
        TextView subtitle;
        ImageView mainimage;
        TextView downloadProgress;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView title;
        TextView category;
        TextView numText;
        View topSeparator;
        TextView dateText;
    }

}
