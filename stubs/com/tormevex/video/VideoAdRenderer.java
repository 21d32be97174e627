// Stand-in for the maker's video ad SDK, which no registry serves: it fills a MediaView with the
// binder's layout, shows the video's picture there, and on a tap plays the video's address in the
// layout's VideoView (android.widget.VideoView), in place of the picture.
package com.tormevex.video;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.tormevex.base.util.ImageManager;

public class VideoAdRenderer {
    private final ViewBinder binder;

    public VideoAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    public void renderAdView(MediaView mediaView, NativeResponse response) {
        final VideoActicle video = response.video;
        mediaView.removeAllViews();
        View layout = LayoutInflater.from(mediaView.getContext()).inflate(binder.layoutId, mediaView, false);
        mediaView.addView(layout);
        final ImageView picture = (ImageView) layout.findViewById(binder.mainImageId);
        final VideoView player = (VideoView) layout.findViewById(binder.videoId);
        ImageManager.bindImage(picture, video.getImgUrl());
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picture.setVisibility(View.GONE);
                player.setVideoURI(Uri.parse(video.getLandpage()));
                player.start();
            }
        });
    }
}
