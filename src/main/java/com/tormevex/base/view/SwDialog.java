/*
 * Builds a confirm dialog once, in the constructor. Pressing the positive button calls whatever
 * listener is set at that moment, so setOkListener may be called before or after show. The
 * negative button has no listener and only closes the dialog.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A confirm dialog: a title, a message, and OK / cancel; OK runs the listener. */
public class SwDialog {
    public interface DialogListener {
        void handle();
    }

    private final AlertDialog.Builder builder;
    /**
     * Read when OK is clicked, not when the dialog is built; null means OK just closes the dialog.
     */
    private DialogListener okListener;

    public SwDialog(Context context, String title, String msg) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            okListener.handle();
                        }
                    }
                })
                .setNegativeButton("取消", null);
    }

    public void setOkListener(DialogListener listener) {
        okListener = listener;
    }

    public void show() {
        builder.show();
    }
}
