/*
 * Binds each video of the list it was given to a small card row, reusing any row the list hands
 * back and filling the title, author, formatted length and picture from the item at that position.
 */
package com.tormevex.video.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.R;

import java.util.List;

/** Small video rows (picture, title, author, length) over the caller's list, kept by reference. */
public class VideoSmallCardAdapter extends ArrayAdapter<BaikeActicle> {

    public VideoSmallCardAdapter(Context context, List<BaikeActicle> objects) {
        // The 0 layout id is never used to build rows, because getView below inflates
        // video_small_card_row itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached (false), as an adapter row must be; a
            // recycled row skips this and has every field overwritten below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_small_card_row, parent, false);
        }
        BaikeActicle item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.userName)).setText(item.getUserName());
        ((TextView) convertView.findViewById(R.id.timeLabel)).setText(TimeUtil.getVideoTimestr(item.getSpeakTime()));
        ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), item.getImgUrl());
        return convertView;
    }
}
