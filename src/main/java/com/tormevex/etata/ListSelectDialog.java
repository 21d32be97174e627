package com.tormevex.etata;

import android.content.Context;

import com.tormevex.base.ActionEvent;
import com.tormevex.base.ActionListener;
import com.tormevex.base.view.SwListDialog;

import java.util.List;

/** The list of choices of SwListDialog, telling the chosen position (an Integer) as the event's data. */
public class ListSelectDialog extends SwListDialog {
    public ListSelectDialog(Context context, List<String> items) {
        super(context, items);
    }

    public void setOKCallback(final ActionListener callback) {
        setItemListener(new ItemListener() {
            @Override
            public void click(int index, String name) {
                callback.handle(new ActionEvent(0, 0, 0, 0, index));
            }
        });
    }
}
