package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * A playable stream: its URL, MIME type, manifest and optional audio and video metadata.
 */
public interface Stream extends Parcelable {
    String getStreamUrl();

    String getMimeType();

    String getManifest();

    VideoStreamMetaData getVideoStreamMetaData();

    AudioStreamMetaData getAudioStreamMetaData();
}
