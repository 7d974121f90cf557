/*
 * Describes one image: its url, its pixel height and width, its MIME type, an animated flag and a
 * list of alternative resolutions. Gson maps it from JSON and it can also be parcelled. Both
 * constructors here start with an empty resolution list. writeToParcel and the parcel constructor
 * use the same order: url, height, width, the animated byte, mimeType, then the list.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageMessageDetailsImage implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("animated")
    private boolean animated;
    @SerializedName("resolutions")
    private List<ImageMessageResolution> imageMessageResolutions;

    /**
     * Gson calls a no-argument constructor when one exists, so an image whose JSON omits
     * "resolutions" still holds an empty list rather than null.
     */
    public ImageMessageDetailsImage() {
        imageMessageResolutions = new ArrayList<>();
    }

    protected ImageMessageDetailsImage(Parcel in) {
        this.url = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        // animated is read before mimeType even though it is declared after it, because that is
        // the order writeToParcel uses. Changing only one side shifts every value read after that
        // point.
        this.animated = in.readByte() != 0;
        this.mimeType = in.readString();
        this.imageMessageResolutions = new ArrayList<>();
        // readList adds into the list it is given, so the list must exist first. The class loader
        // lets it rebuild the ImageMessageResolution elements.
        in.readList(imageMessageResolutions, ImageMessageResolution.class.getClassLoader());
    }

    public static final Creator<ImageMessageDetailsImage> CREATOR = new Creator<ImageMessageDetailsImage>() {
        @Override
        public ImageMessageDetailsImage createFromParcel(Parcel in) {
            return new ImageMessageDetailsImage(in);
        }

        @Override
        public ImageMessageDetailsImage[] newArray(int size) {
            return new ImageMessageDetailsImage[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getMimeType() {
        return mimeType;
    }

    public List<ImageMessageResolution> getImageMessageResolutions() {
        return imageMessageResolutions;
    }

    public boolean isAnimated() {
        return animated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeByte((byte) (this.animated ? 1 : 0));
        dest.writeString(mimeType);
        // writeList tags each element with its type, so every element must be a type that Parcel
        // can write, such as a Parcelable.
        dest.writeList(imageMessageResolutions);
    }
}
