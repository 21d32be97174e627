/*
 * Shows a dubbing on the shared comment_host layout: the article from the intent sets the title,
 * and the button's click goes to PeiyinDetailShareListener, which gets this activity.
 */
package com.tormevex.kouyu;

import android.os.Bundle;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.etata.R;

/** The plain form of a dubbing's page (extra "listenActicle"): its title and its comment button. */
public class PeiyinDetailActivity extends ETActivity {
    ListenActicle listenActicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_host);
        // The extra must be present; the next line reads its title without a null check.
        listenActicle = (ListenActicle) getIntent().getSerializableExtra("listenActicle");
        ((TextView) findViewById(R.id.commentHostTitle)).setText(listenActicle.getTitle());
        findViewById(R.id.commentHostBtn).setOnClickListener(new PeiyinDetailShareListener(this));
    }
}
