package com.tormevex.diandu.view;

/** What a tap on a spot of the page does: play its line, or mark it. */
public enum AnchorIvOperationMode {
    CLICK, MARK
}
