package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The play bar of a post's recorded sound. The video detail's header holds one (id fayin) but
 * gives it nothing to play, so here it is the bar alone.
 */
public class PublishAudioPlayer extends LinearLayout {
    public PublishAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
