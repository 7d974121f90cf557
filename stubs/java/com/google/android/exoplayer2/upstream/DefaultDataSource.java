// Stand-in for ExoPlayer's DefaultDataSource (ExoPlayer is not served): reads file:// and asset:// URIs itself and everything else through its base source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final DataSource baseDataSource;
    private final List<TransferListener> listeners = new ArrayList<>();
    @Nullable
    private InputStream localInput;
    @Nullable
    private DataSpec localSpec;
    @Nullable
    private DataSource openedBase;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listeners.add(transferListener);
        baseDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        // Only file, asset and schemeless URIs are read here; content, data and raw resource URIs
        // go to the base source, though ExoPlayer's class opens those itself.
        if (scheme == null || "file".equals(scheme) || "asset".equals(scheme)) {
            String path = dataSpec.uri.getPath();
            InputStream input;
            if ("asset".equals(scheme)) {
                input = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            } else {
                input = new FileInputStream(path);
            }
            long skipped = input.skip(dataSpec.position);
            if (skipped < dataSpec.position) {
                input.close();
                throw new IOException("Position past the end of " + dataSpec.uri);
            }
            localInput = input;
            localSpec = dataSpec;
            for (TransferListener listener : listeners) {
                listener.onTransferStart(this, dataSpec, false);
            }
            // Returns the requested length as given, so LENGTH_UNSET for an open-ended read;
            // ExoPlayer's file and asset sources return the bytes actually left.
            return dataSpec.length;
        }
        openedBase = baseDataSource;
        return baseDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (localInput != null) {
            int read = localInput.read(buffer, offset, length);
            if (read > 0) {
                for (TransferListener listener : listeners) {
                    listener.onBytesTransferred(this, localSpec, false, read);
                }
            }
            return read;
        }
        return baseDataSource.read(buffer, offset, length);
    }

    @Nullable
    @Override
    public Uri getUri() {
        if (localSpec != null) {
            return localSpec.uri;
        }
        return openedBase == null ? null : openedBase.getUri();
    }

    @Override
    public void close() throws IOException {
        if (localInput != null) {
            localInput.close();
            localInput = null;
            for (TransferListener listener : listeners) {
                listener.onTransferEnd(this, localSpec, false);
            }
            localSpec = null;
        }
        if (openedBase != null) {
            openedBase.close();
            openedBase = null;
        }
    }
}
