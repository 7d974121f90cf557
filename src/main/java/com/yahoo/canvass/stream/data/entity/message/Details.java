/*
 * Message body that Gson fills from JSON and that can be parcelled. Both detail lists start empty,
 * and their getters return a fresh empty list when a field is null, as an explicit JSON null makes
 * it. That fresh list is not stored, so adding to it changes nothing.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a message: its text, an optional title, and the links or images it carries.
 */
public class Details implements Parcelable {

    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    @SerializedName("linkMessageDetails")
    private List<LinkMessageDetail> linkMessageDetails = new ArrayList<>();
    @SerializedName("imageMessageDetails")
    private List<ImageMessageDetail> imageMessageDetails = new ArrayList<>();

    public Details() {
    }

    /**
     * readTypedList fills the lists made by the field initializers, which have run before this
     * body; the read order of content, title, links and images must match writeToParcel.
     */
    protected Details(Parcel in) {
        content = in.readString();
        title = in.readString();
        in.readTypedList(linkMessageDetails, LinkMessageDetail.CREATOR);
        in.readTypedList(imageMessageDetails, ImageMessageDetail.CREATOR);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public List<LinkMessageDetail> getLinkMessageDetails() {
        return linkMessageDetails != null ? linkMessageDetails : new ArrayList<>();
    }

    public List<ImageMessageDetail> getImageMessageDetails() {
        return imageMessageDetails != null ? imageMessageDetails : new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(title);
        // Going through the getters writes an empty list for a null field, so the copy read back
        // holds an empty list rather than null.
        dest.writeTypedList(getLinkMessageDetails());
        dest.writeTypedList(getImageMessageDetails());
    }

    public static final Creator<Details> CREATOR = new Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel in) {
            return new Details(in);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };
}
