/*
 * Inflates a vertical panel of three buttons and forwards each tap to one
 * ImageSelectorActionListener. The panel itself is the click handler of all three buttons and
 * tells them apart by view id.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tormevex.etata.R;

/** The panel to choose where a post's image comes from: the camera, the gallery, or none. */
public class PublishImageSelector extends LinearLayout implements View.OnClickListener {
    private ImageSelectorActionListener listener;

    public PublishImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.publish_image_selector, this, true);
        findViewById(R.id.publishPhotoBtn).setOnClickListener(this);
        findViewById(R.id.publishGalleryBtn).setOnClickListener(this);
        findViewById(R.id.publishCancelBtn).setOnClickListener(this);
    }

    public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only three buttons are registered, so any click that is neither photo nor gallery is the
     * cancel button. The listener is called without a null check and must be set before a tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publishPhotoBtn) {
            listener.onPhotoTake();
        } else if (v.getId() == R.id.publishGalleryBtn) {
            listener.onImageSelect();
        } else {
            listener.onImageCancel();
        }
    }
}
