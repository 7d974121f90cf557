/*
 * The server address and parameters for reaching a stream through Lightray, which a LightraySource
 * exposes. It is Parcelable and compares by value on both fields, so an instance read back from a
 * Parcel equals the one written, provided the parameter map survives the round trip.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The server and parameters for playing a stream through the Lightray protocol.
 */
public class LightrayData implements Parcelable {
    private final String server;
    /**
     * Kept as given, without a copy, so later changes to the caller's map show through
     * getParameters.
     */
    private final Map<String, String> parameters;

    public LightrayData(String server, Map<String, String> parameters) {
        this.server = server;
        this.parameters = parameters;
    }

    protected LightrayData(Parcel in) {
        server = in.readString();
        // A new HashMap is filled from the Parcel, so a copy read back always holds a HashMap,
        // whatever map type was written.
        parameters = new HashMap<>();
        in.readMap(parameters, LightrayData.class.getClassLoader());
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public static final Creator<LightrayData> CREATOR = new Creator<LightrayData>() {
        @Override
        public LightrayData createFromParcel(Parcel in) {
            return new LightrayData(in);
        }

        @Override
        public LightrayData[] newArray(int size) {
            return new LightrayData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server);
        // writeMap and readMap must stay in step with the single writeString and readString before
        // them.
        dest.writeMap(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LightrayData)) return false;
        LightrayData that = (LightrayData) o;
        // Maps compare by their entries, so parameters inserted in different orders still count as
        // equal.
        return Objects.equals(server, that.server) && Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(server, parameters);
    }
}
