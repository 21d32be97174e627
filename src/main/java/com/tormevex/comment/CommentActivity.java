/*
 * Shows one target's comments in a paged list; the target id, source and title arrive as intent
 * extras. load fetches a page through CommentDataMan and either replaces the list (first page) or
 * appends to it; the adapter shares the same list instance. Replies come back through handler: the
 * adapter posts message 10 with a row index, and the comment box is prefilled with a reply prefix
 * naming that comment's author. A posted comment reaches commentOkListener, which reloads from the
 * start.
 */
package com.tormevex.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.EListView;
import com.tormevex.etata.R;

import java.util.ArrayList;
import java.util.List;

/** The comments of one target, 20 at a time, with the box to write one or to reply to one. */
public class CommentActivity extends SuperCommentActivity implements EListView.IXListViewListener {
    /**
     * Page size sent with each request; it is also the threshold for deciding whether another page
     * may exist.
     */
    static final int PAGE_SIZE = 20;
    private String targetId;
    private String source;
    /**
     * Shared with CommentAdapter, so every change here must be followed by notifyDataSetChanged.
     */
    private final List<Comment> list = new ArrayList<Comment>();
    private CommentAdapter adapter;
    private EListView listView;
    private TextView emptyText;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                int position = (Integer) msg.obj;
                // Ignores an index outside the current list, e.g. one sent before a reload shrank
                // it.
                if (position >= 0 && position < list.size()) {
                    publishView.setText("回复" + list.get(position).getFromLabel() + " : ");
                    publishView.showInput();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        targetId = getIntent().getStringExtra("targetId");
        source = getIntent().getStringExtra("source");
        ((TextView) findViewById(R.id.commentTitle)).setText(getIntent().getStringExtra("title"));
        emptyText = (TextView) findViewById(R.id.commentEmpty);
        listView = (EListView) findViewById(R.id.commentListView);
        adapter = new CommentAdapter(this, list, handler);
        // Pull-to-refresh is off, and only load-more at the bottom is enabled; load turns
        // load-more off once a short page arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The source doubles as the tag that picks the registered comment handler.
        initPubishView(source);
        load(true);
    }

    private void load(final boolean first) {
        // The next page starts at the count already shown, e.g. 40 after two full pages.
        int start = first ? 0 : list.size();
        CommentDataMan.getCommentDataMan().listComment(Long.valueOf(targetId), source, start, PAGE_SIZE,
                new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object tag, Object result) {
                        List<Comment> cells = (List<Comment>) result;
                        if (first) {
                            list.clear();
                        }
                        list.addAll(cells);
                        adapter.notifyDataSetChanged();
                        // A page shorter than PAGE_SIZE means the end was reached: 20 items keeps
                        // load-more on, 7 turns it off.
                        listView.setPullLoadEnable(cells.size() >= PAGE_SIZE);
                        listView.stopLoadMore();
                        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(Object tag, String message) {
                        // On failure the list is kept as it was; only the loading indicator stops
                        // and the empty label is updated.
                        listView.stopLoadMore();
                        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void commentOkListener() {
        load(true);
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public String getSource() {
        return source;
    }
}
