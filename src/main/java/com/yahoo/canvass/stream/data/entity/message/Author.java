/*
 * Comment author that Gson fills from the service's JSON and that crosses Android component
 * boundaries as a Parcelable, together with its nested ProfileImage. Identity is the id alone, so
 * two authors with the same id are equal whatever their names or image. The parcel constructor and
 * writeToParcel must list the four fields in the same order.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The author of a message or reply, as the comments service sends it.
 */
public class Author implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("profileImage")
    private ProfileImage profileImage;

    public Author() {
    }

    /**
     * Reads id, nickname, displayName and profileImage in writeToParcel's order; adding or moving
     * a field on one side only shifts every value after it.
     */
    protected Author(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        displayName = in.readString();
        // ProfileImage's class loader lets readParcelable find its CREATOR; a null image written
        // by writeToParcel comes back as null.
        profileImage = in.readParcelable(ProfileImage.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The display name falls back to the nickname when the service sent none, and to "".
     */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        // For example, nickname "sam" with no displayName gives "sam"; with neither, the result is
        // "", never null.
        return nickname != null ? nickname : "";
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ProfileImage getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Author)) {
            return false;
        }
        // Two authors that both lack an id compare equal, as Objects.equals treats two nulls as
        // equal.
        return Objects.equals(id, ((Author) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: only the id counts, and every author without one hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(displayName);
        dest.writeParcelable(profileImage, flags);
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    /**
     * The author's avatar.
     */
    public static class ProfileImage implements Parcelable {
        @SerializedName("uri")
        private String uri;

        public ProfileImage() {
        }

        /**
         * For building an avatar in code; Gson uses the no-argument constructor.
         */
        public ProfileImage(String uri) {
            this.uri = uri;
        }

        protected ProfileImage(Parcel in) {
            uri = in.readString();
        }

        public String getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uri);
        }

        public static final Creator<ProfileImage> CREATOR = new Creator<ProfileImage>() {
            @Override
            public ProfileImage createFromParcel(Parcel in) {
                return new ProfileImage(in);
            }

            @Override
            public ProfileImage[] newArray(int size) {
                return new ProfileImage[size];
            }
        };
    }
}
