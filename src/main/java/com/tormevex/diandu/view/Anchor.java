package com.tormevex.diandu.view;

import android.graphics.RectF;

import com.tormevex.diandu.DianDuLine;

/** A tappable spot of a page image: a line and its rectangle in the image's pixels. */
public class Anchor {
    public int sequence;
    private final DianDuLine line;
    final RectF rect;

    public Anchor(int sequence, DianDuLine line) {
        this.sequence = sequence;
        this.line = line;
        this.rect = new RectF(line.getLeft(), line.getTop(), line.getRight(), line.getBottom());
    }

    public DianDuLine getLine() {
        return line;
    }
}
