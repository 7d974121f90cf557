package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The lightbox's videos: the media items of the id list, asked from the video metadata service
 * (the seed's item is taken as it is when the seed player already holds it), and which of them is
 * the current one.
 */
public class LightboxModel {

    /** Told when the videos are loaded and when another video is to play. */
    public interface Listener {
        void onVideosLoaded(List<SapiMediaItem> videos);

        void onPlayVideo(String videoUUID);
    }

    @Nullable
    private final SapiMediaItem seedVideo;
    @Nullable
    private final YVideoToolbox seedToolbox;
    private final LightboxVideoFactory lightboxVideoFactory;
    private final String lightboxVideosMode;
    private final MediaItemDelegate mediaItemDelegate;
    private final List<String> videoUUIDList;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<SapiMediaItem> videos = new ArrayList<>();
    @Nullable
    private Listener listener;
    @Nullable
    private String currentVideoUUID;
    private int loadGeneration;

    public LightboxModel(@Nullable SapiMediaItem seedVideo,
                         @Nullable YVideoToolbox seedToolbox,
                         LightboxVideoFactory lightboxVideoFactory,
                         String lightboxVideosMode,
                         MediaItemDelegate mediaItemDelegate,
                         List<String> videoUUIDList) {
        this.seedVideo = seedVideo;
        this.seedToolbox = seedToolbox;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.lightboxVideosMode = lightboxVideosMode;
        this.mediaItemDelegate = mediaItemDelegate;
        this.videoUUIDList = videoUUIDList;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** The ids shown: only the seed in the single-video mode, else the whole list. */
    public List<String> getVideoUUIDs() {
        if (LightboxActivity.SINGLE_VIDEO.equals(lightboxVideosMode) && !videoUUIDList.isEmpty()) {
            return videoUUIDList.subList(0, 1);
        }
        return videoUUIDList;
    }

    public List<SapiMediaItem> getVideos() {
        return videos;
    }

    @Nullable
    public YVideoToolbox getSeedToolbox() {
        return seedToolbox;
    }

    /**
     * Asks the metadata service for every video at once; the listener gets them, in the list's
     * order, once all have answered.
     */
    public void loadVideos() {
        final List<String> ids = new ArrayList<>(getVideoUUIDs());
        final SapiMediaItem[] loaded = new SapiMediaItem[ids.size()];
        final int[] pending = {ids.size()};
        final int generation = ++loadGeneration;
        if (!ids.isEmpty() && currentVideoUUID == null) {
            currentVideoUUID = ids.get(0);
        }
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            final String id = ids.get(i);
            // The seed's video is reused as the lightbox's own experience loaded it; one loaded
            // for another experience (a stream's card) is asked for again
            if (seedVideo != null && seedVideo.getMediaItemIdentifier() != null
                    && id.equals(seedVideo.getMediaItemIdentifier().getId())
                    && lightboxVideoFactory.isLightboxVideo(seedVideo)) {
                loaded[index] = seedVideo;
                pending[0]--;
                continue;
            }
            final SapiMediaItem request = lightboxVideoFactory.createMediaItem(id);
            mediaItemDelegate.getMediaItem(null, request, new MediaItemResponseListener<MediaItem>() {
                @Override
                public void onMediaItemsAvailable(@NonNull final List<MediaItem> mediaItems) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != loadGeneration) {
                                return;
                            }
                            loaded[index] = !mediaItems.isEmpty() && mediaItems.get(0) instanceof SapiMediaItem
                                    ? (SapiMediaItem) mediaItems.get(0) : request;
                            if (--pending[0] == 0) {
                                publish(loaded);
                            }
                        }
                    });
                }
            });
        }
        if (pending[0] == 0) {
            publish(loaded);
        }
    }

    private void publish(SapiMediaItem[] loaded) {
        videos.clear();
        for (SapiMediaItem item : loaded) {
            videos.add(item);
        }
        if (listener != null) {
            listener.onVideosLoaded(videos);
        }
    }

    /** Stops answers still on their way from reaching the listener. */
    public void cancel() {
        loadGeneration++;
        listener = null;
    }

    public boolean hasNextVideo() {
        List<String> ids = getVideoUUIDs();
        int index = currentVideoUUID == null ? -1 : ids.indexOf(currentVideoUUID);
        return !LightboxActivity.SINGLE_VIDEO.equals(lightboxVideosMode) && index >= 0 && index < ids.size() - 1;
    }

    /**
     * Makes the given video the current one; null means the one after the current.
     */
    public void playNextVideo(@Nullable String videoUUID) {
        String next = videoUUID;
        if (TextUtils.isEmpty(next)) {
            if (!hasNextVideo()) {
                return;
            }
            List<String> ids = getVideoUUIDs();
            next = ids.get(ids.indexOf(currentVideoUUID) + 1);
        }
        currentVideoUUID = next;
        if (listener != null) {
            listener.onPlayVideo(next);
        }
    }
}
