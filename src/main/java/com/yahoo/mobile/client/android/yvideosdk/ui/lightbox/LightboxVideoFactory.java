package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

import java.util.Collections;

/**
 * Makes the lightbox's per-video objects: the media item asked for a video id, the input options a
 * row's player loads, and the orientation listener of the activity.
 */
public class LightboxVideoFactory {

    /** Receives the device's rotation angle (0..359). */
    public interface OrientationCallback {
        void onOrientationChanged(int angle);
    }

    private final String experienceName;
    private final String lightboxVideosMode;

    public LightboxVideoFactory(String experienceName, String lightboxVideosMode) {
        this.experienceName = experienceName;
        this.lightboxVideosMode = lightboxVideosMode;
    }

    /** True when the video was loaded for the lightbox's experience (another, a stream's card, plays no preroll). */
    public boolean isLightboxVideo(SapiMediaItem video) {
        return TextUtils.equals(experienceName, video.getExperienceName());
    }

    public String getLightboxVideosMode() {
        return lightboxVideosMode;
    }

    public OrientationEventListener createOrientationEventListener(Context context, final OrientationCallback callback) {
        return new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                callback.onOrientationChanged(angle);
            }
        };
    }

    /** A media item holding only the video id, to be filled by the metadata service. */
    public SapiMediaItem createMediaItem(String videoUUID) {
        SapiMediaItem item = new SapiMediaItem();
        item.setId(videoUUID);
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(videoUUID).build());
        return item;
    }

    /**
     * What a row's player loads: the video as the metadata service gave it (with its stream), so
     * the player plays it without asking again; the id keys the player's saved state.
     */
    public InputOptions createInputOptions(String videoUUID, SapiMediaItem video) {
        return InputOptions.builder()
                .videoUUid(videoUUID)
                .videoMetadataList(Collections.singletonList(new YVideoMetadata(YVideoInfo.fromMediaItem(video))))
                .experienceName(experienceName)
                .build();
    }
}
