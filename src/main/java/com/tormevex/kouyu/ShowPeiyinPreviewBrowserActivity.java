package com.tormevex.kouyu;

import android.os.Bundle;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.etata.R;

/** The plain form of a shared dubbing's preview (extra "peiyinShare"): its title and its comment button. */
public class ShowPeiyinPreviewBrowserActivity extends ETActivity {
    ListenActicle peiyinShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_host);
        peiyinShare = (ListenActicle) getIntent().getSerializableExtra("peiyinShare");
        ((TextView) findViewById(R.id.commentHostTitle)).setText(peiyinShare.getTitle());
        findViewById(R.id.commentHostBtn).setOnClickListener(new ShowPeiyinPreviewShareListener(this));
    }
}
