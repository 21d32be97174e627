package com.tormevex.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The plain form of a screen that this app opens but doesn't hold: it shows what it was handed, a
 * title and an id. Each such screen is a subclass under its own name, registered in the manifest.
 */
public class DestinationActivity extends ETActivity {
    public static void open(Context context, Class<? extends DestinationActivity> screen, String title, Object id) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("title", title);
        intent.putExtra("id", id == null ? null : String.valueOf(id));
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination);
        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.destinationTitle)).setText(title == null ? getClass().getSimpleName() : title);
        ((TextView) findViewById(R.id.destinationDetail)).setText(getClass().getSimpleName() + (id == null ? "" : "  #" + id));
    }
}
