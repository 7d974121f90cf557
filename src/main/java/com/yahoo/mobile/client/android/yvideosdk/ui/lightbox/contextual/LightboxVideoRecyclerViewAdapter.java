/*
 * Binds each video in the list to a recycled row. The row's player frame gets either the seed
 * presentation's container, moved over from whatever parent holds it, or a player that the
 * auto-play manager starts with input options built for the video. The contextual area is emptied
 * and then refilled by each contextual manager. The copied video list and the seed presentation
 * are read at bind time, and positionOf maps a video id back to its row.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The lightbox's rows: one per video, its player frame and under it the contextual content of
 * every contextual manager. A row's player is managed by the auto-play manager; the seed video's
 * row shows the seed presentation (the player the lightbox was opened with) instead.
 */
public class LightboxVideoRecyclerViewAdapter extends RecyclerView.Adapter<LightboxVideoRecyclerViewAdapter.VideoViewHolder> {

    /**
     * Holds the two containers, looked up once per inflated row, so a bind reads them from fields.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout videoContainer;
        final ViewGroup contextualContainer;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.yahoo_videosdk_lightbox_layer_container);
            contextualContainer = itemView.findViewById(R.id.yahoo_videosdk_lightbox_contextual_container);
        }
    }

    private final AutoPlayManager autoPlayManager;
    private final List<ContextualManager> contextualManagers;
    private final LightboxVideoFactory lightboxVideoFactory;
    /**
     * The adapter's own copy: setVideos copies the given list, so later changes to the caller's
     * list do not reach the rows until setVideos is called again.
     */
    private final List<SapiMediaItem> videos = new ArrayList<>();
    @Nullable
    private VideoPresentation seedPresentation;

    public LightboxVideoRecyclerViewAdapter(AutoPlayManager autoPlayManager,
                                            List<ContextualManager> contextualManagers,
                                            LightboxVideoFactory lightboxVideoFactory) {
        this.autoPlayManager = autoPlayManager;
        this.contextualManagers = contextualManagers;
        this.lightboxVideoFactory = lightboxVideoFactory;
    }

    public void setSeedPresentation(@Nullable VideoPresentation seedPresentation) {
        this.seedPresentation = seedPresentation;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the seed container is moved again and
     * startManagingPresentation is called again for each of the other rows.
     */
    public void setVideos(List<SapiMediaItem> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Null when the item has no identifier; positionOf and isSeedVideo then match that video to no
     * id.
     */
    public static String videoUUID(SapiMediaItem video) {
        return video.getMediaItemIdentifier() == null ? null : video.getMediaItemIdentifier().getId();
    }

    /**
     * Scans the list and returns the first match. For videos a, b and c, the id b gives 1; a null
     * or absent id gives RecyclerView.NO_POSITION (-1).
     */
    public int positionOf(String videoUUID) {
        for (int i = 0; i < videos.size(); i++) {
            if (videoUUID != null && videoUUID.equals(videoUUID(videos.get(i)))) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yahoo_videosdk_lightbox_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        SapiMediaItem video = videos.get(position);
        String uuid = videoUUID(video);

        // A recycled row may still hold the seed container from an earlier bind; it is taken out
        // first so the row can get another player.
        FrameLayout seedContainer = seedPresentation == null ? null : seedPresentation.getContainer();
        if (seedContainer != null && seedContainer.getParent() == holder.videoContainer) {
            holder.videoContainer.removeView(seedContainer);
        }
        // isSeedVideo returns true only after checking that the seed presentation and its
        // container are non-null, so seedContainer is used here without its own check.
        if (isSeedVideo(uuid, true)) {
            // A view can have only one parent, so the container is detached from its current
            // parent before it is added here.
            if (seedContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) seedContainer.getParent()).removeView(seedContainer);
            }
            holder.videoContainer.addView(seedContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // The seed's player of this video loaded for another experience (a stream's card)
            // stops: the row's own player plays it as the lightbox's, with its preroll
            if (isSeedVideo(uuid, false)) {
                seedPresentation.getPlayer().pause();
            }
            // startManagingPresentation is called on every bind of a non-seed row, including
            // rebinds of the same row.
            autoPlayManager.startManagingPresentation(holder.videoContainer,
                    lightboxVideoFactory.createInputOptions(uuid, video));
        }

        // Cleared first because rows are recycled; without this, a reused row would keep the
        // previous video's contextual views.
        holder.contextualContainer.removeAllViews();
        for (ContextualManager manager : contextualManagers) {
            manager.bindContextualContent(holder.contextualContainer, video);
        }
    }

    /**
     * True when the seed presentation holds a player of this video, loaded for the lightbox's
     * experience or not as asked.
     */
    private boolean isSeedVideo(String uuid, boolean lightboxExperience) {
        // A null seed, seed container or id means no row belongs to the seed.
        if (seedPresentation == null || seedPresentation.getContainer() == null || uuid == null) {
            return false;
        }
        YVideoToolbox player = seedPresentation.getPlayer();
        // Both the id and the experience must match. With lightboxExperience true this picks the
        // row that takes the seed player over; with false, the row whose seed player is paused. A
        // media item that is not a SapiMediaItem matches neither case.
        return player != null && player.getVideoInfo() != null && uuid.equals(player.getVideoInfo().getVideoId())
                && player.getVideoInfo().getMediaItem() instanceof SapiMediaItem
                && lightboxExperience == lightboxVideoFactory.isLightboxVideo((SapiMediaItem) player.getVideoInfo().getMediaItem());
    }
}
