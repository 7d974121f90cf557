/*
 * Message metadata that Gson fills and that can be parcelled, holding author, creation time,
 * message type, context, mentions and scoring fields. Equality and hashing use only author,
 * createdAt and messageType, and authors compare by id. So two metas with the same author id, time
 * and type are equal even when mentions or context differ. Because setters change those three
 * fields, changing one on a Meta held in a hash-based set or used as a map key leaves it under its
 * old hash.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.post.Mention;

import java.util.List;
import java.util.Objects;

/**
 * Who wrote a message, when, and what kind of message it is.
 */
public class Meta implements Parcelable {

    @SerializedName("author")
    private Author author;
    /** Milliseconds since the epoch. */
    @SerializedName("createdAt")
    private long createdAt;
    /** TEXT, LINK, IMAGE, MESSAGE_TYPE_ARTICLE, or UNPOSTED for a local message not yet accepted. */
    @SerializedName("messageType")
    private String messageType;
    private String originalMessageType;
    @SerializedName("contextInfo")
    private ContextInfo contextInfo;
    @SerializedName("mentions")
    private List<Mention> mentions;
    @SerializedName("scoreAlgo")
    private String scoreAlgo;

    public Meta() {
    }

    /**
     * Reads the seven fields in writeToParcel's order: author, createdAt, messageType,
     * originalMessageType, contextInfo, mentions, scoreAlgo. A change on one side must be made on
     * the other.
     */
    protected Meta(Parcel in) {
        author = in.readParcelable(Author.class.getClassLoader());
        createdAt = in.readLong();
        messageType = in.readString();
        originalMessageType = in.readString();
        contextInfo = in.readParcelable(ContextInfo.class.getClassLoader());
        //noinspection unchecked
        mentions = in.readArrayList(Mention.class.getClassLoader());
        scoreAlgo = in.readString();
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getOriginalMessageType() {
        return originalMessageType;
    }

    public void setOriginalMessageType(String originalMessageType) {
        this.originalMessageType = originalMessageType;
    }

    public ContextInfo getContextInfo() {
        return contextInfo;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public String getScoreAlgo() {
        return scoreAlgo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Meta)) {
            return false;
        }
        Meta other = (Meta) o;
        // For example, author id "a1", createdAt 1000 and type TEXT on both sides make the metas
        // equal, regardless of mentions.
        return createdAt == other.createdAt && Objects.equals(author, other.author)
                && Objects.equals(messageType, other.messageType);
    }

    @Override
    public int hashCode() {
        // Author's hash comes from its id, which keeps this consistent with equals.
        return Objects.hash(author, createdAt, messageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(author, flags);
        dest.writeLong(createdAt);
        dest.writeString(messageType);
        dest.writeString(originalMessageType);
        dest.writeParcelable(contextInfo, flags);
        dest.writeList(mentions);
        dest.writeString(scoreAlgo);
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta(in);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
