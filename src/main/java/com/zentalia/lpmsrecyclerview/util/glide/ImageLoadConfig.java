/*
 * Holds the options GlideImageLoader.apply reads. Values are set only through Builder, because the
 * fields have no public setters. parseBuilder copies an existing config into a new builder, so one
 * option can be changed without touching the original. build returns a further copy, so setters
 * called on the builder afterwards never alter a config that was already built.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

/** How GlideImageLoader loads an image: as bitmap or GIF, placeholder and error art, disk cache. */
public class ImageLoadConfig {
    /**
     * SOURCE is the only constant. A null strategy means Glide's default is used.
     */
    public enum DiskCache {
        SOURCE
    }

    /**
     * Cross-fade is on unless turned off. The other flags start false, and the resource ids start
     * at 0, which apply treats as unset.
     */
    private boolean   crossFade = true;
    private boolean   asGif;
    private boolean   asBitmap;
    private int       placeHolderResId;
    private int       errorResId;
    private DiskCache diskCacheStrategy;
    /**
     * Package-private with no getter; GlideImageLoader reads it directly.
     */
    boolean           skipMemoryCache;

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /** a builder that starts from a copy of config */
    public static Builder parseBuilder(ImageLoadConfig config) {
        // Each of the seven fields is copied one by one. A field added to the class must be copied
        // here too, or build and parseBuilder will drop it.
        Builder builder = new Builder();
        builder.config.crossFade = config.crossFade;
        builder.config.asGif = config.asGif;
        builder.config.asBitmap = config.asBitmap;
        builder.config.placeHolderResId = config.placeHolderResId;
        builder.config.errorResId = config.errorResId;
        builder.config.diskCacheStrategy = config.diskCacheStrategy;
        builder.config.skipMemoryCache = config.skipMemoryCache;
        return builder;
    }

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setCrossFade(boolean crossFade) {
            config.crossFade = crossFade;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            config.asGif = asGif;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setPlaceHolderResId(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            config.errorResId = resId;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache strategy) {
            config.diskCacheStrategy = strategy;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skip) {
            config.skipMemoryCache = skip;
            return this;
        }

        public ImageLoadConfig build() {
            // Returns a copy of the builder's config, not the config itself. For example, after
            // build(), a call to setAsGif(true) affects only the next build.
            return parseBuilder(config).config;
        }
    }
}
