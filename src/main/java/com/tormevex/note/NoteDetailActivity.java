/*
 * Rebuilds the note's target article from the note, shows the note as the list's header and loads
 * the target's comments into a list shared by the adapter and the handler. The adapter is given
 * the handler; a message with what 10 and a comment's index opens a reply dialog for that comment.
 * The comment button is hidden, and item clicks go to NoteDetailItemClickListener.
 */
package com.tormevex.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentAdapter;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.QuickAddCommentDialog;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.etata.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain form of a note's page (extra "note"): the note above the comments on its article
 * (news); the note opens the article's comment screen, a comment a reply to it.
 */
public class NoteDetailActivity extends ETActivity {
    ListenActicle news;
    ListView commentList;
    /**
     * The adapter and the handler both read this list, so it is filled in place and never
     * replaced.
     */
    final List<Comment> comments = new ArrayList<Comment>();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is an index into comments, not a list position, which is one higher because of
            // the header view; other what values and out-of-range indexes are ignored.
            if (msg.what == 10 && (Integer) msg.obj >= 0 && (Integer) msg.obj < comments.size()) {
                Comment c = comments.get((Integer) msg.obj);
                // The reply prefix built here is passed twice, beside the comment's own id as a
                // string.
                String replyTitle = "回复" + c.getFromLabel() + "：";
                new QuickAddCommentDialog(NoteDetailActivity.this, c.getTargetId(), c.getSource(), c.getTargetTitle(),
                        String.valueOf(c.getId()), replyTitle, replyTitle).showShare(commentList, 0, 0, 0);
            }
        }
    };

    public static void open(Note note, Context context) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("note", note);
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_host);
        Note note = (Note) getIntent().getSerializableExtra("note");
        Map<String, Object> target = new HashMap<String, Object>();
        target.put("id", note.getTargetId());
        target.put("title", note.getTargetTitle());
        // news gets only the keys id and title from the note's target; its id decides below
        // whether comments load.
        news = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, target);
        ((TextView) findViewById(R.id.commentHostTitle)).setText(note.getTargetTitle());
        commentList = (ListView) findViewById(R.id.commentList);
        TextView header = new TextView(this);
        header.setPadding(24, 24, 24, 24);
        header.setText(note.getContent());
        commentList.addHeaderView(header);
        final CommentAdapter adapter = new CommentAdapter(this, comments, handler);
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(new NoteDetailItemClickListener(this));
        findViewById(R.id.commentHostBtn).setVisibility(android.view.View.GONE);
        // Without a target id no request is made and the list shows only the note.
        if (news.getId() != null) {
            CommentDataMan.getCommentDataMan().listComment(news.getId(), note.getTargetType(), 0, 20,
                    new HttpModuleHandleListener() {
                        @Override
                        public void onComplete(Object tag, Object result) {
                            // Results are appended to the shared list, then announced to the
                            // adapter; a failure leaves just the note shown.
                            comments.addAll((List<Comment>) result);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(Object tag, String message) {
                        }
                    });
        }
    }
}
