// Part of the stand-in for the maker's video ad SDK (see VideoAdRenderer): which layout the video
// uses, and which of its views plays the video and which shows its picture.
package com.tormevex.video;

public class ViewBinder {
    final int layoutId;
    final int videoId;
    final int mainImageId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        videoId = builder.videoId;
        mainImageId = builder.mainImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int videoId;
        private int mainImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder videoId(int videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
