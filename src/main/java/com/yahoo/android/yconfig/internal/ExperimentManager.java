/*
 * Keeps the experiment state of the config library up to date. The constructor seeds the shared
 * ConfigUpdater with the entries parsed from an empty experiments object. fetchExperiments later
 * hands it the entries and feature object from a server response, and applySelections records
 * user-chosen variants on those entries and persists them. Updates made by both methods
 * synchronize on the ConfigUpdater instance. loadDefaultSelection and mergeSelections build
 * JSONObject maps of experiment name to variant name, and in mergeSelections the second argument
 * wins on shared keys.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.loader.AssetStore;
import com.yahoo.android.yconfig.internal.loader.ConfigFile;
import com.yahoo.android.yconfig.internal.loader.FetchParams;
import com.yahoo.android.yconfig.internal.params.BucketSelector;
import com.yahoo.android.yconfig.internal.util.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExperimentManager {
    /**
     * Passed unchanged to each FetchParams built in fetchExperiments.
     */
    private List<CustomParam> experiments;

    private Context context;

    private FetchSettings settings;

    private YConfigEnvironment config;

    String label;

    private BucketSelector defaults;

    /**
     * Holds the entries, raw response, device id and features, and serves as the lock for entry
     * updates.
     */
    private ConfigUpdater bucketSelection;

    public ExperimentManager(Context context, FetchSettings settings,
                             YConfigEnvironment config, List<CustomParam> experiments,
                             ConfigUpdater storage, BucketSelector bucketSelector) {
        this.config = config;
        this.context = context;
        this.settings = settings;
        //To support experiments filter for fetch
        this.experiments = experiments;
        this.defaults = bucketSelector;
        ExperimentParser parser = new ExperimentParser();
        // An empty experiments object parses to an empty list, so the updater starts with no
        // entries; if parsing throws, null is passed instead.
        Collection<ConfigEntry> entries = parseAllExperiments(parser);
        this.bucketSelection = storage;
        bucketSelection.setEntries(entries);
    }

    /**
     * Keys that don't match a current entry are ignored. After the loop the raw response is stored
     * under the tag optin, even when selections is null.
     */
    public final void applySelections(JSONObject selections) {
        synchronized (bucketSelection) {
            //there are selections
            if (selections != null) {
                Iterator<String> it = selections.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    ConfigEntry knownEntry = bucketSelection.getEntries().get(key);
                    if (knownEntry != null) {
                        String variantName = knownEntry.name;
                        // isNull is checked first so that an explicit JSON null stays null instead
                        // of being read as a string.
                        String selectedVariant = selections.isNull(knownEntry.name) ? null : selections.optString(knownEntry.name);
                        if (settings.debugLogging) {
                            Log.debug("YCONFIG", "selectVariant:" + variantName + ":" + selectedVariant);
                        }
                        //apply selected bucket variant
                        synchronized (bucketSelection) {
                            ConfigEntry bucket = bucketSelection.getEntries().get(variantName);
                            if (selectedVariant != null) {
                                // Example: with assigned variant B, choosing B leaves
                                // selectedVariant null so B applies, and choosing A makes A the
                                // override. A null choice sets the marker ___none___ only when an
                                // assigned variant exists.
                                if (selectedVariant.equals(bucket.assignedVariant)) {
                                    bucket.selectedVariant = null;
                                } else {
                                    bucket.selectedVariant = selectedVariant;
                                }
                            } else if (selectedVariant == null) {
                                if (bucket.assignedVariant == null) {
                                    //keep it null
                                    bucket.selectedVariant = null;
                                } else {
                                    bucket.selectedVariant = "___none___";
                                }
                            }
                        }
                        //store selection
                        IOUtils.persistBucketSelection(variantName, selectedVariant);
                    }
                }
            }

        }
        // also store the bucket selection as experiment response
        IOUtils.storeExpResponse(bucketSelection.getRawResponse(), "optin");
    }

    /**
     * Based on the input param "this.defaults", construct the default bucket selection
     *
     * @param optinsTxt - optins string
     * @return the default bucket selection
     */
    public final JSONObject loadDefaultSelection(String optinsTxt) {
        if (StringUtils.isEmpty(optinsTxt)) {
            return new JSONObject();
        }
        final HashMap<String, String> selectionsMap = new HashMap<String, String>();
        try {
            ExperimentParser parser = new ExperimentParser();
            // Only the side effect on selectionsMap is used, which collects experiment name to
            // assigned variant name; the returned parameter values are discarded.
            parser.parseSelections(defaults, optinsTxt, null, selectionsMap);
        } catch (Exception e) {
            // On failure the map keeps what was collected before the exception, so a partial
            // selection can be returned.
            Log.error("YCONFIG", "Parsing default bucket selection has encountered an exception");
        }
        return new JSONObject(selectionsMap);
    }

    /**
     * Returns the union of the input selections; on a shared key the value of defaultSelection wins.
     * @param experimentSelection - first set of selections
     * @param defaultSelection - second set of selections
     * @return the union of passed in parameters as a single object
     */
    public static JSONObject mergeSelections(JSONObject experimentSelection,
                                             JSONObject defaultSelection) {
        // When one side is null, the other object itself is returned rather than a copy.
        if (experimentSelection == null && defaultSelection == null) {
            return new JSONObject();
        } else if (experimentSelection == null) {
            return defaultSelection;
        } else if (defaultSelection == null) {
            return experimentSelection;
        }
        JSONObject finalSelection = new JSONObject();
        Iterator<String> experimentSelectionIt = experimentSelection.keys();
        Iterator<String> defaultSelectionIt = defaultSelection.keys();
        try {
            while (experimentSelectionIt.hasNext()) {
                String key = experimentSelectionIt.next();
                finalSelection.put(key, experimentSelection.opt(key));
            }
            // These keys are copied second so that their values overwrite. For example, {a:1,b:2}
            // merged with {b:3} gives {a:1,b:3}.
            while (defaultSelectionIt.hasNext()) {
                String key = defaultSelectionIt.next();
                finalSelection.put(key, defaultSelection.opt(key));
            }
        } catch (JSONException e) {
            Log.debug("YCONFIG", "Merging bucket selection has encountered an exception");
        }
        Log.debug("YCONFIG", "Final bucket selection is " + finalSelection);
        return finalSelection;
    }

    /**
     * Runs the request on the calling thread. On success the body is parsed into entries that are
     * passed to updateEntries together with the feature object. Transport errors and exceptions
     * are only logged and leave the stored state untouched.
     */
    public final void fetchExperiments(AssetStore assetStore) {

        FetchParams params = new FetchParams(context, experiments, bucketSelection.getDeviceId(), "0", null);
        params.allExperiments = true;
        ConfigFile task = assetStore.createRequest(config.getUrl(settings.debugLogging, context), params);
        try {
            task.run();
            ConfigException transportErrorMessage = task.error;
            if (transportErrorMessage == null) {
                JSONObject json = task.getJson();
                if (settings.debugLogging) {
                    Log.debug("YCONFIG", "allexperiment:" + json.toString());
                }
                // optJSONObject gives null when the response has no feature object, and that null
                // is then stored as the features.
                JSONObject featureJSON = json.optJSONObject("feature");
                ExperimentParser parser = new ExperimentParser();
                List<ConfigEntry> entries = parser.parseExperiments(defaults, task.body, null);
                // A null list comes only from an empty body; the stored entries and features stay
                // as they were.
                if (entries == null) {
                    return;
                }
                synchronized (bucketSelection) {
                    bucketSelection.updateEntries(entries);
                    bucketSelection.features = featureJSON;
                }
            } else {
                Log.debug("YCONFIG", "Transport error: " + transportErrorMessage);
            }
        } catch (Exception e) {
            Log.debug("YCONFIG", "Invalid json format from server.", e);
        }
    }

    /**
     * Returns null on any parse exception, and the constructor passes that null on to setEntries.
     */
    private Collection<ConfigEntry> parseAllExperiments(ExperimentParser parser) {
        try {
            return parser.parseExperiments(defaults, "{ \"experiments\" : {} }", null);
        } catch (Exception e) {
            Log.debug("YCONFIG","Exception ",e);
            return null;
        }

    }
}
