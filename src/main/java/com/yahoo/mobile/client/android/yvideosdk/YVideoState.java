package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.BitmapCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;

/**
 * A saved player: the video, the saved content and ad streams (one of them is the one that was
 * showing), the playlist, and a still frame that arrives later through the bitmap listener.
 * A stream that was not captured reads as a fresh one (position 0, not playing).
 */
public class YVideoState {
    private final YVideoInfo videoInfo;
    private final YPlayerSessionState contentSessionState;
    private final YPlayerSessionState adSessionState;
    private final boolean isCurrentStreamAnAd;
    @Nullable
    private final YVideoPlayList videoPlayList;
    @Nullable
    private Bitmap currentBitmap;

    private final BitmapCallbacks.OnBitmapAvailableListener bitmapListener = new BitmapCallbacks.OnBitmapAvailableListener() {
        @Override
        public void onBitmapAvailable(Bitmap bitmap) {
            currentBitmap = bitmap;
        }
    };

    private YVideoState(YVideoInfo videoInfo, @Nullable YPlayerSessionState contentSessionState,
                        @Nullable YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                        @Nullable Bitmap currentBitmap, @Nullable YVideoPlayList videoPlayList) {
        this.videoInfo = videoInfo;
        this.contentSessionState = contentSessionState != null ? contentSessionState : YPlayerSessionState.playerSessionStateInstance();
        this.adSessionState = adSessionState != null ? adSessionState : YPlayerSessionState.playerSessionStateInstance();
        this.isCurrentStreamAnAd = isCurrentStreamAnAd;
        this.currentBitmap = currentBitmap;
        this.videoPlayList = videoPlayList;
    }

    public static YVideoState createYVideoState(YVideoInfo videoInfo, @Nullable YPlayerSessionState contentSessionState,
                                                @Nullable YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                                                @Nullable Bitmap currentBitmap, @Nullable YVideoPlayList videoPlayList) {
        return new YVideoState(videoInfo, contentSessionState, adSessionState, isCurrentStreamAnAd, currentBitmap, videoPlayList);
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    @NonNull
    public YPlayerSessionState getContentSessionState() {
        return contentSessionState;
    }

    @NonNull
    public YPlayerSessionState getAdSessionState() {
        return adSessionState;
    }

    public boolean isCurrentStreamAnAd() {
        return isCurrentStreamAnAd;
    }

    @Nullable
    public YVideoPlayList getVideoPlayList() {
        return videoPlayList;
    }

    private YPlaybackSessionState content() {
        return contentSessionState.getPlaybackSession();
    }

    private YPlaybackSessionState ad() {
        return adSessionState.getPlaybackSession();
    }

    public long getContentPlayPosition() {
        return content().getPlayPosition();
    }

    public boolean getIsContentPlaying() {
        return content().isPlaying();
    }

    public boolean getIsContentComplete() {
        return content().isComplete();
    }

    public boolean getIsContentMute() {
        return content().isMuted();
    }

    public long getAdPlayPosition() {
        return ad().getPlayPosition();
    }

    public boolean isAdPlaying() {
        return ad().isPlaying();
    }

    public boolean isAdComplete() {
        return ad().isComplete();
    }

    public boolean isAdMute() {
        return ad().isMuted();
    }

    /** True when the saved video has another id than the given one. */
    public boolean hasUuidChanged(@Nullable String uuid) {
        return !TextUtils.equals(videoInfo.getUuid(), uuid);
    }

    /** True when the saved video streams from another URL than the given one. */
    public boolean hasUrlChanged(@Nullable String streamingUrl) {
        return !TextUtils.equals(videoInfo.getStreamingUrl(), streamingUrl);
    }

    /** Receives the still frame of the saved video once the player has drawn it. */
    public BitmapCallbacks.OnBitmapAvailableListener getBitmapListener() {
        return bitmapListener;
    }

    @Nullable
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }
}
