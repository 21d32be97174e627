/*
 * Renders large video cards from a list of articles that the caller passes in and the adapter
 * keeps by reference, so addAll and updateTailNews change the caller's list too. getView inflates
 * one row layout, caches its child views in a ViewHolder stored as the view tag, then binds the
 * title, content, author, images, time, category and a follow button. The follow button calls
 * VideoDataMan to follow or unfollow. On success setOwn updates every article by the same user and
 * redraws, so all cards of one author stay in step. Two static switches,
 * VideoTopAdapter.isShowFavor and VideoConfig.supportVideoMenuFavor, can then hide the button.
 */
package com.tormevex.video.index;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.DensityUtil;
import com.tormevex.video.R;
import com.tormevex.video.VideoConfig;
import com.tormevex.video.VideoDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoBigCardAdapter extends ArrayAdapter<BaikeActicle> {
    Map<String, String> categoryLabelMap = new HashMap<>();
    /**
     * Backing list shared with the caller. The superclass gets no list, so getCount and getItem
     * read only this one.
     */
    private List<BaikeActicle> items;

    public VideoBigCardAdapter(Context context, List<BaikeActicle> objects) {
        // Resource id 0 is passed because createView inflates the row layout itself.
        super(context, 0);
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing; for example, position 5 on a
     * five-item list gives null.
     */
    public BaikeActicle getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Replaces the contents rather than appending: the old items are cleared before the new ones
     * are added, then the list redraws.
     */
    public void addAll(List<BaikeActicle> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of looked-up child views, kept as the row's tag so findViewById runs only when
     * a row is first inflated.
     */
    class ViewHolder {
        View topSeparator;
        ImageView downloadBtn;
        TextView desc;
        TextView subtitle;
        TextView title;
        TextView userName;
        ImageView mainimage;
        TextView dateText;
        TextView numText;
        ImageView readedIcon;
        ImageView userIcon;
        TextView downloadProgress;
        TextView timeLabel;
        TextView category;
        TextView favorBtn;
        View headBar;
    }

    /**
     * Every position gets the same layout, so the position does not affect the result.
     */
    public View createView(int position, ViewGroup parent) {

        BaikeActicle item = items.get(position);
        return LayoutInflater.from(getContext()).inflate(R.layout.video_index_video_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Any valid position is type 0. The -1 returned otherwise is Android's ignore view type,
        // which keeps such a view out of recycling.
        if (position >= 0 && position < getCount()) {
            return 0;
        }
        return -1;
    }

    /**
     * Appends to the end, unlike addAll. A null list adds nothing but still triggers a redraw.
     */
    public void updateTailNews(List<BaikeActicle> newsList) {
        if (newsList != null) {
            items.addAll(newsList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared, although real rows only ever report type 0.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so that the click listeners below capture the article bound at this
        // moment.
        final BaikeActicle item = getItem(position);

        // A holder is only built for a freshly inflated row; recycled rows already carry one in
        // their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                // The typeface is applied once, at inflation, because recycled rows keep it across
                // rebinds.
                Typeface typeFace = ETApplication.getTypeFace();
                if (typeFace != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.favorBtn = (TextView) convertView.findViewById(R.id.favorBtn);
                holder.timeLabel = (TextView) convertView.findViewById(R.id.timeLabel);
                holder.headBar = convertView.findViewById(R.id.headBar);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            // Retrieves the holder that was stored as the tag when this row was inflated.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(item.getTitle());
            }

            // The title is capped at one line only in layouts that contain a subtitle view.
            if (holder.subtitle != null) {
                holder.subtitle.setText(item.getContent());
                if (holder.title != null) {
                    holder.title.setMaxLines(1);
                }
            }

            if (holder.userName != null) {
                holder.userName.setText(item.getUserName());
            }

            // With no image URL the picture is cleared, so a recycled row does not keep showing
            // the previous article's image.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageManager.bindImage(holder.mainimage, item.getImgUrl());
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }

            if (holder.userIcon != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
                // The avatar size is 30 dp converted to pixels for the current screen density.
                ImageManager.bindCircleImage(holder.userIcon, item.getPhotoUrl(),
                        DensityUtil.dip2px(getContext(), 30));
            } else if (holder.userIcon != null) {
                holder.userIcon.setImageDrawable(null);
            }

            if (holder.headBar != null) {
                // The listener is set again on every bind so that it points at the current
                // article's author rather than the row's earlier one.
                holder.headBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        GlobalHelper.toIndex(getContext(), item.getUserId(), item.getUserName());
                    }
                });
            }

            if (holder.timeLabel != null) {
                holder.timeLabel.setText(TimeUtil.getVideoTimestr(item.getSpeakTime()));
            }
            if (holder.category != null) {
                holder.category.setText(item.getCategory());
            }

            if (holder.favorBtn != null) {
                // An own value of 1 means the author is already followed. In that case the button
                // reads "已关注" and is hidden; any other value shows "关注" on the subscribe
                // background.
                if (item.getOwn() == 1) {
                    holder.favorBtn.setText("已关注");
                    holder.favorBtn.setBackgroundResource(R.drawable.video_btn_unsubscription);
                    holder.favorBtn.setTextColor(0xFF808080);
                    holder.favorBtn.setVisibility(View.GONE);
                } else {
                    holder.favorBtn.setText("关注");
                    holder.favorBtn.setBackgroundResource(R.drawable.video_btn_subscription);
                    holder.favorBtn.setTextColor(Color.WHITE);
                    holder.favorBtn.setVisibility(View.VISIBLE);
                }
                holder.favorBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The state is read at click time, not bind time. For example, after
                        // setOwn sets own to 1, the next click takes the unfollow branch.
                        final boolean isOwn = item.getOwn() != 1;
                        if (isOwn) {
                            VideoDataMan.getDataMan().doAddOwn(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onComplete(Object tag, Object data) {
                                    Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                                    // Updates every card by this user, not only the one that was
                                    // tapped.
                                    setOwn(item, 1);
                                }

                                @Override
                                public void onFail(Object tag, String reason) {
                                    // On failure the server's reason is shown and the own flag is
                                    // left unchanged.
                                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            VideoDataMan.getDataMan().doRemoveOwn(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onComplete(Object tag, Object data) {
                                    Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                                    setOwn(item, 0);
                                }

                                @Override
                                public void onFail(Object tag, String reason) {
                                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                // This check and the next one can only hide the button. They come after the own
                // branch so that its VISIBLE setting cannot re-show a button that a switch turned
                // off.
                if (!VideoTopAdapter.isShowFavor) {
                    holder.favorBtn.setVisibility(View.GONE);
                }

                if (!VideoConfig.supportVideoMenuFavor) {
                    holder.favorBtn.setVisibility(View.GONE);
                }

            }

        }

        return convertView;
    }

    /**
     * Matches articles by user id and skips entries whose id is null. For example, if two of three
     * cards belong to user 42, following from either card sets own to 1 on both before the redraw.
     */
    public void setOwn(BaikeActicle item, int own) {
        if (items != null) {
            for (final BaikeActicle tmp : items) {
                if (tmp.getUserId() != null && tmp.getUserId().equals(item.getUserId())) {
                    tmp.setOwn(own);
                }
            }
        }
        notifyDataSetChanged();
    }

}
