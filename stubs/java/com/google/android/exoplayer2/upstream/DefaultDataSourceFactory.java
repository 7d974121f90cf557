// Stand-in for ExoPlayer's DefaultDataSourceFactory (ExoPlayer is not served): makes DefaultDataSources over a base (network) factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import androidx.annotation.Nullable;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    @Nullable
    private final TransferListener listener;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, @Nullable TransferListener listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        DefaultDataSource dataSource = new DefaultDataSource(context, baseDataSourceFactory.createDataSource());
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
