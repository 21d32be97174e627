package com.tormevex.comment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tormevex.base.ActionEvent;
import com.tormevex.base.ETActivity;
import com.tormevex.base.IListener;
import com.tormevex.publish.view.CommentPublishView;

/**
 * A screen about one target (getTargetId, getSource) that takes comments on it: initPubishView puts
 * the comment box at the bottom of the screen; a comment posted from it calls commentOkListener.
 */
public abstract class SuperCommentActivity extends ETActivity {
    protected CommentPublishView publishView;

    /** Sets up the comment box; its comments are posted through the handler registered under tag. */
    public void initPubishView(final String tag) {
        publishView = new CommentPublishView(this);
        publishView.setBackgroundColor(Color.WHITE);
        addContentView(publishView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        publishView.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(SuperCommentActivity.this, publishView, tag, getTargetId(), getSource(), null, null, null,
                        new Runnable() {
                            @Override
                            public void run() {
                                commentOkListener();
                            }
                        });
            }
        });
    }

    /**
     * Posts the box's text on the target (a reply where parentId is set) through the handler
     * registered under tag; once it is posted the box empties and onPosted runs.
     */
    static void post(final Activity activity, final CommentPublishView box, String tag, String targetId, String source,
            String targetTitle, String parentId, String replyTitle, final Runnable onPosted) {
        String msg = box.getText().trim();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, "请填写评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommentDataMan.getCommentDataMan().checkLogin(activity)) {
            return;
        }
        CommentDataMan.getCommentDataMan().addComment(tag, targetId, source, targetTitle, parentId, replyTitle, msg,
                new IListener() {
                    @Override
                    public void onEvent(ActionEvent event) {
                        if (event.isSuccess()) {
                            box.clear();
                            Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
                            onPosted.run();
                        } else {
                            Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Told after a comment on this screen's target was posted. */
    public void commentOkListener() {
    }

    public abstract String getTargetId();

    public abstract String getSource();
}
