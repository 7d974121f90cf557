/*
 * Holds a type/value pair with optional JSON attributes, built either from a server JSON array by
 * parseList or from a Parcel, and turned back into JSON by toString. Parceling writes type, value
 * and the attributes as a JSON string (or null) in that fixed order, and the Parcel constructor
 * reads them back in the same order, so the two must change together.
 */
package com.quatador.mobile.shadowfax;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Association implements Parcelable {

    @VisibleForTesting
    String type;
    @VisibleForTesting
    String value;
    @VisibleForTesting
    JSONObject attributes;
    @VisibleForTesting
    boolean valid = false;

    private Association(boolean valid, @NonNull String type, @NonNull String value) {

        this.type = type;
        this.value = value;
    }

    /**
     * Array entries lacking "type" or "value" are skipped rather than failing, and an empty array
     * yields an empty list. A non-object element makes getJSONObject throw JSONException, which
     * aborts the whole parse.
     */
    static List<Association> parseList(JSONArray json) throws JSONException {

        List<Association> associations = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject assocJson = json.getJSONObject(i);

            if (!assocJson.has("type") || !assocJson.has("value")) {

                continue;
            }

            Association association = new Association(false, assocJson.getString("type"),
                    assocJson.getString("value"));

            association.type = assocJson.getString("type");

            // attributes stays null when the key is absent; toString and writeToParcel both check
            // for that.
            if (assocJson.has("attributes")) {

                association.attributes = assocJson.getJSONObject("attributes");
            }

            associations.add(association);
        }

        return associations;
    }

    @NonNull
    public final String getType() {
        return type;
    }

    @NonNull
    public final String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Association(Parcel in) {
        type = in.readString();
        value = in.readString();
        String attributesJson = in.readString();
        // A null string, written when there were no attributes, reads back as null attributes and
        // is not parsed.
        attributes = attributesJson != null ? ShadowfaxUtils.parseJson(attributesJson) : null;
    }

    public static final Parcelable.Creator<Association> CREATOR = new Parcelable.Creator<Association>() {
        public Association createFromParcel(Parcel in) {
            return new Association(in);
        }

        public Association[] newArray(int size) {
            return new Association[size];
        }
    };

    @Override
    @NonNull
    public String toString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("type", this.type);
            jsonObject.put("value", this.value);
            if (this.attributes != null)
            {
                jsonObject.put("attributes", this.attributes);
            }
        }
        catch (JSONException e)
        {
            // If JSON building throws, the result is an empty string rather than a partial object.
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(attributes != null ? attributes.toString() : null);
    }
}
