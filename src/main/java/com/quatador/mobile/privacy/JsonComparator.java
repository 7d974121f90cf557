package com.quatador.mobile.privacy;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonComparator {
    /**
     * Compares top-level keys only: the key counts must match and each key of newJson must hold an
     * equal value in oldJson. A key missing from oldJson throws JSONException. The copies leave
     * the inputs untouched.
     */
    static boolean isSameJson(@NonNull JSONObject newJson, @NonNull JSONObject oldJson) throws JSONException {
        // Compare copies of both objects
        newJson = new JSONObject(newJson.toString());
        oldJson = new JSONObject(oldJson.toString());

        if (newJson.length() != oldJson.length())
            return false;

        for (Iterator<String> i = newJson.keys(); i.hasNext(); ) {
            String key = i.next();
            if (newJson.get(key) != null && !newJson.get(key).equals(oldJson.get(key))) return false;
            else if (newJson.get(key) == null && oldJson.get(key) != null) return false;
        }
        return true;
    }
}
