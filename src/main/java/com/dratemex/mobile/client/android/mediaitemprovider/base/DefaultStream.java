/*
 * Describes one stream: a URL plus an optional MIME type, manifest, and separate video and audio
 * metadata, carried between components as a Parcelable. Fields are set once, from the constructor
 * or from a Parcel through CREATOR, and never change afterwards. writeToParcel and the Parcel
 * constructor must list the fields in the same order, because Parcel data carries no field names.
 * Equality and hashing use all five fields, and two nulls in the same slot count as equal.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

import java.util.Objects;

public class DefaultStream implements Stream {
    private final String streamUrl;
    private final String mimeType;
    private final String manifest;
    private final VideoStreamMetaData videoStreamMetaData;
    private final AudioStreamMetaData audioStreamMetaData;

    public DefaultStream(String streamUrl,
                         @Nullable String mimeType,
                         @Nullable String manifest,
                         @Nullable VideoStreamMetaData videoStreamMetaData,
                         @Nullable AudioStreamMetaData audioStreamMetaData) {
        this.streamUrl = streamUrl;
        this.mimeType = mimeType;
        this.manifest = manifest;
        this.videoStreamMetaData = videoStreamMetaData;
        this.audioStreamMetaData = audioStreamMetaData;
    }

    /**
     * Each metadata object is read with its own type's class loader so readParcelable can find its
     * CREATOR. A null written by writeParcelable reads back as null.
     */
    protected DefaultStream(Parcel in) {
        streamUrl = in.readString();
        mimeType = in.readString();
        manifest = in.readString();
        videoStreamMetaData = in.readParcelable(VideoStreamMetaData.class.getClassLoader());
        audioStreamMetaData = in.readParcelable(AudioStreamMetaData.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultStream> CREATOR = new Parcelable.Creator<DefaultStream>() {
        @Override
        public DefaultStream createFromParcel(Parcel in) {
            return new DefaultStream(in);
        }

        @Override
        public DefaultStream[] newArray(int size) {
            return new DefaultStream[size];
        }
    };

    @Override
    public String getStreamUrl() {
        return streamUrl;
    }

    @Nullable
    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    @Override
    public String getManifest() {
        return manifest;
    }

    @Nullable
    @Override
    public VideoStreamMetaData getVideoStreamMetaData() {
        return videoStreamMetaData;
    }

    @Nullable
    @Override
    public AudioStreamMetaData getAudioStreamMetaData() {
        return audioStreamMetaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamUrl);
        dest.writeString(mimeType);
        dest.writeString(manifest);
        // The flags are passed on to the nested metadata objects so they are written under the
        // same context as this stream.
        dest.writeParcelable(videoStreamMetaData, flags);
        dest.writeParcelable(audioStreamMetaData, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DefaultStream that = (DefaultStream) o;
        return Objects.equals(streamUrl, that.streamUrl) &&
               Objects.equals(mimeType, that.mimeType) &&
               Objects.equals(manifest, that.manifest) &&
               Objects.equals(videoStreamMetaData, that.videoStreamMetaData) &&
               Objects.equals(audioStreamMetaData, that.audioStreamMetaData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streamUrl, mimeType, manifest, videoStreamMetaData, audioStreamMetaData);
    }
}
