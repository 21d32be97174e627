/*
 * Binds ReadActicle objects to favorite rows showing subtitle, title, date, channel label and a
 * rounded image. Like the category adapter, it reads from the list reference given to its
 * constructor, not from ArrayAdapter's storage. It declares view types so that views are recycled
 * only for in-range positions. Row views are looked up once per inflation and cached in a
 * ViewHolder tag.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ReadActicle;

import java.util.List;

public class ReadFavorListAdapter extends ArrayAdapter<ReadActicle> {

    private List<ReadActicle> items;

    public ReadFavorListAdapter(Context context, List<ReadActicle> items, ListView dataFavorsListView) {
        // The ListView argument is not stored; counts and items come from items.
        super(context, 0);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position) {
        if (position < 0 || position >= getCount()) return null;

        return items.get(position);
    }

    public View createView(int postion, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.read_favor_item_row, parent,
                false);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list report IGNORE_ITEM_VIEW_TYPE so the ListView does not recycle
        // views for them; every valid row is type 1.
        if (position < 0 || position >= getCount()) return IGNORE_ITEM_VIEW_TYPE;
        return 1;

    }

    // 返回View的类型总数
    @Override
    public int getViewTypeCount() {
        // Must exceed every type that getItemViewType returns, because types index from 0 to count
        // minus 1; with type 1 in use, 2 is the smallest valid count.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReadActicle readActicle = getItem(position);
        // A ViewHolder keeps references to children views to avoid unneccessary calls

        if (convertView == null) {
            convertView = createView(position, parent);
            ReadFavorListAdapter.ViewHolder holder = new ReadFavorListAdapter.ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // The app-wide typeface is applied only when a row is inflated; recycled rows keep
                // it, so it need not be set on every bind.
                Typeface typefaceToUse = ETApplication.getTypeFace();
                if (typefaceToUse != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typefaceToUse,
                                Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typefaceToUse,
                            Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView
                        .findViewById(R.id.mainimage);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.dateText);
                holder.downloadProgress = (TextView) convertView
                        .findViewById(R.id.downloadProgress);
                holder.category = (TextView) convertView
                        .findViewById(R.id.category);
                convertView.setTag(holder);
            }
        }


        if (convertView != null) {
            // The tag was set when the row was inflated, whether in this call or an earlier one.
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            //显示subtitle
            if (holder.subtitle != null) {
                holder.subtitle.setText(readActicle.getSubtitle());
            }
            //显示title
            if (holder.title != null) {
                holder.title.setText(readActicle.getTitle());
            }
            //显示日期
            if (holder.dateText != null) {
                // The creation time is formatted by TimeUtil.getDateMD before display.
                holder.dateText.setText(TimeUtil.getDateMD(readActicle.getCreateTime()));
            }
            //显示category
            if (holder.category != null) {
                holder.category.setText(readActicle.getChannelLabel());
            }
            // Rows with a null or empty image URL get their drawable cleared instead, so a
            // recycled row does not keep the previous article's picture.
            if (holder.mainimage != null && !TextUtils.isEmpty(readActicle.getImgUrl())) {
                ImageManager.bindCircleImage(holder.mainimage, readActicle.getImgUrl(), 20);


            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }

        }
        return convertView;

    }


    class ViewHolder {
        TextView subtitle;
        TextView title;
        ImageView mainimage;
        View topSeparator;
        TextView dateText;
        TextView category;
        TextView downloadProgress;
        ImageView readedIcon;
    }


}
