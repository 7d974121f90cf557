/*
 * Previews a linked page: its url, title, description and cover images. Gson maps it from JSON and
 * it can be parcelled. Both the writing and the reading side handle url, title and description
 * first, then the cover image list.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LinkMessageDetail implements Parcelable {

    @SerializedName("coverImages")
    private List<CoverImage> coverImages = new ArrayList<>();
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    protected LinkMessageDetail(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        // The list is replaced with a new empty one before readList, because readList appends into
        // the list in place. The class loader rebuilds the CoverImage elements.
        this.coverImages = new ArrayList<>();
        in.readList(coverImages, CoverImage.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<CoverImage> getCoverImages() {
        return coverImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        // Written last, so the parcel constructor must read it after the three strings.
        dest.writeList(coverImages);
    }

    public static final Creator<LinkMessageDetail> CREATOR = new Creator<LinkMessageDetail>() {
        @Override
        public LinkMessageDetail createFromParcel(Parcel in) {
            return new LinkMessageDetail(in);
        }

        @Override
        public LinkMessageDetail[] newArray(int size) {
            return new LinkMessageDetail[size];
        }
    };
}
