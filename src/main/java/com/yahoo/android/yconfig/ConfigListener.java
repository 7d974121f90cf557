package com.yahoo.android.yconfig;

/**
 * Told, on the main thread, how a config fetch went: onSucceeded once the new values are in
 * place, onError for a failed attempt, onFinished when the fetch is over.
 */
public interface ConfigListener {

    void onSucceeded();

    void onFinished();

    void onError(ConfigException exception);
}
