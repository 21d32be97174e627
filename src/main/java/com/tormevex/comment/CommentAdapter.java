/*
 * Turns the comment list shared with CommentActivity into rows inflated from comment_item, reusing
 * recycled rows. Each row shows the author label, a formatted time, an optional reply title and
 * the content. Its reply button sends message 10 with the row's position to the given handler,
 * which the activity maps back to a comment.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormevex.etata.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a target's comments: who, when, what (under the comment it replies to). A row's reply
 * button sends the handler message 10 with the comment's index.
 */
public class CommentAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Comment> list;
    private final Handler handler;

    public CommentAdapter(Activity activity, List<Comment> list, Handler handler) {
        this.activity = activity;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still holds an older comment's values, so every field below, including
        // visibility, is set on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.comment_item, parent, false);
        // The time below reads createTime as epoch milliseconds and shows it in the device's time
        // zone as year-month-day hour:minute, or blank when it is absent.
        Comment c = list.get(position);
        ((TextView) view.findViewById(R.id.commentName)).setText(c.getFromLabel());
        ((TextView) view.findViewById(R.id.commentTime)).setText(c.getCreateTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.getCreateTime())));
        TextView reply = (TextView) view.findViewById(R.id.commentReplyTitle);
        // Hidden when there is no reply title, so a recycled row does not keep showing an old one.
        reply.setVisibility(TextUtils.isEmpty(c.getReplyTitle()) ? View.GONE : View.VISIBLE);
        reply.setText(c.getReplyTitle());
        ((TextView) view.findViewById(R.id.commentContent)).setText(c.getContent());
        // A new listener on each bind captures this row's position; the message carries it as a
        // boxed Integer, which the activity casts back.
        view.findViewById(R.id.commentReplyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(10, position));
            }
        });
        return view;
    }
}
