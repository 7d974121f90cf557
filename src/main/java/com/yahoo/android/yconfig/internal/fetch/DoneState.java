/*
 * Final state of a fetch run, entered after success, a skipped fetch, a handling error or
 * abandoned retries; it makes no further transition and only tells the callback, when one is set,
 * that the run finished.
 */
package com.yahoo.android.yconfig.internal.fetch;

import com.yahoo.android.yconfig.internal.FetchContext;

import state.machine.core.State;
import state.machine.core.StateMachine;

/**
 * The state to perform finish fetch operation.
 */
public class DoneState implements State {
    @Override
    public final Object handle(Object input, StateMachine context) {
        if (input instanceof FetchContext) {
            FetchContext fetchContext = (FetchContext) input;
            if (fetchContext.callback != null) {
                fetchContext.callback.onFinished();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
