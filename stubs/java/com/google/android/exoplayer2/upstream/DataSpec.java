// Stand-in for ExoPlayer's DataSpec (ExoPlayer is not served): which bytes of which resource to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class DataSpec {
    public static final long LENGTH_UNSET = -1;

    public final Uri uri;
    public final long position;
    public final long length;
    @Nullable
    public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long position, long length, @Nullable String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
