/*
 * Narrows Glide's request builder so that chained option calls keep the Flamingo type. Each
 * override forwards to the matching parent method and casts the result back to this class. Three
 * public overrides delegate to a separately named method that calls super, so an override never
 * ends up calling itself. Every cast is checked at run time and throws ClassCastException if the
 * parent returns a builder of another class.
 */
package com.quatador.flamingo.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * A Glide request builder whose option methods hand back a {@link FlamingoRequestBuilder}
 *
 * @param <TranscodeType> The type of resources that the request loads
 */
public final class FlamingoRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so instances are created from this package, as FlamingoRequestManager.as
     * does. transcodeClass sets the type of resource the finished request delivers.
     */
    FlamingoRequestBuilder(@NonNull final Glide glide, @NonNull final RequestManager requestManager,
                           @NonNull final Class<TranscodeType> transcodeClass,
                           @NonNull final Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<TranscodeType> applyOptions(@NonNull final BaseRequestOptions<?> other) {
        // Calls super.apply, not apply: apply is overridden to forward here, so calling it would
        // recurse until the stack overflows.
        return (FlamingoRequestBuilder<TranscodeType>) super.apply(other);
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder apply(@NonNull final BaseRequestOptions options) {
        // Callers holding a plain RequestBuilder reach this override, and it routes them through
        // applyOptions so they get the same checked cast.
        return applyOptions(options);
    }

    /**
     * placeholder(int) and load(Integer) differ only in the parameter type: a primitive int picks
     * placeholderRes and a boxed Integer picks errorRes, so boxing a value changes which method
     * runs.
     */
    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<TranscodeType> placeholderRes(@DrawableRes final int resourceId) {
        // Calls super.placeholder directly because the placeholder(int) override forwards here,
        // and going through it would loop.
        return (FlamingoRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions placeholder(@DrawableRes final int resourceId) {
        return placeholderRes(resourceId);
    }

    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<TranscodeType> errorRes(
            @DrawableRes @Nullable @RawRes final Integer errorId) {
        // Passes the id to super.load, which makes it the model the request loads. It does not set
        // an error drawable; error(int) below does that.
        return (FlamingoRequestBuilder<TranscodeType>) super.load(errorId);
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder load(@DrawableRes @Nullable @RawRes final Integer resourceId) {
        // An Integer argument, such as a raw resource id, goes through errorRes into the parent's
        // load unchanged.
        return errorRes(resourceId);
    }

    @CheckResult
    @NonNull
    public final FlamingoRequestBuilder<TranscodeType> diskCacheStrategy(
            @NonNull final DiskCacheStrategy strategy) {
        // Not marked @Override, yet it still overrides the parent method with the same parameter.
        // Because it declares FlamingoRequestBuilder as the return type, chained calls keep the
        // subtype without a cast by the caller.
        return (FlamingoRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * clone delegates to super.clone() and casts the result.
     */
    @CheckResult
    @Override
    public final FlamingoRequestBuilder<TranscodeType> clone() {
        // Returning the subtype lets a caller copy a configured builder and keep chaining Flamingo
        // methods on the copy.
        return (FlamingoRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder load(@Nullable final String string) {
        // String is more specific than Object, so a String argument resolves to this overload
        // rather than load(Object) below.
        return (FlamingoRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder load(@Nullable final Object object) {
        // Arguments that are neither String nor Integer, and match no more specific overload,
        // arrive here.
        return (FlamingoRequestBuilder<TranscodeType>) super.load(object);
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder addListener(
            @Nullable final RequestListener requestListener) {
        return (FlamingoRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @CheckResult
    @Override
    @NonNull
    public final RequestBuilder listener(
            @Nullable final RequestListener requestListener) {
        // In Glide, listener replaces any listeners set earlier, while addListener above appends
        // to them.
        return (FlamingoRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions transform(@NonNull final Transformation transformation) {
        return (FlamingoRequestBuilder<TranscodeType>)
                super.transform(transformation);
    }

    @CheckResult
    @Override
    @Deprecated
    @NonNull
    public final BaseRequestOptions transforms(
            @NonNull final Transformation... transformations) {
        // Deprecated in the parent; the varargs transform below takes the same array of
        // transformations.
        return (FlamingoRequestBuilder<TranscodeType>)
                super.transforms(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions transform(
            @NonNull final Transformation... transformations) {
        return (FlamingoRequestBuilder<TranscodeType>)
                super.transform(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions circleCrop() {
        return (FlamingoRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions centerInside() {
        return (FlamingoRequestBuilder<TranscodeType>) super.centerInside();
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions fitCenter() {
        return (FlamingoRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions centerCrop() {
        return (FlamingoRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions downsample(
            @NonNull final DownsampleStrategy strategy) {
        return (FlamingoRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions format(
            @NonNull final DecodeFormat value) {
        return (FlamingoRequestBuilder<TranscodeType>) super.format(value);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions set(@NonNull final Option key,
                                        @NonNull final Object value) {
        // The raw Option and Object types drop the compile-time link between a key and its value
        // type, so a mismatched value is not caught here.
        return (FlamingoRequestBuilder<TranscodeType>) super.set(key, value);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions decode(
            @NonNull final Class resourceClass) {
        return (FlamingoRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions useAnimationPool(final boolean toggle) {
        return (FlamingoRequestBuilder<TranscodeType>) super.useAnimationPool(toggle);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions useUnlimitedSourceGeneratorsPool(
            final boolean flag) {
        return (FlamingoRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions error(@DrawableRes final int resourceId) {
        // Sets the error drawable by resource id, unlike errorRes, which sets what is loaded.
        return (FlamingoRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions override(
            final int width, final int height) {
        return (FlamingoRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) final float value) {
        // FloatRange only lets lint flag constants outside 0.0 to 1.0; at run time the value is
        // passed on as is.
        return (FlamingoRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions fallback(
            @DrawableRes final int resourceId) {
        return (FlamingoRequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions placeholder(
            @Nullable final Drawable drawable) {
        // The Drawable overload is separate from placeholder(int), and a null drawable is
        // forwarded to the parent as is.
        return (FlamingoRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public final BaseRequestOptions priority(
            @NonNull final Priority priority) {
        return (FlamingoRequestBuilder<TranscodeType>) super.priority(priority);
    }

}
