package com.tormevex.comment;

import com.tormevex.base.IListener;

/**
 * What the app registers for one kind of item (book, audio, read, radio): how many of that kind the
 * user has listened to, and how a comment on such an item is posted.
 */
public interface ItemCommentHandler {
    void listenNum(IListener listener);

    void comment(String id, int category, int catid, String msg, IListener listener);
}
