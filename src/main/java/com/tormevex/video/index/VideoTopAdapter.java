/*
 * Renders video subscriptions mixed with category label rows; an entry with id -1 is a label.
 * Labels and subscriptions use two layouts, and getItemViewType tells the list which kind a row is
 * so that recycled views only return to rows of the same kind. getView caches child views in a
 * ViewHolder and binds either a label, which searches videos by its title when clicked, or a
 * subscription row with its image, counts and follow button. The follow button calls VideoDataMan
 * and flips only that item's own flag on success. The static isShowFavor, which
 * VideoBigCardAdapter also reads, and VideoConfig.supportVideoMenuFavor can hide it.
 */
package com.tormevex.video.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.video.R;
import com.tormevex.video.VideoConfig;
import com.tormevex.video.VideoDataMan;

import java.util.List;

public class VideoTopAdapter<T> extends ArrayAdapter<VideoSubscription> {

    /**
     * Static, so it applies to every instance of this adapter and to VideoBigCardAdapter. When
     * false it hides follow buttons; when true it hides nothing.
     */
    public static boolean isShowFavor = true;
    /**
     * Backing list kept by reference. The superclass gets no list, so count and item lookups use
     * only this one.
     */
    private List<VideoSubscription> items;

    public VideoTopAdapter(Context context, List<VideoSubscription> objects) {
        super(context, 0);
        this.items = objects;
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView subtitle;
        TextView subNum;
        TextView subItemCount;
        View item;
        View subItemIcon;
        TextView subBtn;
    }

    /**
     * The layout must match getItemViewType's choice, because the list only hands back recycled
     * views of the same type.
     */
    public View createView(int position, ViewGroup parent) {

        VideoSubscription item = items.get(position);
        View mView = null;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isCategoryLabel(item)) {
            mView = inflater.inflate(R.layout.video_top_category_row, parent, false);
        } else {
            mView = inflater.inflate(R.layout.video_top_row, parent, false);
        }
        return mView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Unlike VideoBigCardAdapter there is no range check, so an out-of-range position throws from
     * List.get.
     */
    public VideoSubscription getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a label row and type 1 a subscription row, matching the two types declared
        // below.
        VideoSubscription item = items.get(position);
        if (isCategoryLabel(item)) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private boolean isCategoryLabel(VideoSubscription item) {
        // An id of -1 is the marker for a category label entry.
        return item.getId() == -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                // Every holder field is looked up whatever the layout. Ids missing from the label
                // layout come back null, hence the null checks further down.
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.subNum = (TextView) convertView.findViewById(R.id.subNum);
                holder.subItemCount = (TextView) convertView.findViewById(R.id.subItemCount);
                holder.item = convertView.findViewById(R.id.item);
                holder.subItemIcon = convertView.findViewById(R.id.subItemIcon);
                holder.subBtn = (TextView) convertView.findViewById(R.id.subBtn);
                convertView.setTag(holder);
            }
        }
        final VideoSubscription item = getItem(position);

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Label rows return early, so they never get the subscription binding or the sub-list
            // click listener.
            if (isCategoryLabel(item)) {
                if (holder.title != null) {
                    // A null title leaves the view's text unchanged.
                    if (item.getTitle() != null) {
                        holder.title.setText(item.getTitle());
                    }
                }
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        GlobalHelper.toVideoSearch(getContext(), item.getTitle());
                    }
                });
                return convertView;
            }

            if (holder.title != null) {
                holder.title.setText(item.getTitle());
            }

            // With no image URL the picture is cleared, so a recycled row does not keep showing
            // the previous entry's image.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageManager.bindCircleImage(holder.mainimage, item.getImgUrl(), 4);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }

            if (holder.subtitle != null) {
                holder.subtitle.setText(item.getSubtitle());
            }

            if (holder.subItemCount != null) {
                // Counts are shown with a suffix; for example, a favor count of 12 shows as
                // "12人关注" and an item count of 5 as "5条内容".
                holder.subItemCount.setText(item.getFavorCount() + "人关注");
            }

            if (holder.subNum != null) {
                holder.subNum.setText(item.getItemCount() + "条内容");
            }

            if (holder.subBtn != null) {
                // Unlike the big cards, a subscription that is already followed stays visible,
                // shown with grey text on the unsubscribe background.
                if (item.getOwn() == 1) {
                    holder.subBtn.setText("已关注");
                    holder.subBtn.setBackgroundResource(R.drawable.video_btn_unsubscription);
                    holder.subBtn.setTextColor(0xFF808080);
                } else {
                    holder.subBtn.setText("关注");
                    holder.subBtn.setBackgroundResource(R.drawable.video_btn_subscription);
                    holder.subBtn.setTextColor(Color.WHITE);
                }

                holder.subBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The state is read at click time, so once notifyDataSetChanged has run,
                        // the next tap takes the opposite branch.
                        final boolean isOwn = item.getOwn() != 1;
                        if (isOwn) {
                            VideoDataMan.getDataMan().doAddOwn(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onComplete(Object tag, Object data) {
                                    Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                                    // Only this entry's flag changes; other rows for the same user
                                    // keep their old state until they are reloaded.
                                    item.setOwn(1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(Object tag, String reason) {
                                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {

                            VideoDataMan.getDataMan().doRemoveOwn(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onComplete(Object tag, Object data) {
                                    Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                                    item.setOwn(0);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(Object tag, String reason) {
                                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                });

                // This check and the next one only hide views; nothing in this method sets them
                // back to visible.
                if (!isShowFavor) {
                    holder.subBtn.setVisibility(View.GONE);
                }

                if (!VideoConfig.supportVideoMenuFavor) {
                    holder.subBtn.setVisibility(View.GONE);
                    // Turning off the config switch also hides the follower count and its icon,
                    // not just the button.
                    holder.subItemCount.setVisibility(View.GONE);
                    holder.subItemIcon.setVisibility(View.GONE);
                }

            }

            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View paramView) {
                    // The context is cast to Activity, so this adapter must be built with an
                    // Activity context, or tapping a row throws.
                    VideoSubListActivity.open((Activity) getContext(), item, item.getImgUrl());
                }

            });

        }

        return convertView;
    }

    /**
     * Replaces the contents, then redraws. A null list empties the rows.
     */
    public void addActicles(List<VideoSubscription> itemList) {
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();

    }


}
