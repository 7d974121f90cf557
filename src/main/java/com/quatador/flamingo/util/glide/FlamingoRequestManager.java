/*
 * Produces Glide request builders of the Flamingo type. The as method creates a
 * FlamingoRequestBuilder bound to this manager's glide and context, and asGif and loadUrl cast the
 * parent's builders to that type. Options passed to setRequestOptions are always stored as
 * FlamingoRequestOptions. applyDefaultRequestOptions and load(String) go through named helpers
 * that call super, so they do not call themselves.
 */
package com.quatador.flamingo.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A Glide request manager that creates {@link FlamingoRequestBuilder}s and keeps its options as
 * {@link FlamingoRequestOptions}
 */
public final class FlamingoRequestManager extends RequestManager {

    @NonNull
    private synchronized FlamingoRequestManager applyRequestOptions(@NonNull final RequestOptions requestOptions) {
        // Holds this manager's lock while the parent merges the options. The cast assumes the
        // parent returns this manager.
        return (FlamingoRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public final RequestManager applyDefaultRequestOptions(@NonNull final RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    public FlamingoRequestManager(@NonNull final Glide glide, @NonNull final Lifecycle lifecycle,
                                  @NonNull final RequestManagerTreeNode treeNode,
                                  @NonNull final Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<GifDrawable> asGif() {
        // The cast holds only if the parent builds the GIF request through as, which this class
        // overrides to return a FlamingoRequestBuilder.
        return (FlamingoRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<Drawable> loadUrl(@Nullable final String urlString) {
        return (FlamingoRequestBuilder<Drawable>) super.load(urlString);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable final String urlString) {
        return loadUrl(urlString);
    }

    /**
     * Options that are not {@link FlamingoRequestOptions} yet are copied into a new instance before being stored.
     */
    @Override
    public final void setRequestOptions(@NonNull final RequestOptions defaultOptions) {
        if (defaultOptions instanceof FlamingoRequestOptions) {
            super.setRequestOptions(defaultOptions);
        } else {
            // For example, plain RequestOptions with centerCrop set become a new
            // FlamingoRequestOptions carrying centerCrop, so later casts of the stored options to
            // FlamingoRequestOptions hold.
            super.setRequestOptions(new FlamingoRequestOptions().applyOptions(defaultOptions));
        }
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder as(@NonNull final Class resourceClass) {
        // Uses the inherited glide and context fields. resourceClass becomes the transcode type,
        // so GifDrawable.class yields a builder for GIFs.
        return new FlamingoRequestBuilder<>(glide, this, resourceClass, context);
    }
}
