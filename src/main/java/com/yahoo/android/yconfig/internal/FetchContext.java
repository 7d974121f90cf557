package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.loader.ConfigFile;

/**
 * One fetch cycle, handed from state to state: the request, whom to tell, and the retry timer.
 */
public final class FetchContext {

    public ConfigFile request;
    /** True for a fetch that nobody waits for. */
    public boolean background;
    /** Fetch even when the last one is recent. */
    public boolean force;
    public FetchListener callback;
    public long startTime;
    public TtlTimer ttlTimer;
}
