/*
 * Holds a url with its display text, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The parcel constructor reads the two strings in the same order that
 * writeToParcel writes them. equals and hashCode both use the two fields, and a null field counts
 * as equal to another null.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContextInfo implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("displayText")
    private String displayText;

    public ContextInfo() {
    }

    /**
     * Private, so parcels are read only through CREATOR. The reads must follow writeToParcel's
     * order (url, then displayText), or the two values come back swapped.
     */
    private ContextInfo(Parcel in) {
        this.url = in.readString();
        this.displayText = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.displayText);
    }

    public static final Creator<ContextInfo> CREATOR = new Creator<ContextInfo>() {
        @Override
        public ContextInfo createFromParcel(Parcel in) {
            return new ContextInfo(in);

        }

        @Override
        public ContextInfo[] newArray(int size) {
            return new ContextInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes instead of using instanceof means an instance of a subclass is never
        // equal to a ContextInfo, which keeps equals symmetric.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        ContextInfo that = (ContextInfo) o;

        if ((url != null) ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        return (displayText != null) ? displayText.equals(that.displayText) : that.displayText == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals and maps null to 0, so equal objects share a hash.
        // For example, when both fields are null the result is 31*0+0 = 0.
        int result = (url != null) ? url.hashCode() : 0;
        result = (31 * result) + ((displayText != null) ? displayText.hashCode() : 0);
        return result;
    }
}
