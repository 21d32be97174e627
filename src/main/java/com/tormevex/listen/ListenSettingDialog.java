/*
 * Builds the dialog on the shared comment_host layout, sets the article's title, hides the comment
 * list and hands the button's click to ListenSettingShareListener, passing this dialog, whose
 * fields keep the context and article.
 */
package com.tormevex.listen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.etata.R;

/** The plain form of a listen article's settings dialog: its title and its comment button. */
public class ListenSettingDialog extends Dialog {
    Context context;
    ListenActicle listenActicle;

    public ListenSettingDialog(Context context, ListenActicle listenActicle) {
        super(context);
        this.context = context;
        this.listenActicle = listenActicle;
        setContentView(R.layout.comment_host);
        ((TextView) findViewById(R.id.commentHostTitle)).setText(listenActicle.getTitle());
        findViewById(R.id.commentList).setVisibility(View.GONE);
        findViewById(R.id.commentHostBtn).setOnClickListener(new ListenSettingShareListener(this));
    }
}
