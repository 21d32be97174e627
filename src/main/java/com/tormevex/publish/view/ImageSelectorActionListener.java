package com.tormevex.publish.view;

/** Told of the choice made in the image selector: take a photo, pick an image, or cancel. */
public interface ImageSelectorActionListener {
    void onPhotoTake();

    void onImageSelect();

    void onImageCancel();
}
