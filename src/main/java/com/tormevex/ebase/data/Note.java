/*
 * Holds a note as a plain serializable object: the noted text plus the id, kind and title of the
 * item it came from. Every field is settable, so a note can be built up one field at a time.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A note on a passage of an item: the passage, and the item it was taken from. */
public class Note implements Serializable {
    /**
     * Fixed, so a serialized note stays readable across builds while its fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String targetId;
    private String targetType;
    private String targetTitle;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }
}
