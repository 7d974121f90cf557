/*
 * Schedules the next fetch attempt after a failure, stepping TtlTimer through its intervals one
 * per failure until ABANDON ends the run in DoneState; the scheduled task sends the same context
 * back to FetchingState.
 */
package com.yahoo.android.yconfig.internal.fetch;

import com.yahoo.android.yconfig.internal.FetchContext;
import com.yahoo.android.yconfig.internal.FetchSettings;
import com.yahoo.android.yconfig.internal.TtlTimer;

import java.util.TimerTask;

import state.machine.core.State;
import state.machine.core.StateMachine;

/**
 * The state to perform next retry scheduling operation.
 */
public class WaitingNextRetryState implements State {
    @Override
    public final Object handle(final Object input, final StateMachine context) {
        if (!(input instanceof FetchContext)) {
            return null;
        }

        FetchContext fetchContext = (FetchContext) input;

        if (fetchContext.ttlTimer == null) {
            // The first failure of a run uses the first interval; each later one moves to the
            // next.
            fetchContext.ttlTimer = new TtlTimer(TtlTimer.Interval.values()[0]);
        } else {
            fetchContext.ttlTimer = new TtlTimer(fetchContext.ttlTimer.interval.next());
        }

        // No retries left
        if (fetchContext.ttlTimer.interval == TtlTimer.Interval.ABANDON) {
            context.transitionTo(DoneState.class, fetchContext);
            return null;
        }

        TimerTask scheduledTask = new TimerTask() {
            @Override
            public final void run() {
                // Go back to fetching state.
                context.transitionTo(FetchingState.class, input);
            }
        };

        FetchSettings fetchSettings = context.getComponents().get(FetchSettings.class);

        // Delay in milliseconds: for example, if expiresAt plus the interval's seconds is 30
        // beyond the current second, the retry fires after 30000 ms.
        fetchSettings.scheduleRetry(scheduledTask, (fetchContext.ttlTimer.expiresAt + fetchContext.ttlTimer.interval.seconds - TtlTimer.currentTimeSeconds()) * 1000L);

        return null;
    }

    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
