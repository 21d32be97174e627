// Part of the stand-in for the maker's ad SDK (see TataNative): which layout an ad row uses and
// which of its views take the ad's title and text.
package com.tormevex.sdk.nativeads;

public class ViewBinder {
    final int layoutId;
    final int titleId;
    final int textId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
