/*
 * One shared ImageFetcher owns one ImageCache. Clearing that cache hands the work to
 * ImageManager's static cache; the fetcher itself stores no images.
 */
package com.tormevex.etata;

import com.tormevex.base.util.ImageManager;

/** The images the app has fetched: ImageManager keeps them. */
public class ImageFetcher {
    private static final ImageFetcher imageFetcher = new ImageFetcher();
    private final ImageCache imageCache = new ImageCache();

    public static ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public static class ImageCache {
        /**
         * Clears whatever ImageManager holds, for every caller at once.
         */
        public void clearCaches() {
            ImageManager.clearCache();
        }
    }
}
