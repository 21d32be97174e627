/*
 * Renders a list of ReadCategory objects as grid rows, each showing the category name with its
 * first letter capitalized and an image bound through ImageManager. The adapter reads from the
 * list reference passed to its constructor, not from ArrayAdapter's own storage. Whoever owns that
 * list changes it in place and then calls notifyDataSetChanged.
 */
package com.tormevex.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.ReadCategory;

import java.util.List;

public class ReadCategoryAdapter extends ArrayAdapter<ReadCategory> {

    List<ReadCategory> items;

    public ReadCategoryAdapter(Context context, List<ReadCategory> items) {
        // Resource id 0 and no list go to the superclass; getCount and getItem below are
        // overridden to read from items instead.
        super(context, 0);
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadCategory getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= getCount()) return null;

        return  items.get(position);
    }

    public View createView(int postion, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.read_category_row, parent, false);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the one already
        // stored in their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {

                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                holder.bgPanel = convertView.findViewById(R.id.bgpanel);

                convertView.setTag(holder);
            }
        }

        final ReadCategory item = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String label = item.getCategory();
            // Only the first character is upper-cased and the rest is kept as is, so "sports"
            // becomes "Sports"; strings of length 0 or 1 are left untouched.
            if (label.length() > 1) {
                label = Character.toUpperCase(label.charAt(0)) + label.substring(1);
            }
            holder.title.setText(label);
            if (holder.mainimage != null) {
                ImageManager.bindImage(holder.mainimage, item.getImgUrl());
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView label1;
        TextView label2;
        View bgPanel;
    }

}
