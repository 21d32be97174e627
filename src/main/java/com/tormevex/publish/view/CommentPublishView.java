/*
 * Wraps a comment input field and its send button, inflated into this layout. Callers set the
 * text, hint and send handler, read the text back, and call showInput or clear to open or close
 * the keyboard around the field. The field is looked up once at construction, so every method
 * works on the same EditText.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormevex.etata.R;

/** The box to write a comment in, with its send button. */
public class CommentPublishView extends LinearLayout {
    private final EditText input;

    public CommentPublishView(Context context) {
        // Chains to the two-argument constructor with no attributes, so the layout is inflated
        // either way.
        this(context, null);
    }

    public CommentPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view is what lets findViewById on this view reach the input
        // and the send button.
        LayoutInflater.from(context).inflate(R.layout.comment_publish, this, true);
        input = (EditText) findViewById(R.id.commentInput);
    }

    public void setSendListener(View.OnClickListener listener) {
        findViewById(R.id.commentSendBtn).setOnClickListener(listener);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setText(String text) {
        input.setText(text);
        // Puts the cursor after the new text; for "abc" the selection becomes 3.
        input.setSelection(input.getText().length());
    }

    public String getText() {
        return input.getText().toString();
    }

    /** Shows the box and opens the keyboard on it. */
    public void showInput() {
        setVisibility(VISIBLE);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard step is skipped.
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Empties the box and closes the keyboard. */
    public void clear() {
        input.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
