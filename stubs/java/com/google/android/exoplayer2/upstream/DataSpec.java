// Stand-in for ExoPlayer's DataSpec (ExoPlayer is not served): which bytes of which resource to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class DataSpec {
    public static final long LENGTH_UNSET = -1;

    public final Uri uri;
    @Nullable
    public final byte[] postBody;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    @Nullable
    public final String key;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, null, 0, 0, LENGTH_UNSET, null, 0);
    }

    /**
     * No argument checks here; ExoPlayer's constructor rejects negative positions and a length
     * below one other than LENGTH_UNSET.
     */
    public DataSpec(Uri uri, @Nullable byte[] postBody, long absoluteStreamPosition, long position, long length,
                    @Nullable String key, int flags) {
        this.uri = uri;
        this.postBody = postBody;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + ", " + absoluteStreamPosition + ", " + position + ", " + length + ", " + key + ", " + flags + "]";
    }
}
