package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Continuous play of a controller: the playlist it plays through, the video now playing, and
 * the request for related videos that refills the playlist when it runs out.
 */
public class YVideoContinuousPlayDelegate {
    @Nullable
    private final MediaItemDelegate mediaItemDelegate;
    private final VideoController videoController;
    private YVideoPlayList videoPlayList;
    @Nullable
    private MediaItemRequest relatedVideosRequest;

    public YVideoContinuousPlayDelegate(@Nullable MediaItemDelegate mediaItemDelegate,
                                        @NonNull List<SapiMediaItem> playlist,
                                        VideoController videoController) {
        this.mediaItemDelegate = mediaItemDelegate;
        this.videoController = videoController;
        List<YVideoInfo> infos = new ArrayList<>();
        for (SapiMediaItem item : playlist) {
            infos.add(YVideoInfo.fromMediaItem(item));
        }
        this.videoPlayList = new YVideoPlayList(infos.isEmpty() ? null : infos.get(0), infos);
    }

    public YVideoPlayList getVideoPlayList() {
        return videoPlayList;
    }

    public void setPlaylist(YVideoPlayList videoPlayList) {
        this.videoPlayList = videoPlayList;
    }

    /**
     * The given video is now playing: the playlist entry of the same video becomes current, or
     * the video is added at the end when the playlist does not have it.
     */
    public void setCurrentVideo(@NonNull YVideoInfo videoInfo) {
        for (YVideoInfo entry : videoPlayList.getPlaylist()) {
            if (entry.getYVideo().isSameVideoAs(videoInfo.getYVideo())) {
                videoPlayList.setCurrentVideo(entry);
                return;
            }
        }
        videoPlayList.getPlaylist().add(videoInfo);
        videoPlayList.setCurrentVideo(videoInfo);
    }

    public boolean hasNextVideo() {
        List<YVideoInfo> playlist = videoPlayList.getPlaylist();
        int index = playlist.indexOf(videoPlayList.getCurrentVideo());
        return index >= 0 && index < playlist.size() - 1;
    }

    public boolean hasEmptyVideoQueue() {
        return !hasNextVideo();
    }

    /**
     * Asks for videos related to the current one, unless a request is already running or the
     * provider has no recommendations; the videos that come back are added to the playlist.
     */
    @SuppressWarnings("unchecked")
    public void requestRelatedVideosIfNeeded() {
        YVideoInfo current = videoPlayList.getCurrentVideo();
        if (relatedVideosRequest != null || mediaItemDelegate == null || current == null
                || !mediaItemDelegate.isRecommendationSupported()) {
            return;
        }
        relatedVideosRequest = mediaItemDelegate.getRecommendedMediaItems(
                videoController.getVideoInstrumentationManager(), current.getMediaItem(),
                new MediaItemResponseListener<MediaItem>() {
                    @Override
                    public void onMediaItemsAvailable(@NonNull List<MediaItem> mediaItems) {
                        relatedVideosRequest = null;
                        for (MediaItem item : mediaItems) {
                            videoPlayList.getPlaylist().add(YVideoInfo.fromMediaItem(item));
                        }
                    }
                }, null);
        if (relatedVideosRequest != null) {
            relatedVideosRequest.start();
        }
    }

    public void cancelRelatedVideosRequest() {
        if (relatedVideosRequest != null) {
            relatedVideosRequest.cancel();
            relatedVideosRequest = null;
        }
    }
}
