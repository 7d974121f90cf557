package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

import java.util.ArrayList;

/**
 * Turns what the SDK's callers give (input options, format codes) into the media item
 * provider's terms.
 */
public final class SapiMediaItemToYVideoAdapterUtil {
    private static final String TYPE_VOD = "vod";

    private SapiMediaItemToYVideoAdapterUtil() {
    }

    /**
     * The content type the media item provider uses for a format code: 0 "mp4", 1 "hls",
     * 2 "hls-fmp4"; null for an unknown code.
     */
    @Nullable
    public static String getMimeTypeFromInt(int mimeType) {
        switch (mimeType) {
            case 0:
                return "mp4";
            case 1:
                return "hls";
            case 2:
                return "hls-fmp4";
            default:
                return null;
        }
    }

    /**
     * The media item the options name: by video id or channel, for the provider to fetch; a
     * video URL plays as given.
     */
    @NonNull
    public static SapiMediaItem getMediaItem(@NonNull InputOptions options) {
        SapiMediaItem item = new SapiMediaItem();
        item.setId(options.getVideoUUid());
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder()
                .id(options.getVideoUUid())
                .channelId(options.getChannelId())
                .channelName(options.getChannelAlias())
                .adDebug(options.getAdDebug())
                .uuidList(options.getVideoUUidList())
                .build());
        if (!TextUtils.isEmpty(options.getVideoUrl())) {
            item.setType(TYPE_VOD);
            item.setSource(SapiSource.builder()
                    .streamingUrl(options.getVideoUrl())
                    .contentType(getMimeTypeFromInt(options.getMimeType()))
                    .sourceItemList(new ArrayList<>())
                    .build());
        }
        return item;
    }

    /** An independent copy of the item (through its parcel form). */
    @NonNull
    public static SapiMediaItem getMediaItemCopy(@NonNull SapiMediaItem item) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(item, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(SapiMediaItem.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
