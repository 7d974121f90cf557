package com.quatador.mobile.privacy;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonComparator {
    /**
     * Compares top-level keys, with nested objects and arrays compared by content: the key counts
     * must match and each key of newJson must hold an equal value in oldJson. A top-level key
     * missing from oldJson throws JSONException. The copies leave the inputs untouched.
     */
    static boolean isSameJson(@NonNull JSONObject newJson, @NonNull JSONObject oldJson) throws JSONException {
        // Compare copies of both objects
        newJson = new JSONObject(newJson.toString());
        oldJson = new JSONObject(oldJson.toString());

        if (newJson.length() != oldJson.length())
            return false;

        for (Iterator<String> i = newJson.keys(); i.hasNext(); ) {
            String key = i.next();
            if (newJson.get(key) != null && !isSameValue(newJson.get(key), oldJson.get(key))) return false;
            else if (newJson.get(key) == null && oldJson.get(key) != null) return false;
        }
        return true;
    }

    private static boolean isSameValue(Object a, Object b) throws JSONException {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a, y = (JSONObject) b;
            if (x.length() != y.length()) return false;
            for (Iterator<String> k = x.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!y.has(key) || !isSameValue(x.get(key), y.get(key))) return false;
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            if (x.length() != y.length()) return false;
            for (int j = 0; j < x.length(); j++)
                if (!isSameValue(x.get(j), y.get(j))) return false;
            return true;
        }
        return a.equals(b);
    }
}
