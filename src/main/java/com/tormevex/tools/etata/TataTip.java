package com.tormevex.tools.etata;

/**
 * A tip shown beside a discovery button (matched by itemCode); with clickType 1 a tap opens its
 * target (targetId of the given type).
 */
public class TataTip {
    private String itemCode;
    private String title;
    private int clickType;
    private String targetId;
    private String type;

    public String getItemCode() {
        return itemCode;
    }

    public String getTitle() {
        return title;
    }

    public int getClickType() {
        return clickType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }
}
