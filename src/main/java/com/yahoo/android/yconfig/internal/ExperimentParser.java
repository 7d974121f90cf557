/*
 * Turns config JSON text into plain Java trees and typed config values. parseJsonSection streams
 * the text with JsonReader and keeps one named top-level section as nested Map, List and primitive
 * values, built recursively by readObject, readArray, readValue and readPrimitive; it skips every
 * other section. The public parsers walk that tree: parseExperiments builds a ConfigEntry per
 * experiment, parseDefaults and parseSelections flatten parameters into ConfigKey-to-value maps,
 * and parseFeatures rebuilds the feature section as a JSONObject. Parameter values pass through
 * the BucketSelector before use, and toJson converts trees back into org.json objects.
 */
package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.yahoo.android.yconfig.internal.params.BucketSelector;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExperimentParser {

    /**
     * Parses the "experiments" section into entries.
     *
     * @return the parsed entries, or null for empty input
     */
    public final List<ConfigEntry> parseExperiments
            (BucketSelector bucketSelector, String json, StringBuilder changeId) throws IOException {

        List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
        // Null or empty text gives null, while a missing or empty experiments section gives an
        // empty list; fetchExperiments relies on this difference.
        if (json == null || json.length() == 0) {
            return null;
        }

        Map<String, Object> rawMap = parseJsonSection(json, "experiments", null);
        if (rawMap == null || rawMap.size() == 0) {
            return entries;
        }

        Iterator<Entry<String, Object>> itExp = rawMap.entrySet().iterator();
        while (itExp.hasNext()) {
            Entry<String, Object> exp = itExp.next();
            String expKey = exp.getKey();
            Object expValue = exp.getValue();
            // Experiments whose value is JSON null are dropped; a value that isn't an object still
            // yields an entry with no variants and an empty assigned name.
            if (expValue == null) {
                continue;
            }
            Map<String, Variant> allVariants = new HashMap<String, Variant>();
            String assigned = "";
            ConfigEntry entry = new ConfigEntry();
            if (expValue instanceof Map) {
                Map<String, Object> expDetail = (Map<String, Object>) expValue;
                // The assigned value is cast straight to String, and it becomes null when the key
                // is absent, replacing the empty-string default.
                assigned = (String) expDetail.get("assigned");
                Object variants = expDetail.get("variants");
                if (variants != null) {
                    if (variants instanceof Map) {
                        Map<String, Object> rawVariants = (Map<String, Object>) variants;
                        Iterator<Entry<String, Object>> itVariants = rawVariants.entrySet().iterator();
                        while (itVariants.hasNext()) {
                            Entry<String, Object> variantEntry = itVariants.next();
                            String variantName = variantEntry.getKey();
                            // Each variant is stored under its own name, with its typed values
                            // produced by parseVariants.
                            Variant variant = parseVariants(bucketSelector, variantName, variantEntry.getValue());
                            allVariants.put(variantName, variant);

                        }
                    }
                }
            }
            entry.name = expKey;
            entry.variants = allVariants;
            entry.assignedVariant = assigned;
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Builds one Variant from an object that maps parameter names to raw values. Each raw value
     * first goes to the selector, and only a resolved Map is used, its keys taken as value types.
     * Example: if the selector returns {"string":"red"} for parameter color, the variant gets
     * ConfigKey(color, string) mapped to red. Parameters that resolve to null or to a non-Map add
     * nothing.
     */
    private Variant parseVariants(final BucketSelector selector,
                                  final String variantName, final Object variants) {
        final Variant variant = new Variant(variantName);
        if (variants != null) {
            if (variants instanceof Map) {
                Map<String, Object> rawVariants = (Map<String, Object>) variants;
                Iterator<Entry<String, Object>> itVariants = rawVariants.entrySet().iterator();
                while (itVariants.hasNext()) {
                    Entry<String, Object> variantsEntry = itVariants.next();
                    String paramName = variantsEntry.getKey();
                    Object theRawVariant = variantsEntry.getValue();
                    theRawVariant = resolveValue(paramName, theRawVariant, selector);
                    if (theRawVariant != null) {
                        if (theRawVariant instanceof Map) {
                            Map<String, Object> rawTypes = (Map<String, Object>) theRawVariant;
                            Iterator<Entry<String, Object>> itTypes = rawTypes.entrySet().iterator();
                            while (itTypes.hasNext()) {
                                Entry<String, Object> typeEntry = itTypes.next();
                                String type = typeEntry.getKey();
                                Object value = typeEntry.getValue();
                                ConfigKey key = new ConfigKey(paramName, type);
                                variant.values.put(key, value);
                            }
                        }
                    }
                }
            }
        }
        return variant;
    }

    /**
     * Reads the object at the reader's position into a HashMap, recursing through readValue for
     * each member; a repeated name keeps its last value. The reader must be at an object start, or
     * beginObject throws.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized Map<String, Object> readObject(JsonReader reader)
            throws IOException {
        Map<String, Object> obj = new HashMap<String, Object>();
        if (reader != null) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    Object value = readValue(reader);
                    obj.put(name, value);
                }
                reader.endObject();
            } catch (UnsupportedEncodingException e) {
                Log.error("YCONFIG", "Unsupported encoding!", e);
            }
        }
        return obj;
    }

    /**
     * An IOException is printed and the list read so far is returned, so callers can get a partial
     * array; a null reader yields null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized List<Object> readArray(JsonReader reader) {
        List<Object> array = null;
        if (reader != null) {
            array = new ArrayList<Object>();
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readValue(reader));
                }
                reader.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Dispatches on the next token: arrays and objects recurse, and anything else is read as a
     * primitive. An IOException from peek is printed and null is returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Object readValue(JsonReader reader) {
        Object value = null;
        if (reader != null) {
            try {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    value = (List<Object>) readArray(reader);
                } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    value = (Map<String, Object>) readObject(reader);
                } else {
                    value = readPrimitive(reader);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Features whose value is null, not an object, or an empty object are left out. The rest go
     * through the selector, and when it returns null the unresolved object is kept instead.
     * Returns null when the text is null or has no non-empty feature section.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final synchronized JSONObject parseFeatures(BucketSelector bucketSelector, String json)
            throws IOException, JSONException {
        if (json == null) {
            return null;
        }
        Map<String, Object> rawMap = parseJsonSection(json, "feature", null);
        if (rawMap == null || rawMap.size() == 0) {
            return null;
        }

        Map<String, Object> rawValues = new HashMap<String, Object>();
        Iterator<Entry<String, Object>> itExp = rawMap.entrySet().iterator();
        while (itExp.hasNext()) {
            Entry<String, Object> exp = itExp.next();
            String expKey = exp.getKey();
            Object expValue = exp.getValue();
            if (expValue == null) {
                continue;
            }
            if (expValue instanceof Map) {
                Map<String, Object> expDetail = (Map<String, Object>) expValue;
                if (expDetail.size() > 0) {
                    Object resolvedValue = resolveValue(expKey, expDetail, bucketSelector);
                    if (resolvedValue != null) {
                        rawValues.put(expKey, resolvedValue);
                    } else {
                        rawValues.put(expKey, expDetail);
                    }
                }
            }
        }
        JSONObject features = null;
        if (rawValues != null) {
            features = (JSONObject) toJson(rawValues);
        }
        return features;
    }

    /**
     * The one place where parsed values meet the BucketSelector, so every parser that reaches a
     * parameter value needs a non-null selector.
     */
    private static Object resolveValue(String paramName, Object originalRawVariant, BucketSelector bucketSelector) {
        return bucketSelector.resolve(paramName, originalRawVariant);
    }

    /**
     * A number is read as text and narrowed to the first type that accepts it: 42 becomes Integer,
     * 3000000000 exceeds the int range and becomes Long, and 1.5 becomes Double. Text none of them
     * accept stays a String, and an IOException leaves null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Object readPrimitive(JsonReader reader) {
        Object obj = null;
        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                obj = reader.nextBoolean();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                obj = null;
            } else {
                if (reader.peek() != JsonToken.NUMBER) {
                    obj = reader.nextString();
                } else {
                    String value = reader.nextString();
                    obj = value;
                    try {
                        obj = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        try {
                            obj = Long.parseLong(value);
                        } catch (NumberFormatException e2) {
                            try {
                                obj = Double.parseDouble(value);
                            } catch (NumberFormatException e3) { // NOPMD
                                // Ignore this error, it's expected.
                            }
                        }
                    }
                }
            }
        } catch (IOException e) { // NOPMD
            // Ignore this error because it may be harmless.
        }
        return obj;
    }

    /**
     * Converts recursively: maps become JSONObject, iterables become JSONArray, and numbers and
     * booleans are boxed again. A null value becomes JSONObject.NULL, and anything else becomes
     * its toString().
     */
    public static Object toJson(Object object) throws JSONException {
        if (object == null) {
            return JSONObject.NULL;
        } else if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                json.put(key.toString(), toJson(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable) object)) {
                json.put(toJson(value));
            }
            return json;
        } else if (object instanceof Integer) {
            return new Integer(((Integer) object).intValue());
        } else if (object instanceof Double) {
            return new Double(((Double) object).doubleValue());
        } else if (object instanceof Long) {
            return new Long(((Long) object).longValue());
        } else if (object instanceof Boolean) {
            return new Boolean(((Boolean)object).booleanValue());
        } else {
            return object.toString();
        }
    }


    /**
     * The text must be a JSON object, and only its top-level names are scanned. The member named
     * key is read into a map, with the last one winning if it repeats; a changeIndex string is
     * appended to changeId when a builder is given; everything else is skipped. Returns null when
     * the text is null, empty or lacks the key.
     */
    private Map<String, Object> parseJsonSection(String json, String key, StringBuilder changeId)
            throws IOException {
        if (json == null || json.length() == 0) {
            return null;
        }
        Map<String, Object> rawMap = null;
        InputStream responseStream =
                new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
        JsonReader reader = new JsonReader(new InputStreamReader(responseStream));
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(key)) {
                rawMap = readObject(reader);
            } else if (name.equals("changeIndex")) {
                if (changeId != null) {
                    String changIdStr = reader.nextString();
                    if (changIdStr != null) {
                        changeId.append(changIdStr);
                    }
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        try {
            responseStream.close();
        } catch (IOException e) {
            // A failure to close the in-memory stream does not abort parsing; it is counted and
            // logged, and the map is still returned.
            YConfigImpl.incrementErrorCount();
            Log.error("YCONFIG",
                "Error in closing stream when trying to convert json to map", e);
        }
        return rawMap;
    }


    /**
     * Flattens the experiments section as if it were one variant named default, so each top-level
     * member is treated as a parameter name whose resolved object supplies the typed values. Empty
     * input yields an empty map, not null.
     */
    public final HashMap<ConfigKey, Object> parseDefaults
            (BucketSelector bucketSelector, String json, StringBuilder changeId)
            throws IOException {
        HashMap<ConfigKey, Object> values = new HashMap<ConfigKey, Object>();

        if (json == null || json.length() == 0) {
            return values;
        }
        Map<String, Object> rawMap = parseJsonSection(json, "experiments", null);
        if (rawMap == null || rawMap.size() == 0) {
            return values;
        }

        Variant variant = parseVariants(bucketSelector, "default", rawMap);
        values.putAll(variant.values);
        return values;
    }

    /**
     * Parses the text twice, once for experiments (appending changeIndex when a builder is given)
     * and once for the feature section. Feature values go in first and assigned-variant values
     * after, so an experiment value replaces a feature value under the same ConfigKey.
     * selectedBuckets receives each experiment's assigned variant name and must be non-null
     * whenever an experiment has one.
     */
    public final HashMap<ConfigKey, Object> parseSelections
            (BucketSelector bucketSelector, String json,
             StringBuilder changeIndex, HashMap<String, String> selectedBuckets) throws IOException {

        if (json == null || json.length() == 0) {
            return null;
        }

        HashMap<ConfigKey, Object> all = new HashMap<ConfigKey, Object>();
        //parse experiment section
        Map<String, Object> experiments = parseJsonSection(json, "experiments", changeIndex);
        //parse default features section
        Map<String, Object> defaultFeatures = parseJsonSection(json, "feature", null);
        if (defaultFeatures != null && defaultFeatures.size() != 0){
            Iterator<Entry<String, Object>> it = defaultFeatures.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String paramName =  entry.getKey();
                Object paramValue =  entry.getValue();
                // Only non-empty feature objects whose resolved value is a Map contribute, and
                // each of its keys becomes the type in ConfigKey(feature name, type).
                if (paramValue!= null && paramValue instanceof Map){
                    Map<String, Object> paramValues = (Map<String, Object>)paramValue;
                    if (paramValues.size() > 0) {
                        Object resolvedValue = resolveValue(paramName, paramValues, bucketSelector);
                        if (resolvedValue != null &&  resolvedValue instanceof Map) {
                            Map<String, Object> values = (Map<String, Object>) resolvedValue;
                            Iterator<Entry<String, Object>> it2 = values.entrySet().iterator();
                            while (it2.hasNext()) {
                                Map.Entry<String, Object> entry2 = it2.next();
                                ConfigKey key = new ConfigKey(paramName, entry2.getKey());
                                all.put(key, entry2.getValue());
                            }
                        }
                    }
                }
            }
        }
        //process assigned buckets
        if (experiments != null && experiments.size() != 0) {
            Iterator<Entry<String, Object>> it = experiments.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String bucketKey = entry.getKey();
                Object bucketValues = entry.getValue();
                if (bucketValues != null && bucketValues instanceof Map) {
                    Map<String, Object> bucket = (Map<String, Object>)bucketValues;
                    Object assignedName = bucket.get("assigned");
                    if (assignedName != null) {
                        // Recorded even when no variant with that name exists; the value is cast
                        // to String.
                        selectedBuckets.put(bucketKey, (String) assignedName);
                    }
                    Object variantInfo = bucket.get("variants");
                    if (variantInfo != null && variantInfo instanceof Map) {
                        Map<String, Object> allVariants = (Map<String, Object>)variantInfo;
                        Iterator<Entry<String, Object>> variantIt = allVariants.entrySet().iterator();
                        while (variantIt.hasNext()) {
                            Map.Entry<String, Object> varEntry = (Map.Entry<String, Object>) variantIt.next();
                            String name = varEntry.getKey();
                            Object variant = varEntry.getValue();
                            // Every variant goes through parseVariants and so through the
                            // selector, including unassigned ones. With assigned variant B, the
                            // parsed values of variant A are simply discarded.
                            Variant var = parseVariants(bucketSelector, name, variant);
                            // Only the assigned bucket's values count.
                            if (name.equals(assignedName)) {
                                all.putAll(var.values);
                            }
                        }
                    }
                }
            }
        }
        // An empty map, not null, when the text has neither section.
        return all;
    }
}
