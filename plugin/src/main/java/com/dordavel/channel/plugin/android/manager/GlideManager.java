/*
 * Wraps a Glide RequestManager and a typed RequestBuilder behind a fluent API that turns into
 * no-ops instead of failing. A static factory (with, withGif, withBitmap) picks a private
 * subclass. Its constructor first gets the manager, then the builder for its result type. Each
 * load and option call replaces builder with the one Glide returns, and into, get or clear ends
 * the chain. When the manager could not be obtained, builder stays null and every call does
 * nothing, except get, which throws.
 */
package com.dordavel.channel.plugin.android.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.dordavel.channel.plugin.android.glide.GlideChannelApp;
import com.dordavel.rx.functions.Action0;
import com.dordavel.rx.functions.Action1;

import io.channel.com.bumptech.glide.RequestBuilder;
import io.channel.com.bumptech.glide.RequestManager;
import io.channel.com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.channel.com.bumptech.glide.load.resource.gif.GifDrawable;
import io.channel.com.bumptech.glide.request.RequestListener;
import io.channel.com.bumptech.glide.request.target.CustomTarget;
import io.channel.com.bumptech.glide.request.target.Target;
import io.channel.com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GlideManager<T> {

    /**
     * Null when the context is a finishing or destroyed Activity, or when GlideChannelApp.with
     * threw; clear then does nothing.
     */
    @Nullable
    protected RequestManager manager;
    /**
     * Set only by the subclass constructors, so it stays null when manager is null or when this
     * class is built directly through its public constructor.
     */
    @Nullable
    protected RequestBuilder<T> builder;

    /**
     * Any exception from GlideChannelApp.with is swallowed, leaving manager null. For example, a
     * finishing Activity skips the call, so with(activity).load(url).into(view) loads nothing and
     * raises nothing.
     */
    public GlideManager(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    manager = GlideChannelApp.with(activity);
                }
            } else {
                manager = GlideChannelApp.with(context);
            }
        } catch (Exception ignore) {
        }
    }

    public static GlideManager<Drawable> with(Context context) {
        return new DrawableGlideManager(context);
    }

    public static GlideManager<GifDrawable> withGif(Context context) {
        return new GifDrawableGlideManager(context);
    }

    public static GlideManager<Bitmap> withBitmap(Context context) {
        return new BitmapGlideManager(context);
    }

    /**
     * Each load and option method stores the builder Glide returns, because later calls must chain
     * onto that instance; with a null builder it just returns this.
     */
    public GlideManager<T> load(@Nullable String url) {
        if (builder != null) {
            builder = builder.load(url);
        }

        return this;
    }

    public GlideManager<T> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        if (builder != null) {
            builder = builder.load(resourceId);
        }

        return this;
    }

    public GlideManager<T> load(@Nullable Uri uri) {
        if (builder != null) {
            builder = builder.load(uri);
        }

        return this;
    }

    public GlideManager<T> centerCrop() {
        if (builder != null) {
            builder = builder.centerCrop();
        }

        return this;
    }

    public GlideManager<T> dontAnimate() {
        if (builder != null) {
            builder = builder.dontAnimate();
        }

        return this;
    }

    /**
     * DATA caches the source data as fetched, before decoding; cacheResult uses RESOURCE, which
     * caches the decoded and transformed result instead.
     */
    public GlideManager<T> cacheOrigin() {
        if (builder != null) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        return this;
    }

    public GlideManager<T> cacheResult() {
        if (builder != null) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }

        return this;
    }

    public GlideManager<T> override(int width, int height) {
        if (builder != null) {
            builder = builder.override(width, height);
        }

        return this;
    }

    public GlideManager<T> placeholder(@DrawableRes int resourceId) {
        if (builder != null) {
            builder = builder.placeholder(resourceId);
        }

        return this;
    }

    public GlideManager<T> error(@DrawableRes int resourceId) {
        if (builder != null) {
            builder = builder.error(resourceId);
        }

        return this;
    }

    public void into(@NonNull ImageView view) {
        if (builder != null) {
            builder.into(view);
        }
    }

    public GlideManager<T> listener(@Nullable RequestListener<T> requestListener) {
        if (builder != null) {
            builder = builder.listener(requestListener);
        }

        return this;
    }

    /**
     * Builds a second, Drawable-typed request for url with RESOURCE caching, through a fresh
     * manager for context, and attaches it as a thumbnail. The raw cast lets it attach to a
     * builder of any T. If that manager is null, the thumbnail is skipped silently.
     */
    public GlideManager<T> thumbnail(Context context, String url) {
        if (builder != null) {
            RequestManager manager = GlideManager.with(context).manager;
            if (manager != null) {
                RequestBuilder<Drawable> thumbnailRequest = manager
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                builder = builder.thumbnail((RequestBuilder) thumbnailRequest);
            }
        }

        return this;
    }

    /**
     * Passes a no-op failure action, so a failed load reports nothing to the caller.
     */
    public void into(Action1<T> successAction) {
        into(successAction, () -> {});
    }

    public void into(Action1<T> successAction, Action0 failedAction) {
        if (builder != null) {
            builder.into(new CustomTarget<T>() {
                @Override
                public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                    successAction.call(resource);
                }

                // Nothing is released here, so the resource handed to successAction must not be
                // used after Glide clears this target.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    failedAction.call();
                }
            });
        }
    }

    public T get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        // Target.SIZE_ORIGINAL loads the resource at its original size.
        return get(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, timeout, timeUnit);
    }

    /**
     * Submits the request at width by height and blocks the calling thread until the result
     * arrives, throwing TimeoutException once timeout passes. With no builder it throws
     * ExecutionException wrapping a NullPointerException, so callers can handle both cases in one
     * catch.
     */
    public T get(int width, int height, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (builder != null) {
            return builder
                    .submit(width, height)
                    .get(timeout, timeUnit);
        } else {
            throw new ExecutionException(new NullPointerException());
        }
    }

    /**
     * Cancels and clears the load Glide tracks for imageView; a no-op when manager is null.
     */
    public void clear(ImageView imageView) {
        if (manager != null) {
            manager.clear(imageView);
        }
    }

    /**
     * Each subclass sets builder only after super has obtained manager; asDrawable, asGif and
     * asBitmap fix the decoded type that matches T.
     */
    private static class DrawableGlideManager extends GlideManager<Drawable> {

        public DrawableGlideManager(Context context) {
            super(context);

            if (manager != null) {
                builder = manager.asDrawable();
            }
        }
    }

    private static class GifDrawableGlideManager extends GlideManager<GifDrawable> {

        public GifDrawableGlideManager(Context context) {
            super(context);

            if (manager != null) {
                builder = manager.asGif();
            }
        }
    }

    private static class BitmapGlideManager extends GlideManager<Bitmap> {

        public BitmapGlideManager(Context context) {
            super(context);

            if (manager != null) {
                builder = manager.asBitmap();
            }
        }
    }
}
