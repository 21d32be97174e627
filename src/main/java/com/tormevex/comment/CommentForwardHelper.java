/*
 * Static launchers for the comment screens. The target screen gets its id as a string extra, along
 * with the title and source. The user screens open through DestinationActivity with a fixed title
 * and the user id.
 */
package com.tormevex.comment;

import android.content.Context;
import android.content.Intent;

import com.tormevex.base.DestinationActivity;
import com.tormevex.base.ETActivity;

/** Opens the comment screens: a target's comments, a user's own comments, the replies to a user. */
public class CommentForwardHelper {
    public static void toCommentActivity(Context context, Long id, String title, String source) {
        Intent intent = new Intent(context, CommentActivity.class);
        // CommentActivity reads this extra as a string and parses it to a Long when it loads.
        intent.putExtra("targetId", String.valueOf(id));
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        ETActivity.start(context, intent);
    }

    public static void toMyCommentActivity(Context context, String sources, String userId) {
        DestinationActivity.open(context, MyCommentActivity.class, "我的发帖", userId);
    }

    public static void toToMyCommentActivity(Context context, String sources, String userId) {
        DestinationActivity.open(context, ToMyCommentActivity.class, "我的回帖", userId);
    }
}
