/*
 * Turns a completed request into stored and live config. A 304 reply only records the app version
 * and ends; otherwise the body is parsed into experiments, features and selections, persisted
 * under its etag with the etag mapping updated, and then pushed into ConfigUpdater and the shared
 * ConfigSnapshot component. Parsing and storage run inside one try, so any failure there skips the
 * snapshot update, and unlike FetchingState errors it calls cancelRetry and ends in DoneState
 * instead of retrying. FetchSettings, ParamResolver, ConfigUpdater and ConfigSnapshot all come
 * from the machine's components.
 */
package com.yahoo.android.yconfig.internal.fetch;

import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.internal.ConfigEntry;
import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigSnapshot;
import com.yahoo.android.yconfig.internal.ConfigUpdater;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.yahoo.android.yconfig.internal.ExperimentParser;
import com.yahoo.android.yconfig.internal.FetchContext;
import com.yahoo.android.yconfig.internal.FetchSettings;
import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.params.ParamResolver;
import com.yahoo.android.yconfig.internal.util.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import state.machine.core.State;
import state.machine.core.StateMachine;

/**
 * The state to perform handling fetch result operation.
 */
public class HandleFetchResultState implements State {
    /**
     * Parses the response, stores it under its etag, replaces the config values and ends in
     * DoneState. JSON and IO failures report onError and end without retry; any other exception
     * is counted and ends the same way, as a response that is not valid JSON.
     */
    @Override
    public final Object handle(Object input, StateMachine context) {
        if (!(input instanceof FetchContext)) {
            return null;
        }

        FetchContext fetchContext = (FetchContext) input;

        FetchSettings fetchSettings = context.getComponents().get(FetchSettings.class);
        ParamResolver paramResolver = context.getComponents().get(ParamResolver.class);

        // Filled by parseSelections as an output argument and later passed into the new
        // ConfigValues.
        final HashMap<String, String> experimentSelections = new HashMap<String, String>();
        List<ConfigEntry> configEntryList = null;
        HashMap<ConfigKey, Object> rootOutput = null;
        String experimentRequestId = null;
        long experimentRequestTimestamp = 0;
        JSONObject rootConfig = null;
        String changeIndex = null;

        try {
            // 304 means the content is unchanged: there is no parsing, storage or snapshot change,
            // yet the run still counts as a success for the callback.
            if (fetchContext.request.getStatusCode() == 304) {
                Log.debug("YCONFIG", "304 response code received");
                fetchSettings.saveAppVersion();
                fetchSettings.cancelRetry();

                if (fetchContext.callback != null) {
                    fetchContext.callback.onSucceeded();
                }

                context.transitionTo(DoneState.class, fetchContext);

                return null;
            }

            String strBody = fetchContext.request.body;
            JSONObject jsonBody = fetchContext.request.getJsonBody();

            if (fetchSettings.debugLogging) {
                Log.debug("YCONFIG", "JSON body: " + jsonBody.toString());
            }

            final ExperimentParser experimentParser = new ExperimentParser();
            // All three parsers read the raw body string; the parsed jsonBody is used only for
            // logging, storage and changeIndex.
            configEntryList = experimentParser.parseExperiments(paramResolver, strBody, null);
            rootConfig = experimentParser.parseFeatures(paramResolver, strBody);
            rootOutput = experimentParser.parseSelections(paramResolver, strBody, null, experimentSelections);

            experimentRequestId = fetchContext.request.getExperimentId();
            experimentRequestTimestamp = fetchContext.request.getExperimentTime();
            String etag = fetchContext.request.getEtag();

            // Persisting and mapping only happen when experiments or features were found; a body
            // with neither still reaches the changeIndex step.
            if (configEntryList != null || rootConfig != null) {
                if (YConfigImpl.getAnalytics() != null) {
                    YConfigImpl.getAnalytics().setGlobalParameter("_ycupd", String.valueOf(System.currentTimeMillis()));
                }

                if (!StringUtils.isEmpty(etag)) {
                    IOUtils.storeExpResponse(jsonBody, etag);
                }

                if (fetchContext != null) {
                    // The mapping file links a key for each previous etag to the current response;
                    // it starts as an empty object when none is read.
                    JSONObject yuidMapping = IOUtils.readYUIDMapping();
                    if (yuidMapping == null) {
                        yuidMapping = new JSONObject();
                    }
                    String lastEtag = fetchContext.request.getLastEtag();
                    etag = fetchContext.request.getEtag();
                    if (!StringUtils.isEmpty(etag)) {
                        try {
                            String oldEtag = "";
                            // With no last etag the entry key is "default"; otherwise it is the
                            // SHA-1 hex of the last etag. For example, the key for last etag a
                            // holding e1, with a new etag e2, is made to point to e2 and the
                            // stored e1 response is deleted.
                            if (StringUtils.isEmpty(lastEtag)) {
                                oldEtag = yuidMapping.optString("default");
                                yuidMapping.put("default", etag);
                            } else {
                                String sha1LastEtag = StringUtils.sha1Hex(lastEtag);
                                oldEtag = yuidMapping.optString(sha1LastEtag);
                                yuidMapping.put(sha1LastEtag, etag);
                            }

                            if (!oldEtag.equals(etag)) {
                                IOUtils.deleteFileByEtag(oldEtag);
                            }

                            // latest always names the newest stored response, whichever key was
                            // updated.
                            yuidMapping.put("latest", etag);
                        } catch (JSONException e) {
                            // A failed mapping edit is only logged; the mapping is still written
                            // below with whatever changes were made.
                            Log.error("YCONFIG", "yuid mapping update error", e);
                        }
                    }
                    // Written even when the etag is empty, in which case the mapping is rewritten
                    // without edits.
                    IOUtils.storeYUIDMapping(yuidMapping);
                }
            }

            // Read after storage succeeded; optString yields an empty string when the key is
            // absent, which the checks below treat as no index.
            changeIndex = jsonBody.optString("changeIndex");
        } catch (JSONException e) {
            Log.error("YCONFIG", "Json parse error", e);
            ConfigException configException = new ConfigException(ConfigException.ErrorCode.NOT_VALID_JSON, e.toString());
            YConfigImpl.incrementErrorCount();
            if (YConfigImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.ERROR_KEY, "JSON Exception");
                YConfigImpl.getAnalytics().logTimedEvent(configException.errorCode.mCode,
                        System.currentTimeMillis() - fetchContext.startTime, params);
            }

            if (fetchContext.callback != null) {
                fetchContext.callback.onError(configException);
            }

            // The handling error ends the run: retry scheduling is cleared and the machine goes to
            // DoneState rather than WaitingNextRetryState.
            fetchSettings.cancelRetry();

            context.transitionTo(DoneState.class, fetchContext);

            return null;
        } catch (IOException e) {
            Log.error("YCONFIG", "IO Exception", e);
            ConfigException configException = new ConfigException(ConfigException.ErrorCode.IO, e.toString());
            YConfigImpl.incrementErrorCount();
            if (YConfigImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.ERROR_KEY, "IO Exception");
                YConfigImpl.getAnalytics().logTimedEvent(configException.errorCode.mCode,
                        System.currentTimeMillis() - fetchContext.startTime, params);
            }

