/*
 * Describes an image attached to a message: a title, a description, an upload flag, the nested
 * image data and an attribution. Gson fills it from JSON and it travels as a Parcelable. The
 * parcel constructor and writeToParcel share one order that differs from the declaration order:
 * title, description, the flag as one byte, then the two nested Parcelables. There are no setters,
 * so the values are fixed once the object is created.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.post.Attribution;

public class ImageMessageDetail implements Parcelable {

    @SerializedName("isUpload")
    private boolean isUpload;
    @SerializedName("image")
    private ImageMessageDetailsImage imageMessageDetailsImage;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("attribution")
    private Attribution attribution;

    protected ImageMessageDetail(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // The flag is written as a single byte, 1 or 0, and any nonzero byte reads back as true.
        this.isUpload = in.readByte() != 0;
        // Each nested object needs its own class's loader so that the parcel can find that class's
        // CREATOR. A null that writeParcelable wrote reads back as null.
        this.imageMessageDetailsImage = in.readParcelable(ImageMessageDetailsImage.class.getClassLoader());
        this.attribution = in.readParcelable(Attribution.class.getClassLoader());
    }

    public boolean isUpload() {
        return isUpload;
    }

    public ImageMessageDetailsImage getImageMessageDetailsImage() {
        return imageMessageDetailsImage;
    }

    public static final Creator<ImageMessageDetail> CREATOR = new Creator<ImageMessageDetail>() {
        @Override
        public ImageMessageDetail createFromParcel(Parcel in) {
            return new ImageMessageDetail(in);
        }

        @Override
        public ImageMessageDetail[] newArray(int size) {
            return new ImageMessageDetail[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Attribution getAttribution() {
        return attribution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (this.isUpload ? 1 : 0));
        // writeParcelable writes the class name ahead of the object, which is why the reading side
        // must supply a class loader.
        dest.writeParcelable(this.imageMessageDetailsImage, flags);
        dest.writeParcelable(this.attribution, flags);
    }
}
