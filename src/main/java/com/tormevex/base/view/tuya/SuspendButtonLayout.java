/*
 * Builds its row of buttons in code, one equal-width text button per entry of LABELS. Each click
 * maps the button's index to one SuspendListener callback. The listener is looked up at click
 * time, so it can be set after construction; until it is set, clicks do nothing.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.ebook.SuspendListener;

/** The doodle layer's floating bar: colour, share, close and save buttons, in that order. */
public class SuspendButtonLayout extends LinearLayout {
    private static final String[] LABELS = {"颜色", "分享", "关闭", "保存"};
    private SuspendListener listener;

    public SuspendButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            // A final copy of the loop index for the click handler. Index 0, 1 or 2 picks its own
            // callback, and any index past 2 goes to the save callback.
            final int which = i;
            TextView button = new TextView(context);
            button.setText(LABELS[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundColor(0xCC333333);
            // 10 density-independent pixels converted to pixels, e.g. 20 px on every side at
            // density 2.0.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onClickColorBtn();
                    } else if (which == 1) {
                        listener.onClickShareBtn();
                    } else if (which == 2) {
                        listener.onClickCloseBtn();
                    } else {
                        listener.OnClickSaveBtn();
                    }
                }
            });
            // Width 0 with weight 1 splits the row's width evenly among the buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSuspendListener(SuspendListener listener) {
        this.listener = listener;
    }
}
