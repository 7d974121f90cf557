/*
 * Holds one message's id and the count of users typing a reply to it. Gson fills it from JSON, and
 * as a Parcelable it travels in a Bundle or Intent, rebuilt through CREATOR.
 */
package com.yahoo.canvass.stream.data.entity.presence;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How many users are typing a reply to one message.
 */
public class MessagePresence implements Parcelable {

    @SerializedName("messageId")
    private String messageId;
    @SerializedName("typingUsersCount")
    private int typingUsersCount;

    /**
     * No-argument constructor, so Gson can create an instance before filling the annotated fields.
     */
    public MessagePresence() {
    }

    /**
     * Reads in the order writeToParcel writes, string then int; any other order would misread the
     * parcel.
     */
    protected MessagePresence(Parcel in) {
        messageId = in.readString();
        typingUsersCount = in.readInt();
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTypingUsersCount() {
        return typingUsersCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(typingUsersCount);
    }

    public static final Creator<MessagePresence> CREATOR = new Creator<MessagePresence>() {
        @Override
        public MessagePresence createFromParcel(Parcel in) {
            return new MessagePresence(in);
        }

        @Override
        public MessagePresence[] newArray(int size) {
            return new MessagePresence[size];
        }
    };
}
