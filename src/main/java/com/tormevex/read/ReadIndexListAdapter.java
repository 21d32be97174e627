/*
 * Turns a list of articles into list rows that show a title, a subtitle, a line with the word
 * count and category, and an optional rounded image. The list given to the constructor is kept as
 * the data, and the ArrayAdapter base list is left empty. Count and items always come from the
 * kept list, and addAll replaces its contents. A caller holding the same list, as the fragment
 * does, sees and changes the same rows.
 */
package com.tormevex.read;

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
import com.tormevex.ebase.data.ReadActicle;

import java.util.List;

public class ReadIndexListAdapter extends ArrayAdapter<ReadActicle> {
    private List<ReadActicle> items;

    public ReadIndexListAdapter(Context context, List<ReadActicle> values) {
        // Resource 0 is passed because getView inflates its own rows and never uses the base
        // class's layout.
        super(context, 0);
        this.items = values;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position) {
        // Returns null instead of throwing for an index out of range; click handlers rely on this
        // when an ad-adjusted position falls outside the articles.
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    /**
     * Replaces rather than appends: with 5 rows shown and 3 passed in, the adapter ends with those
     * 3.
     */
    public void addAll(List<ReadActicle> resources) {
        items.clear();

        items.addAll(resources);

        notifyDataSetChanged();
    }

    /**
     * Every position uses the same row layout; the article read here does not choose it.
     */
    public View createView(int position, ViewGroup parent) {
        ReadActicle mContent = items.get(position);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        return mInflater.inflate(R.layout.read_indexlist_row, parent, false);
    }

    /**
     * getView looks up only title, subtitle, category and mainimage; the other fields stay null.
     */
    class ViewHolder{
        TextView subtitle;
        TextView title;
        TextView category;
        TextView downloadProgress;
        TextView numText;
        TextView dateText;
        ImageView downloadBtn;
        ImageView mainimage;
        ImageView readedIcon;
        View topSeparator;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report IGNORE_ITEM_VIEW_TYPE, so the list will not recycle a view
        // for them; every real row is type 1.
        if (position < 0 || position >= getCount()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        ReadActicle acticle = items.get(position);

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 must stay below this count, since view types are expected to lie between 0 and
        // the count minus one.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReadActicle acticle = getItem(position);

        ViewHolder vh;
        if (null == convertView) {

            convertView = createView(position, parent);
            vh = new ViewHolder();
            if (convertView != null) {
                vh.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.category = (TextView) convertView.findViewById(R.id.category);

                // The typeface is set only when a row is first inflated; recycled rows keep it
                // through the ViewHolder.
                Typeface ttf = ETApplication.getRobotTypeFace();
                if (ttf != null) {
                    if (vh.subtitle != null) {
                        vh.subtitle.setTypeface(ttf, Typeface.NORMAL);
                    }
                    vh.title.setTypeface(ttf, Typeface.NORMAL);
                }

                vh.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(vh);
            }
        }

        if (convertView == null) {
            return convertView;
        }

        vh = (ViewHolder) convertView.getTag();

        if (vh.title != null) {
            String title = acticle.getTitle();
            vh.title.setText(title);
        }

        if (vh.subtitle != null) {
            vh.subtitle.setText(acticle.getSubtitle());
        }

        if (vh.category != null) {
            vh.category.setText(readExtraInfo(acticle));
        }
        
        if (vh.mainimage != null && !TextUtils.isEmpty(acticle.getImgUrl())) {
            ImageManager.bindCircleImageCenterCrop(vh.mainimage, acticle.getImgUrl(), DensityUtil.dip2px(getContext(), 4.0f), 1.25f);
        } else if (vh.mainimage != null) {
            // A row without an image URL clears its drawable, so a recycled view does not keep the
            // previous article's picture.
            vh.mainimage.setImageDrawable(null);
        }

        return convertView;
    }

    private String readExtraInfo(ReadActicle article) {
        // When ReadConfig.isShowLevel is on, the difficulty label goes in front. For 350 words and
        // a category label of News, the other branch gives "单词数：350 | 类别： News".
        if (ReadConfig.isShowLevel) {
            return "难度：" + article.getLevelStr() + "  |  单词数：" + article.getWordNum() + " | 类别： " + article.getChannelLabel();
        } else {
            return "单词数：" + article.getWordNum() + " | 类别： " + article.getChannelLabel();
        }
    }
}
