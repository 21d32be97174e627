// Part of the stand-in for the maker's video ad SDK (see VideoAdRenderer): the frame that the
// renderer fills with the video's layout.
package com.tormevex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
