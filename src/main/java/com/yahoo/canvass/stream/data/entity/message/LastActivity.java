/*
 * Latest reply of a thread as Gson reads it: a long time value, 0 when absent, and the replying
 * author. There are no setters, and the author travels through Author's own parcel form.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The latest reply in a thread: when it came and who wrote it.
 */
public class LastActivity implements Parcelable {

    @SerializedName("activityAt")
    private long activityAt;
    @SerializedName("activityAuthor")
    private Author activityAuthor;

    public LastActivity() {
    }

    /**
     * Reads the time and then the author, matching writeToParcel; a null author is written as null
     * and read back as null.
     */
    protected LastActivity(Parcel in) {
        activityAt = in.readLong();
        activityAuthor = in.readParcelable(Author.class.getClassLoader());
    }

    public long getActivityAt() {
        return activityAt;
    }

    public Author getActivityAuthor() {
        return activityAuthor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activityAt);
        dest.writeParcelable(activityAuthor, flags);
    }

    public static final Creator<LastActivity> CREATOR = new Creator<LastActivity>() {
        @Override
        public LastActivity createFromParcel(Parcel in) {
            return new LastActivity(in);
        }

        @Override
        public LastActivity[] newArray(int size) {
            return new LastActivity[size];
        }
    };
}
