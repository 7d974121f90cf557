// Stand-in for ExoPlayer's SimpleCache (ExoPlayer is not served): keeps each resource as a file in a directory, trimmed by its evictor.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class SimpleCache implements Cache {
    private final File dir;
    private final CacheEvictor evictor;

    /**
     * Nothing stops two instances sharing a directory here; ExoPlayer's SimpleCache throws when
     * another instance already uses the folder.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.dir = cacheDir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private static String fileName(String key) {
        return Integer.toHexString(key.hashCode()) + "_" + key.length() + ".exo";
    }

    @Nullable
    @Override
    public synchronized File getCached(String key) {
        File file = new File(dir, fileName(key));
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized void commit(String key, File written) throws IOException {
        File target = new File(dir, fileName(key));
        if (!written.renameTo(target)) {
            throw new IOException("could not move " + written + " into the cache");
        }
        target.setLastModified(System.currentTimeMillis());
        File[] files = dir.listFiles((d, name) -> name.endsWith(".exo"));
        List<File> entries = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        entries.sort(Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File entry : entries) {
            total += entry.length();
        }
        evictor.onCacheChanged(entries, total);
    }

    @Override
    public File startFile() throws IOException {
        return File.createTempFile("span", ".tmp", dir);
    }
}
