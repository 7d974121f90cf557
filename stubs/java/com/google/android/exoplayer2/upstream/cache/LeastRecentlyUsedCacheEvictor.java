// Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor (ExoPlayer is not served): drops the least recently used entries above a size.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.List;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onCacheChanged(List<File> entriesByUse, long totalBytes) {
        for (File entry : entriesByUse) {
            if (totalBytes <= maxBytes) {
                return;
            }
            long size = entry.length();
            if (entry.delete()) {
                totalBytes -= size;
            }
        }
    }
}
