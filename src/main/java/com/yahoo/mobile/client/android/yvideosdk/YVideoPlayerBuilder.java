package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

/**
 * Loads a video (from input options, or a saved state) into a container of an activity:
 * {@link #into(ViewGroup)} replaces the player earlier loaded into that container, and the SDK
 * destroys the new one with the activity.
 */
public class YVideoPlayerBuilder {
    private final YVideoSdk videoSdk;
    @Nullable
    private final InputOptions inputOptions;
    @Nullable
    private final YVideoState videoState;
    @Nullable
    private final String siteId;

    YVideoPlayerBuilder(YVideoSdk videoSdk, InputOptions inputOptions) {
        this.videoSdk = videoSdk;
        this.inputOptions = inputOptions;
        this.videoState = null;
        this.siteId = null;
    }

    YVideoPlayerBuilder(YVideoSdk videoSdk, @NonNull YVideoState videoState, String siteId) {
        this.videoSdk = videoSdk;
        this.inputOptions = null;
        this.videoState = videoState;
        this.siteId = siteId;
    }

    @Nullable
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Creates the player in the given container of an activity and starts loading the video.
     *
     * @throws IllegalArgumentException when the container does not belong to an activity
     */
    public YVideoPlayer into(@NonNull ViewGroup parent) {
        Activity activity = activityOf(parent.getContext());
        if (activity == null) {
            throw new IllegalArgumentException("The container must belong to an activity");
        }
        videoSdk.cleanupPreviousInstanceFrom(parent);
        YVideoToolboxWithActivity toolbox = new YVideoToolboxWithActivity(activity);
        toolbox.initialize();
        videoSdk.registerToolboxWith(parent, toolbox);
        videoSdk.registerToolboxLoader(toolbox, this);
        if (videoState != null) {
            if (siteId != null && videoSdk.getConfig() != null) {
                videoSdk.getConfig().appId = siteId;
            }
            toolbox.applySavedState(videoState);
        } else if (inputOptions != null) {
            toolbox.setVideoInfo(inputOptions);
        }
        YVideoPlayer player = new YVideoPlayer();
        videoSdk.registerToolboxPlayer(toolbox, player);
        return player;
    }
}
