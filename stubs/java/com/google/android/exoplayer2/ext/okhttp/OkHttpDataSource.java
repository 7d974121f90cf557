// Stand-in for ExoPlayer's OkHttpDataSource (ExoPlayer is not served): reads a resource with an OkHttp call, reporting transfers to its listeners.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.g.ac;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSource implements HttpDataSource {
    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;
    @Nullable
    private final CacheControl cacheControl;
    private final List<TransferListener> listeners = new ArrayList<>();
    @Nullable
    private DataSpec dataSpec;
    @Nullable
    private Response response;
    @Nullable
    private InputStream stream;
    @Nullable
    private final Map<String, String> defaultRequestProperties;
    @Nullable
    private final ac requestListener;
    private long openedAtMs;
    private long bytesRead;

    public OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, @Nullable CacheControl cacheControl) {
        this(callFactory, userAgent, cacheControl, null, null);
    }

    public OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, @Nullable CacheControl cacheControl,
                            @Nullable Map<String, String> defaultRequestProperties, @Nullable ac requestListener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.requestListener = requestListener;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // As ExoPlayer's BaseDataSource: a listener already added is not added twice.
        if (!listeners.contains(transferListener)) {
            listeners.add(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        for (TransferListener listener : listeners) {
            listener.onTransferInitializing(this, dataSpec, true);
        }
        Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> header : defaultRequestProperties.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        openedAtMs = SystemClock.elapsedRealtime();
        bytesRead = 0;
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        if (dataSpec.position != 0 || dataSpec.length != DataSpec.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != DataSpec.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            builder.header("Range", range);
        }
        // An IOException from the call reaches the caller as is; ExoPlayer wraps it in an
        // HttpDataSourceException.
        Response response = callFactory.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            String message = response.message();
            response.close();
            throw new InvalidResponseCodeException(code, message, dataSpec);
        }
        this.response = response;
        this.stream = response.body().byteStream();
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, true);
        }
        // Unlike ExoPlayer, a 200 reply to a ranged request is not skipped forward to
        // dataSpec.position, and the body's content length is returned even when dataSpec.length
        // is set.
        long length = response.body().contentLength();
        return length >= 0 ? length : DataSpec.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // No cap here on the bytes left to read, unlike ExoPlayer, which reads at most what
        // remains of the requested length.
        int read = stream.read(buffer, offset, length);
        if (read > 0) {
            bytesRead += read;
            for (TransferListener listener : listeners) {
                listener.onBytesTransferred(this, dataSpec, true, read);
            }
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public void close() throws IOException {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
            for (TransferListener listener : listeners) {
                listener.onTransferEnd(this, dataSpec, true);
            }
            if (requestListener != null) {
                requestListener.onNetworkRequestDone(dataSpec.uri, SystemClock.elapsedRealtime() - openedAtMs, bytesRead);
            }
        }
    }
}
