/*
 * One rendition of a message image, its url, mime type and pixel size, filled by Gson and
 * parcelable. The setters let code build or change one locally, and the sizes are 0 when the JSON
 * leaves them out.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One size of an image in a message.
 */
public class ImageMessageResolution implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;

    public ImageMessageResolution() {
    }

    /**
     * Height is read before width, as writeToParcel writes them; changing the order on one side
     * only would swap the two, so width 640 and height 480 would come back as width 480 and height
     * 640.
     */
    protected ImageMessageResolution(Parcel in) {
        url = in.readString();
        mimeType = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeInt(height);
        dest.writeInt(width);
    }

    public static final Creator<ImageMessageResolution> CREATOR = new Creator<ImageMessageResolution>() {
        @Override
        public ImageMessageResolution createFromParcel(Parcel in) {
            return new ImageMessageResolution(in);
        }

        @Override
        public ImageMessageResolution[] newArray(int size) {
            return new ImageMessageResolution[size];
        }
    };
}
