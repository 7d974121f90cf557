// Stand-in for ExoPlayer's DataSource (ExoPlayer is not served): reads the bytes a DataSpec names.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface DataSource {
    /** Opens the source; returns the number of bytes that can be read, or DataSpec.LENGTH_UNSET. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; returns -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    @Nullable
    Uri getUri();

    void close() throws IOException;
}
