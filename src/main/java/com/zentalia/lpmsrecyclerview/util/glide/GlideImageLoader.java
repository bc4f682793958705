/*
 * Loads images through one shared Glide RequestManager, made lazily on the application context.
 * The loadImage overloads build a request for a URL or a resource id, pass it through apply to set
 * the ImageLoadConfig options, and put the result into an ImageView. loadBitmap decodes a URL into
 * a Bitmap and hands it, or a failure, to a BitmapLoadListener. An empty URL never reaches Glide:
 * loadImage shows the placeholder, and loadBitmap reports an error at once.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Collections;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Loads images with Glide 3 as an ImageLoadConfig says; no URL shows the placeholder. */
public class GlideImageLoader {
    /**
     * A config straight from a fresh Builder: cross-fade on, no GIF or bitmap mode, no placeholder
     * or error art, and no disk strategy set.
     */
    public static final ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().build();

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config, BitmapLoadListener listener) {
        // A null or empty URL sets the config's placeholder resource directly on the view and
        // returns before any Glide request.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(config.getPlaceHolderResId());
            return;
        }
        apply(requests(context).load(url), config).into(view);
    }

    /**
     * A resource id skips the empty check and always goes through Glide with the config applied.
     */
    public static void loadImage(Context context, ImageView view, int resId, ImageLoadConfig config, BitmapLoadListener listener) {
        apply(requests(context).load(resId), config).into(view);
    }

    public static void loadBitmap(Context context, String url, ImageLoadConfig config, final BitmapLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError();
            return;
        }
        // The Bitmap arrives in onResourceReady and goes to listener.onSuccess. A failed load goes
        // to listener.onError, the same callback used for an empty URL.
        requests(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onError();
            }
        });
    }

    /**
     * Created on the first call to requests(Context) and then reused by every later load in the
     * process.
     */
    private static RequestManager requests;

    /**
     * The app-wide requests (what Glide.with gives for the application context; Glide.with's
     * overloads for the support library's fragments do not resolve without that library).
     */
    private static RequestManager requests(Context context) {
        if (requests == null) {
            // The lifecycle lambda starts each listener as soon as it is added, so requests run at
            // once. The tree node reports no child managers.
            requests = new RequestManager(context.getApplicationContext(), listener -> listener.onStart(),
                    () -> Collections.<RequestManager>emptySet());
        }
        return requests;
    }

    private static GenericRequestBuilder<?, ?, ?, ?> apply(DrawableTypeRequest<?> request, ImageLoadConfig config) {
        // GIF mode wins when both asGif and asBitmap are set. With neither set, the plain drawable
        // request is kept.
        GenericRequestBuilder<?, ?, ?, ?> builder = config.isAsGif() ? request.asGif() : config.isAsBitmap() ? request.asBitmap() : request;
        // A resource id of 0 means unset, so no placeholder is applied. The same holds for the
        // error art below.
        if (config.getPlaceHolderResId() != 0) {
            builder.placeholder(config.getPlaceHolderResId());
        }
        if (config.getErrorResId() != 0) {
            builder.error(config.getErrorResId());
        }
        // Only SOURCE changes the disk strategy. A null strategy, the builder default, leaves
        // Glide's own default in place.
        if (config.getDiskCacheStrategy() == ImageLoadConfig.DiskCache.SOURCE) {
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        builder.skipMemoryCache(config.skipMemoryCache);
        // Cross-fade is Glide's default animation, so only a false value needs a call, and
        // dontAnimate turns it off.
        if (!config.isCrossFade()) {
            builder.dontAnimate();
        }
        return builder;
    }
}
