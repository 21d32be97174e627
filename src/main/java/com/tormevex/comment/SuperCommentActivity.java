package com.tormevex.comment;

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
                String msg = publishView.getText().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(SuperCommentActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommentDataMan.getCommentDataMan().checkLogin(SuperCommentActivity.this)) {
                    return;
                }
                CommentDataMan.getCommentDataMan().addComment(tag, getTargetId(), getSource(), null, null, null, msg,
                        new IListener() {
                            @Override
                            public void onEvent(ActionEvent event) {
                                if (event.isSuccess()) {
                                    publishView.clear();
                                    Toast.makeText(SuperCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                    commentOkListener();
                                } else {
                                    Toast.makeText(SuperCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /** Told after a comment on this screen's target was posted. */
    public void commentOkListener() {
    }

    public abstract String getTargetId();

    public abstract String getSource();
}
