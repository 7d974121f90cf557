// Stand-in for ExoPlayer's CacheDataSource (ExoPlayer is not served): serves a resource from the cache, else reads it upstream and keeps a copy when it is read to its end.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CacheDataSource implements DataSource {
    private final Cache cache;
    private final DataSource upstream;
    private final long maxCacheFileSize;
    @Nullable
    private Uri uri;
    @Nullable
    private InputStream cachedInput;
    @Nullable
    private OutputStream copy;
    @Nullable
    private File copyFile;
    private String key;
    private long copied;
    private boolean ended;

    /**
     * flags is ignored here; ExoPlayer's class uses it to block on a locked cache or to skip the
     * cache after errors.
     */
    public CacheDataSource(Cache cache, DataSource upstream, int flags, long maxCacheFileSize) {
        this.cache = cache;
        this.upstream = upstream;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        ended = false;
        copied = 0;
        // Only reads from position zero use or fill the cache, and a copy is kept only when read
        // to its end; ExoPlayer's cache stores and serves partial spans.
        File cached = dataSpec.position == 0 ? cache.getCached(key) : null;
        if (cached != null) {
            cachedInput = new FileInputStream(cached);
            return cached.length();
        }
        long length = upstream.open(dataSpec);
        if (dataSpec.position == 0) {
            copyFile = cache.startFile();
            copy = new FileOutputStream(copyFile);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (cachedInput != null) {
            return cachedInput.read(buffer, offset, length);
        }
        int read = upstream.read(buffer, offset, length);
        if (read == -1) {
            ended = true;
        } else if (copy != null) {
            copied += read;
            if (maxCacheFileSize > 0 && copied > maxCacheFileSize) {
                dropCopy();
            } else {
                copy.write(buffer, offset, read);
            }
        }
        return read;
    }

    private void dropCopy() throws IOException {
        if (copy != null) {
            copy.close();
            copy = null;
        }
        if (copyFile != null) {
            copyFile.delete();
            copyFile = null;
        }
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (cachedInput != null) {
            cachedInput.close();
            cachedInput = null;
            return;
        }
        upstream.close();
        if (copy != null) {
            copy.close();
            copy = null;
            if (ended) {
                cache.commit(key, copyFile);
            } else {
                copyFile.delete();
            }
            copyFile = null;
        }
    }
}
