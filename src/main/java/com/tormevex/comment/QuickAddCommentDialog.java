/*
 * A dialog around a CommentPublishView whose send button posts through SuperCommentActivity.post,
 * using this dialog's fixed target, title and optional parent and reply title. On success it
 * closes itself and, if its activity is a SuperCommentActivity, calls commentOkListener so that
 * screen can reload. An empty box or a missing sign-in stops the post before any request is made,
 * and the dialog stays open.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tormevex.publish.view.CommentPublishView;

/**
 * A comment box over the bottom of the screen for a comment on a target, or a reply to one of its
 * comments (parentId). A screen that lists the target's comments hears of the post.
 */
public class QuickAddCommentDialog extends Dialog {
    private final Activity activity;
    private final String targetId;
    private final String source;
    private final String targetTitle;
    private final String parentId;
    private final String replyTitle;
    private final CommentPublishView publishView;

    public QuickAddCommentDialog(Activity activity, String targetId, String source, String targetTitle) {
        // The short form makes a top-level comment: no parent, no hint, no reply title.
        this(activity, targetId, source, targetTitle, null, null, null);
    }

    public QuickAddCommentDialog(Activity activity, String targetId, String source, String targetTitle,
            String parentId, String hint, String replyTitle) {
        super(activity);
        this.activity = activity;
        this.targetId = targetId;
        this.source = source;
        this.targetTitle = targetTitle;
        this.parentId = parentId;
        this.replyTitle = replyTitle;
        // Must come before setContentView, so the window shows only the comment box, with no title
        // bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        publishView = new CommentPublishView(activity);
        // Without a hint the box keeps its own default.
        if (hint != null) {
            publishView.setHint(hint);
        }
        setContentView(publishView);
        publishView.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** Shows the box at the bottom of the anchor's window, with the keyboard open. */
    public void showShare(View anchor, int gravity, int x, int y) {
        Window window = getWindow();
        // The window is pinned to the bottom at full width and content height, and the keyboard is
        // asked to open when it shows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        show();
    }

    void send() {
        // The source is passed twice: as the tag that picks the registered comment handler, and as
        // the post's source field.
        SuperCommentActivity.post(activity, publishView, source, targetId, source, targetTitle, parentId, replyTitle,
                new Runnable() {
                    @Override
                    public void run() {
                        // post has already emptied the box; the dialog closes first, and then the
                        // owning screen is told.
                        dismiss();
                        if (activity instanceof SuperCommentActivity) {
                            ((SuperCommentActivity) activity).commentOkListener();
                        }
                    }
                });
    }
}
