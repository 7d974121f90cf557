package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.autoparcel;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Writes a Gson JsonObject to a Parcel as its JSON text and reads it back.
 */
public class JsonObjectTypeAdapter {

    public JsonObject fromParcel(Parcel in) {
        return JsonParser.parseString(in.readString()).getAsJsonObject();
    }

    public void toParcel(JsonObject value, Parcel dest) {
        dest.writeString(value.toString());
    }
}
