package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigException;

/**
 * Told by the fetch states how a fetch cycle went.
 */
public interface FetchListener {

    void onSucceeded();

    void onFinished();

    void onError(ConfigException exception);
}
