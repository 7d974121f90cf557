/*
 * Subclasses Glide's RequestOptions so that merging and cloning return this type, and
 * FlamingoRequestManager stores its default options as instances of it.
 */
package com.quatador.flamingo.util.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shared RequestOptions for Flamingo
 */
public final class FlamingoRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The cast assumes super.apply hands back a FlamingoRequestOptions; any other runtime type
     * throws ClassCastException.
     */
    @CheckResult
    @NonNull
    public final FlamingoRequestOptions applyOptions(@NonNull final BaseRequestOptions<?> other) {
        return (FlamingoRequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestOptions apply(@NonNull final BaseRequestOptions options) {
        // Forwards to applyOptions, which calls super.apply, so this override never calls itself.
        return applyOptions(options);
    }

    @CheckResult
    @Override
    public final FlamingoRequestOptions clone() {
        // Returning the subtype lets a copy keep chaining applyOptions without a cast.
        return (FlamingoRequestOptions) super.clone();
    }

}
