/*
 * Gson target for one ad break entry, plus a check that it commands a load or play.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdBreakInfo {
    @SerializedName("BREAK-NO")
    public int breakNo;

    @SerializedName("DURATION")
    public Long duration;

    @SerializedName("AD-ID")
    public String adId;

    @SerializedName("AD-LABEL")
    public String adLabel;

    @SerializedName("COMMAND")
    public String command;

    /**
     * True only with a non-null positive duration and a command of exactly "LOAD" or "PLAY";
     * duration 30 with "play" returns false.
     */
    public final boolean isLoadOrPlay() {
        return ((null != this.duration) && duration > 0) &&
                ((!TextUtils.isEmpty(this.command) && "LOAD".equals(this.command)
                ) || "PLAY".equals(this.command));
    }
}
