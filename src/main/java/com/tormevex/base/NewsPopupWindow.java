package com.tormevex.base;

import android.view.View;
import android.widget.PopupWindow;

/** The app's popup window over a screen. */
public class NewsPopupWindow extends PopupWindow {
    public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