            if (fetchContext.callback != null) {
                fetchContext.callback.onError(configException);
            }

            fetchSettings.cancelRetry();

            context.transitionTo(DoneState.class, fetchContext);

            return null;
        } catch (Exception e) {
            // Unlike the two cases above, this path sends no analytics event, only the error count
            // and the callback.
            YConfigImpl.incrementErrorCount();
            e.printStackTrace();
            if (fetchContext.callback != null) {
                fetchContext.callback.onError(new ConfigException(ConfigException.ErrorCode.NOT_VALID_JSON, e.toString()));
            }

            fetchSettings.cancelRetry();

            context.transitionTo(DoneState.class, fetchContext);

            return null;
        }

        // Reached only when the try block finished without an exception.
        final ConfigUpdater updater = context.getComponents().get(ConfigUpdater.class);

        if (configEntryList != null || rootConfig != null) {
            // configEntryList can be null here when only features were parsed.
            updater.update(configEntryList, fetchSettings);

            final ConfigSnapshot oldSnapshot = context.getComponents().get(ConfigSnapshot.class);
            // Both names refer to the same component object, so the new values replace the old
            // ones in place for every holder of that snapshot.
            final ConfigSnapshot newSnapshot = oldSnapshot;
            newSnapshot.values = new ConfigValues(rootOutput, experimentSelections);

            if (rootOutput != null) {
                for (Map.Entry<ConfigKey, Object> rootEntry : rootOutput.entrySet()) {
                    // A root key named __OVERRIDE, in any letter case, makes overrides share the
                    // same ConfigValues object as values.
                    if ("__OVERRIDE".equalsIgnoreCase(rootEntry.getKey().name)) {
                        newSnapshot.overrides = newSnapshot.values;
                        break;
                    }
                }
            }

            if (YConfigImpl.getAnalytics() != null) {
                // Send the summary when the configValues and overrideValues are initialized.
                YConfigImpl.getAnalytics().trackSummary(newSnapshot.getSummary());

                Set<String> enabledFeatures = new HashSet<String>();

                if (newSnapshot.values.stringValues != null) {
                    // Duplicate string values collapse in the set; values A, B, A join to A and B
                    // separated by a comma, in HashSet iteration order.
                    enabledFeatures.addAll(newSnapshot.values.stringValues.values());
                }

                HashMap<String, Object> params = new HashMap<String, Object>();
                String enabledFeaturesStr = TextUtils.join(",", enabledFeatures);
                params.put("_Tnew", enabledFeaturesStr);
                if (!StringUtils.isEmpty(experimentRequestId)) {
                    params.put("_exprid", experimentRequestId);
                    params.put("_exprt", new Long(experimentRequestTimestamp).toString());
                }

                // Code 0 is used on this success path, timed from startTime like the error events.
                YConfigImpl.getAnalytics().logTimedEvent(0, System.currentTimeMillis() - fetchContext.startTime, params);
            }
        }

        // Applied even when no experiments or features were parsed, as long as the body carried a
        // non-empty changeIndex.
        if (changeIndex != null && !changeIndex.equals("")) {
            updater.updateChangeIndex(changeIndex);
        }

        if (YConfigImpl.getAnalytics() != null) {
            if (changeIndex != null && !changeIndex.equals("")) {
                YConfigImpl.getAnalytics().setGlobalParameter("_ycupdidx", changeIndex);
            }
        }

        // Recording the app version feeds the version comparison in StartingState; the 304 path
        // makes the same two calls.
        fetchSettings.saveAppVersion();
        fetchSettings.cancelRetry();

        if (fetchContext.callback != null) {
            fetchContext.callback.onSucceeded();
        }

        context.transitionTo(DoneState.class, fetchContext);

        return null;
    }

    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }
}
