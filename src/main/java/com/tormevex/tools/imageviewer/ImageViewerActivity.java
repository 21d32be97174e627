/*
 * Shows one image full-screen. open puts the URL under the "url" extra and starts the activity.
 * The activity builds a single black-backed ImageView in code, fits the image inside it while
 * keeping its aspect ratio, and loads it through ImageManager. A tap on the image finishes the
 * activity.
 */
package com.tormevex.tools.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;

/** The full-screen viewer of one image: a tap closes it. */
public class ImageViewerActivity extends Activity {
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No layout file is used; this view is the whole content.
        setContentView(image);
        ImageManager.bindImage(image, getIntent().getStringExtra("url"));
    }
}
