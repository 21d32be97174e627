package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The bars that move with the sound being played. */
public class BaseVisualizerView extends View {
    public BaseVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
