// Part of the stand-in for the maker's video ad SDK (see VideoAdRenderer): the video to show.
package com.tormevex.video;

public class NativeResponse {
    final VideoActicle video;

    public NativeResponse(VideoActicle video) {
        this.video = video;
    }
}
