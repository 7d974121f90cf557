/*
 * Holds the result of a kill switch check: its status, dialog texts, target URL and nag back-off.
 * Android can pass it between components as a Parcel. KillSwitchManager fills the package-private
 * fields and reads them again when it builds its dialog.
 */
package com.yahoo.android.yconfig.killswitch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Data holder object for KillSwitch
 */
public class KillSwitchInfo implements Parcelable {
    private static String TAG = "YCONFIG_KILLSWITCHINFO";
    /**
     * After unparceling, this is null when the stored name is not an enum constant.
     */
    KillSwitchManager.KillSwitchStatus status;
    String alertTitle;
    String alertMessage;
    String primaryActionButton;
    String dismissActionButton;
    String url;
    /**
     * Milliseconds that notifyListeners adds to the current time to set the earliest time of the
     * next nag.
     */
    long backOff;

    public KillSwitchInfo() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, so changing either order
     * shifts every later value.
     */
    protected KillSwitchInfo(Parcel in) {
        try {
            this.status = KillSwitchManager.KillSwitchStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Kill switch status type is incorrect");
            status = null;
        }
        this.alertTitle = in.readString();
        this.alertMessage = in.readString();
        this.primaryActionButton = in.readString();
        this.dismissActionButton = in.readString();
        this.url = in.readString();
        this.backOff = in.readLong();
    }

    public final KillSwitchManager.KillSwitchStatus getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as "", which valueOf rejects on reading, so the catch in the
        // constructor restores it as null.
        dest.writeString(this.status == null ? "" : this.status.name());
        dest.writeString(this.alertTitle);
        dest.writeString(this.alertMessage);
        dest.writeString(this.primaryActionButton);
        dest.writeString(this.dismissActionButton);
        dest.writeString(this.url);
        dest.writeLong(this.backOff);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KillSwitchInfo> CREATOR = new Parcelable.Creator<KillSwitchInfo>() {
        @Override
        public KillSwitchInfo createFromParcel(Parcel in) {
            return new KillSwitchInfo(in);
        }

        @Override
        public KillSwitchInfo[] newArray(int size) {
            return new KillSwitchInfo[size];
        }
    };
}
