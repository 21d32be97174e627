package com.tormevex.rtranslate;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.base.R;

/** A card at the bottom of the page with the picked word and its sentence. */
public class WordLookupDialog {
    private final PopupWindow popup;

    public WordLookupDialog(Activity activity, WordQuery query) {
        View view = LayoutInflater.from(activity).inflate(R.layout.word_lookup_dialog, null);
        ((TextView) view.findViewById(R.id.lookupWord)).setText(query.getWord());
        ((TextView) view.findViewById(R.id.lookupSentence)).setText(query.getSentence());
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        view.findViewById(R.id.lookupCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /** Shows the card over the parent's window: at the bottom unless a gravity is given. */
    public void showShare(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity == 0 ? Gravity.BOTTOM : gravity, x, y);
    }

    public void setDismissWindow(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    /** The e-book reader's form: told when the card closes. */
    public void setDismissWindow(final com.tormevex.ebook.DismissWindow dismissWindow) {
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissWindow.dismiss();
            }
        });
    }
}
