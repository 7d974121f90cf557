/*
 * Decides whether a fetch run actually requests config: it stamps the start time used by later
 * analytics, resets the retry backoff, and then sends the context to FetchingState or straight to
 * DoneState.
 */
package com.yahoo.android.yconfig.internal.fetch;

import com.yahoo.android.yconfig.internal.FetchContext;
import com.yahoo.android.yconfig.internal.FetchSettings;
import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.mobile.client.share.logging.Log;

import state.machine.core.State;
import state.machine.core.StateMachine;

/**
 * The state to perform the initialization operation.
 */
public class StartingState implements State {

    @Override
    public final Object handle(final Object input, final StateMachine context) {

        if (!(input instanceof FetchContext)) {
            return null;
        }

        FetchContext fetchContext = (FetchContext) input;

        fetchContext.startTime = System.currentTimeMillis();
        // A null timer makes WaitingNextRetryState begin again at the first interval for this run.
        fetchContext.ttlTimer = null;

        FetchSettings fetchSettings = context.getComponents().get(FetchSettings.class);

        fetchSettings.cancelRetry();

        boolean meetCriterias = false;

        // A forced run skips every check below. Otherwise it fetches when no mapping file exists,
        // when the recorded app version is lower than the current one, or when more than
        // fetchIntervalMs has passed since lastFetch.
        if (!fetchContext.force) {
            if (!IOUtils.doesYUIDMappingFileExist()) {
                meetCriterias = true;
            } else {
                if (fetchSettings.debugLogging) {
                    Log.debug("YCONFIG", "Compare version: current=" + fetchSettings.appVersion + ", recorded=" + fetchSettings.getAppVersion());
                }
                if (fetchSettings.getAppVersion() < fetchSettings.appVersion) {
                    meetCriterias = true;
                } else {
                    // Without prefs the last fetch time is 0, so the elapsed time is the whole
                    // epoch offset and a fetch follows for any ordinary interval.
                    long lastFetchTime = fetchSettings.prefs != null? fetchSettings.prefs.getLong("lastFetch", 0) : 0;
                    if ((System.currentTimeMillis() - lastFetchTime) > fetchSettings.fetchIntervalMs) {
                        meetCriterias = true;
                    } else {
                        if (fetchSettings.debugLogging) {
                            Log.debug("YCONFIG", "It does not meet any criterias for data fetch.");
                        }
                    }
                }
            }

            if (!meetCriterias) {
                context.transitionTo(DoneState.class, fetchContext);

                return null;
            }
        }

        // Analytics
        YConfigImpl.incrementSuccessCount();

        context.transitionTo(FetchingState.class, fetchContext);

        return null;
    }

    @Override
    public String toString() {
        return "STARTING";
    }
}
