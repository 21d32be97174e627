package com.tormevex.comment;

import android.text.TextUtils;

import java.io.Serializable;

/** A comment on a target (an article, an album, a user's page...), or a reply to another comment. */
public class Comment implements Serializable {
    private Long id;
    private String targetId;
    private String source;
    private String targetTitle;
    private String parentId;
    private String replyTitle;
    private String content;
    private String openId;
    private String nickname;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSource() {
        return source;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public String getReplyTitle() {
        return replyTitle;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /** Who wrote it: the nickname, else a guest. */
    public String getFromLabel() {
        return TextUtils.isEmpty(nickname) ? "游客" : nickname;
    }
}
