/*
 * Routes touches to a separate doodle view. When dispatch is on and a doodle is set, the layout
 * takes every gesture away from its children and forwards each event to the doodle; otherwise
 * RelativeLayout handles touches as usual.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** Holds the page and the doodle layer: while dispatch is on, every touch goes to the doodle. */
public class MyRelativeLayout extends RelativeLayout {
    private boolean dispatch;
    private Doodle doodle;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatch(boolean dispatch) {
        this.dispatch = dispatch;
    }

    public void setDoodle(Doodle doodle) {
        this.doodle = doodle;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so interception needs both dispatch and a doodle; otherwise
        // the default decision applies.
        return dispatch && doodle != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatch && doodle != null) {
            return doodle.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
