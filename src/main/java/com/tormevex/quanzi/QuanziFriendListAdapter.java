/*
 * Shows a list of Friend records as rows with an avatar, a name, a place and a follow button. The
 * public friendlist flag decides which side of each Friend is shown and acted on: the toUser
 * fields when true, the user's own fields when false. The same flag picks the id that addFriend
 * and deleteFriend send. A button tap calls QuanziDataMan to follow or unfollow. On success the
 * adapter does not change the row itself; it asks the FriendRefreshListener to reload. The adapter
 * reads the list its owner passed in, so the owner changes that list and then calls
 * notifyDataSetChanged.
 */
package com.tormevex.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;

import java.util.List;

public class QuanziFriendListAdapter extends ArrayAdapter<Friend> {
    private List<Friend> items;
    /**
     * When true, rows and button actions use the toUser fields; when false, they use the user
     * fields. The flag is read on every bind and every click, so set it before data arrives or
     * call notifyDataSetChanged after changing it.
     */
    public boolean friendlist = true;
    /**
     * May be null; a successful follow or unfollow then leaves the list as it is until something
     * else reloads it.
     */
    FriendRefreshListener friendRefreshListener;

    interface FriendRefreshListener {
        public void refreshFriends();
    }

    public void setFriendRefreshListener(FriendRefreshListener friendRefreshListener) {
        this.friendRefreshListener = friendRefreshListener;
    }

    /**
     * The count comes from the owner's list, because the superclass was given no list and its own
     * storage stays empty.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Out-of-range positions give null instead of throwing; for example, getItem(-1) and
     * getItem(getCount()) both return null.
     */
    public Friend getItem(int i) {
        Friend item = null;
        if (i >= 0 && i < getCount()) {
            item = items.get(i);
        }
        return item;
    }

    public QuanziFriendListAdapter(Context context, List<Friend> items, ListView listView) {
        // Resource 0 is passed because createView inflates the row layout itself.
        super(context, 0);

        this.items = items;
    }

    public View createView(final int position, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(getContext());
        // attachToRoot is false because the ListView adds the returned row to itself.
        return li.inflate(R.layout.quanzi_friend_row, parent, false);
    }


    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get IGNORE_ITEM_VIEW_TYPE so their views are not recycled. Every
        // valid row shares type 1, which is inside the range set by getViewTypeCount.
        int type = IGNORE_ITEM_VIEW_TYPE;
        if (position >= 0 && position < getCount()) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        ImageView mainimage;
        TextView title;
        TextView subtitle;

        View topSeparator;
        TextView addFriendBtn;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Assumed non-null here, because the ListView asks only for positions below getCount.
        final Friend item = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);


            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.addFriendBtn = (TextView) convertView.findViewById(R.id.addFriendBtn);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            // A recycled row keeps the holder set when it was first inflated, so the findViewById
            // lookups run once per row view.
            final ViewHolder tag = (ViewHolder) convertView.getTag();

            // Texts and image are set on every bind; an empty value clears the view, so a recycled
            // row shows nothing of the friend it showed before.
            if (tag.mainimage != null) {
                if (friendlist) {
                    if (!TextUtils.isEmpty(item.getToUserImageUrl())) {
                        ImageManager.bindCircleImage(tag.mainimage, item.getToUserImageUrl(), DensityUtil.dip2px(getContext(), 80));
                    } else {
                        tag.mainimage.setImageDrawable(null);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getUserImageUrl())) {
                        ImageManager.bindCircleImage(tag.mainimage, item.getUserImageUrl(), DensityUtil.dip2px(getContext(), 80));
                    } else {
                        tag.mainimage.setImageDrawable(null);
                    }
                }

            }


            // The flag picks the place field; an empty value blanks the subtitle so a recycled row
            // does not keep an old place.
            if (!TextUtils.isEmpty(friendlist ? item.getToUserPlace() : item.getPlace())) {


                if (friendlist) {
                    tag.subtitle.setText(item.getToUserPlace());
                } else {
                    tag.subtitle.setText(item.getPlace());
                }

            } else {
                tag.subtitle.setText("");
            }
            if (friendlist) {
                if (!TextUtils.isEmpty(item.getToUserName())) {
                    tag.title.setText(item.getToUserName());
                } else {
                    tag.title.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(item.getUserName())) {
                    tag.title.setText(item.getUserName());
                } else {
                    tag.title.setText("");
                }
            }


            if (tag.addFriendBtn != null) {
                // A new listener is attached on each bind so it captures this position's item. A
                // recycled row therefore acts on the friend it now shows.
                tag.addFriendBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The current follow state picks the action: a followed friend is
                        // unfollowed, any other is followed.
                        if (item.friend()) {
                            deleteFriend(item, tag.addFriendBtn);
                        } else {
                            addFriend(item, tag.addFriendBtn);
                        }
                    }
                });

                // The label and colour follow item.friend(): grey for followed, a different opaque
                // colour otherwise.
                if (item.friend()) {
                    tag.addFriendBtn.setText("已关注");
                    tag.addFriendBtn.setTextColor(0xff808080);
                } else {
                    tag.addFriendBtn.setText("关注");
                    tag.addFriendBtn.setTextColor(0xffbe1029);
                }
            }


        }
        return convertView;
    }

    final void deleteFriend(Friend friend, final TextView view) {

        // The id is built by string concatenation; with friendlist false, the row's own user id is
        // sent instead.
        String toUserId = "" + friend.getToUserId();

        if (!friendlist) {
            toUserId = "" + friend.getUserId();
        }
        QuanziDataMan.getDataMan().deleteFriend(toUserId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String o) {
                ToastUtils.show("操作失败");
            }

            @Override
            public void onComplete(Object tag, Object o) {
                // The button text is not flipped here; the refreshed data sets it on the next
                // bind.
                if (friendRefreshListener != null)
                    friendRefreshListener.refreshFriends();
            }
        });

    }

    /**
     * Same id choice and callbacks as deleteFriend, but it calls the follow request.
     */
    final void addFriend(Friend friend, final TextView view) {
        String toUserId = "" + friend.getToUserId();

        if (!friendlist) {
            toUserId = "" + friend.getUserId();
        }
        QuanziDataMan.getDataMan().addFriend(toUserId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String o) {
                ToastUtils.show("操作失败");
            }

            @Override
            public void onComplete(Object tag, Object o) {
                if (friendRefreshListener != null)
                    friendRefreshListener.refreshFriends();
            }
        });

    }
}
