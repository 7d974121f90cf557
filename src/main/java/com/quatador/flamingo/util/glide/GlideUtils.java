/*
 * Static entry points that fetch Glide's request manager for a context or fragment and cast it to
 * FlamingoRequestManager.
 */
package com.quatador.flamingo.util.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * A util class for Glide
 */
public final class GlideUtils {

    @NonNull
    public static FlamingoRequestManager with(@NonNull final Context context) {
        // The cast throws ClassCastException unless Glide was set up to create
        // FlamingoRequestManager instances; the fragment overload below depends on the same setup.
        return (FlamingoRequestManager) Glide.with(context);
    }

    @NonNull
    public static FlamingoRequestManager with(@NonNull final Fragment fragment) {
        return (FlamingoRequestManager) Glide.with(fragment);
    }

}
