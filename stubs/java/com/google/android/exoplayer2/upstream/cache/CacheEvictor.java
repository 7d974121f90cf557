// Stand-in for ExoPlayer's CacheEvictor (ExoPlayer is not served): decides which cached entries to drop.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.List;

public interface CacheEvictor {
    /** Called after an entry was added or read; the entries run from least to most recently used. */
    void onCacheChanged(List<File> entriesByUse, long totalBytes);
}
