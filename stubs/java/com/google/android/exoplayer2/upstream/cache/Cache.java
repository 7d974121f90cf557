// Stand-in for ExoPlayer's Cache (ExoPlayer is not served): whole resources kept under a key.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public interface Cache {
    /** The file holding the complete resource for key, or null. */
    @Nullable
    File getCached(String key);

    /** Moves a fully written file into the cache under key. */
    void commit(String key, File written) throws IOException;

    /** A new temporary file to write a resource into before commit. */
    File startFile() throws IOException;
}
