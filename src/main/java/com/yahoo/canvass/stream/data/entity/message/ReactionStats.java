/*
 * Counts of up votes, down votes, abuse reports and replies for a message, filled by Gson from
 * JSON and passed as a Parcelable. The four ints are written and read in one fixed order. Every
 * count except the abuse count has a setter.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReactionStats implements Parcelable {

    @SerializedName("upVoteCount")
    private int upVoteCount;
    @SerializedName("downVoteCount")
    private int downVoteCount;
    @SerializedName("abuseVoteCount")
    private int abuseVoteCount;
    @SerializedName("replyCount")
    private int replyCount;

    /**
     * In this file, new instances come only from CREATOR through this private constructor. Ints
     * carry no names in a parcel, so the reads must match writeToParcel exactly; swapping two
     * reads would silently swap those two counts.
     */
    private ReactionStats(Parcel in) {
        this.upVoteCount = in.readInt();
        this.downVoteCount = in.readInt();
        this.abuseVoteCount = in.readInt();
        this.replyCount = in.readInt();
    }

    public int getUpVoteCount() {
        return upVoteCount;
    }

    public void setUpVoteCount(int upVoteCount) {
        this.upVoteCount = upVoteCount;
    }

    public int getDownVoteCount() {
        return downVoteCount;
    }

    public void setDownVoteCount(int downVoteCount) {
        this.downVoteCount = downVoteCount;
    }

    public int getAbuseVoteCount() {
        return abuseVoteCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.upVoteCount);
        dest.writeInt(this.downVoteCount);
        dest.writeInt(this.abuseVoteCount);
        dest.writeInt(this.replyCount);
    }

    public static final Creator<ReactionStats> CREATOR = new Creator<ReactionStats>() {
        @Override
        public ReactionStats createFromParcel(Parcel in) {
            return new ReactionStats(in);
        }

        @Override
        public ReactionStats[] newArray(int size) {
            return new ReactionStats[size];
        }
    };
}
