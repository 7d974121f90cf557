/*
 * Builds its view lazily in getView, which must run before any other method that touches the list
 * or the toolbar. Scrolling, rows attaching or detaching, new videos and configuration changes all
 * go through scheduleUpdate, which posts one deferred updatePresentations call to the auto-play
 * manager. getPlayingPresentation checks the seed presentation first and then the visible rows.
 * Picture-in-picture uses that lookup to choose the row to keep in view and the player to hand to
 * LightboxActivity.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The lightbox screen: the toolbar over a vertical list of the videos, each with its contextual
 * content. The auto-play manager watches the list and plays the video in view.
 */
public class ContextualLightboxView implements LightboxView {
    private final FragmentActivity activity;
    private final AutoPlayManager autoPlayManager;
    private final LightboxVideoRecyclerViewAdapter adapter;
    private final LightboxToolbar lightboxToolbar;
    /**
     * Given to the adapter and checked before any row for playback.
     */
    private final VideoPresentation seedPresentation;

    /**
     * Null until the first getView call builds the layout.
     */
    private View root;
    private RecyclerView recyclerView;
    private View toolbarView;

    /**
     * A single Runnable instance, so removeCallbacks in scheduleUpdate can find and drop a pending
     * post of it.
     */
    private final Runnable updatePresentations = new Runnable() {
        @Override
        public void run() {
            autoPlayManager.updatePresentations();
        }
    };

    public ContextualLightboxView(FragmentActivity activity,
                                  FeatureManager featureManager,
                                  AutoPlayManager autoPlayManager,
                                  LightboxVideoRecyclerViewAdapter adapter,
                                  LightboxVideoFactory lightboxVideoFactory,
                                  LightboxToolbar lightboxToolbar,
                                  VideoPresentation seedPresentation,
                                  String experienceName) {
        this.activity = activity;
        this.autoPlayManager = autoPlayManager;
        this.adapter = adapter;
        this.lightboxToolbar = lightboxToolbar;
        this.seedPresentation = seedPresentation;
    }

    @Override
    public View getView() {
        // The layout is built once. Later calls return the same root with the listeners already
        // attached.
        if (root == null) {
            // Inflated without a parent, so the caller attaches it.
            root = LayoutInflater.from(activity).inflate(R.layout.yahoo_videosdk_lightbox, null);
            recyclerView = root.findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The seed is set before setAdapter, so it is in place when the list first binds rows.
            adapter.setSeedPresentation(seedPresentation);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    scheduleUpdate();
                }
            });
            // Attaching or detaching changes which rows are on screen, so the choice of video to
            // play is made again.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    scheduleUpdate();
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    scheduleUpdate();
                }
            });
            // Hands the auto-play manager the list it picks a video from.
            autoPlayManager.setContainer(recyclerView);
            toolbarView = root.findViewById(R.id.lightbox_toolbar);
            // The cast assumes the toolbar view is a ViewGroup.
            lightboxToolbar.bind((ViewGroup) toolbarView, activity);
        }
        return root;
    }

    /** Chooses the video to play once the list has laid its rows out. */
    private void scheduleUpdate() {
        // Dropping the pending run before posting keeps at most one queued. For example, a fling
        // that scrolls and attaches three rows in one frame runs updatePresentations once, after
        // layout.
        recyclerView.removeCallbacks(updatePresentations);
        recyclerView.post(updatePresentations);
    }

    @Override
    public void showVideos(List<SapiMediaItem> videos) {
        adapter.setVideos(videos);
        scheduleUpdate();
    }

    @Override
    public void scrollToVideo(String videoUUID) {
        // An unknown UUID gives NO_POSITION, and then the list does not move.
        int position = adapter.positionOf(videoUUID);
        if (position != RecyclerView.NO_POSITION) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void showControls() {
        // toolbarView is set only in getView, so this needs getView to have run.
        toolbarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        toolbarView.setVisibility(View.GONE);
    }

    @Override
    public void onPipModeChanged(boolean isInPictureInPictureMode) {
        toolbarView.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
        // in picture-in-picture only the playing row shows: keep it at the top of the list
        VideoPresentation playing = getPlayingPresentation();
        if (isInPictureInPictureMode && playing != null && playing.getContainer() != null) {
            // getChildAdapterPosition takes a direct child of the list, hence the climb from the
            // layer container to its row.
            int position = recyclerView.getChildAdapterPosition(rowOf(playing.getContainer()));
            if (position != RecyclerView.NO_POSITION) {
                // Jumps without animation, since the small window should show the row at once.
                recyclerView.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout changes after a configuration change, so the video to play is chosen again once
        // the rows are laid out.
        scheduleUpdate();
    }

    /** Leaving the app with a video playing keeps it playing in picture-in-picture. */
    @Override
    public void onUserLeave() {
        VideoPresentation playing = getPlayingPresentation();
        // Picture-in-picture needs API 26 or later. It starts only when something is playing, the
        // host is a LightboxActivity, and the activity is not already in that mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && playing != null
                && activity instanceof LightboxActivity && !activity.isInPictureInPictureMode()) {
            ((LightboxActivity) activity).enterPipMode(playing.getContainer(), playing.getPlayer());
        }
    }

    @Nullable
    @Override
    public VideoPresentation getPlayingPresentation() {
        // A playing seed wins over every row.
        if (isPlaying(seedPresentation)) {
            return seedPresentation;
        }
        // Before getView the list is null and the loop is skipped. Otherwise only attached rows
        // are visited, in child order, and the first playing one is returned.
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            FrameLayout container = recyclerView.getChildAt(i).findViewById(R.id.yahoo_videosdk_lightbox_layer_container);
            // The auto-play manager maps each row's layer container to its presentation, and that
            // lookup may give null.
            VideoPresentation presentation = autoPlayManager.presentationFor(container);
            if (isPlaying(presentation)) {
                return presentation;
            }
        }
        return null;
    }

    private static boolean isPlaying(@Nullable VideoPresentation presentation) {
        // A null presentation or a null player counts as not playing.
        YVideoToolbox player = presentation == null ? null : presentation.getPlayer();
        return player != null && player.isPlaying();
    }

    /** The list row that holds the given view. */
    private View rowOf(View view) {
        View row = view;
        // The climb stops at the list's direct child or at the top of the view tree. For example,
        // container, then row FrameLayout, then recyclerView returns the row.
        while (row.getParent() instanceof View && row.getParent() != recyclerView) {
            row = (View) row.getParent();
        }
        return row;
    }
}
