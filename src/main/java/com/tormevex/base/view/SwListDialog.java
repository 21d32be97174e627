/*
 * Keeps the context and the list of choices, and builds a new dialog on each show call, so later
 * changes to the list appear on the next show. A tap reports the index and that entry's text to
 * the listener set at tap time.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** A dialog listing choices; a tap hands the listener the choice's index and text. */
public class SwListDialog {
    public interface ItemListener {
        void click(int index, String name);
    }

    private final Context context;
    private final List<String> items;
    private ItemListener itemListener;

    public SwListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void show() {
        // The dialog gets an array copy, but a tap reads the text back from items by index, so the
        // two agree only while the list is unchanged.
        new AlertDialog.Builder(context).setItems(items.toArray(new String[items.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemListener != null) {
                            itemListener.click(which, items.get(which));
                        }
                    }
                }).show();
    }
}
