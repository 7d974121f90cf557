/*
 * Runs the config request once and routes by its outcome: with no error the context goes to
 * HandleFetchResultState, otherwise the error is logged and reported, and the context goes to
 * WaitingNextRetryState, whose timer later returns here for another attempt.
 */
package com.yahoo.android.yconfig.internal.fetch;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.internal.FetchContext;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;

import state.machine.core.State;
import state.machine.core.StateMachine;

/**
 * The state to perform the config fetch operation.
 */
public class FetchingState implements State {

    @Override
    public final Object handle(Object input, StateMachine context) {

        if (!(input instanceof FetchContext)) {
            return null;
        }

        FetchContext fetchContext = (FetchContext) input;

        // The request runs on the calling thread; its outcome is read afterwards from its error
        // field rather than from a return value.
        fetchContext.request.run();

        ConfigException configException = fetchContext.request.error;

        if (configException == null) {
            context.transitionTo(HandleFetchResultState.class, fetchContext);
        } else {
            Log.warn("YCONFIG", "fetch error:" + configException.toString());
            if (YConfigImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.ERROR_KEY, configException.toString());
                // Logs a timed event keyed by the error code, with the milliseconds since
                // StartingState set startTime.
                YConfigImpl.getAnalytics().logTimedEvent(configException.errorCode.mCode,
                    System.currentTimeMillis() - fetchContext.startTime, params);
            }

            if (fetchContext.callback != null) {
                // Called on every failed attempt, so one run can report onError several times
                // before retries are abandoned.
                fetchContext.callback.onError(configException);
            }
            context.transitionTo(WaitingNextRetryState.class, fetchContext);
        }

        return null;
    }

    @Override
    public String toString() {
        return "FETCHING";
    }
}
