/*
 * Supplies the dependencies of one lightbox screen around a single LightboxActivity. The
 * constructor fixes the seed presentation for the first UUID in the list, either reusing one from
 * the shared map or creating and registering a new one. The activity-scoped provide methods then
 * hand out the activity, its fragment manager, an autoplay manager that forwards to LightboxModel,
 * the seed video and its toolbox, contextual managers and the constructor's values. All provide
 * methods read fields set in the constructor, so the module must be fully built before the graph
 * uses it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description.ContextualDescriptionManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.ChromeCastToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.PopOutToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LightboxModule {
    private final LightboxActivity mLightboxActivity;
    /**
     * Null only if the shared map already maps the seed UUID to null, which is why
     * seedVideoToolbox guards against it.
     */
    private final VideoPresentation mSeedPresentation;
    private final String mExperienceName;
    private final String mLightboxVideosMode;
    private final List<String> mVideoUUIDList;

    /**
     * videoUUIDList must be non-empty, since get(0) throws IndexOutOfBoundsException otherwise.
     * existingPresentations is modified in place, so a later lightbox for the same seed UUID
     * reuses the presentation registered here.
     */
    public LightboxModule(LightboxActivity lightboxActivity,
                          Map<String, VideoPresentation> existingPresentations,
                          String experienceName,
                          String videosMode,
                          List<String> videoUUIDList) {
        mLightboxActivity = lightboxActivity;
        mExperienceName = experienceName;
        mLightboxVideosMode = videosMode;
        mVideoUUIDList = videoUUIDList;

        // The first UUID is the seed, and it keys both the lookup and the registration.
        String seedUuid = videoUUIDList.get(0);
        if (existingPresentations.containsKey(seedUuid)) {
            // reuse the presentation already registered for the seed video
            mSeedPresentation = existingPresentations.get(seedUuid);
        } else {
            // A fresh presentation gets continuous play enabled and is stored under the seed UUID
            // before the constructor returns.
            mSeedPresentation = new AudioOnlyPresentation(lightboxActivity, mExperienceName);
            mSeedPresentation.setContinuousPlayEnabled(true);
            existingPresentations.put(seedUuid, mSeedPresentation);
        }
    }

    @LightboxActivityScope
    @NonNull
    FragmentActivity provideFragmentActivity() {
        return mLightboxActivity;
    }

    @LightboxActivityScope
    FragmentManager fragmentManager() {
        return mLightboxActivity.getSupportFragmentManager();
    }

    /**
     * Derives the capability flags from the controller types present. For example,
     * [PopOutToolbarIconController, ChromeCastToolbarIconController] sets both to true, and an
     * empty list leaves both false. The else-if means a controller matching the first type is not
     * tested against the second.
     */
    @LightboxActivityScope
    AutoPlayManager provideAutoPlayManager(final LightboxModel lightboxModel, final List<LightboxToolbar.IconController> iconControllers) {
        boolean canPopOut = false;
        boolean canCast = false;
        for (LightboxToolbar.IconController iconController : iconControllers) {
            if (iconController instanceof PopOutToolbarIconController) {
                canPopOut = true;
            } else if (iconController instanceof ChromeCastToolbarIconController) {
                canCast = true;
            }
        }

        // The callback forwards next-video requests and queries to the LightboxModel, so autoplay
        // advances through the model's list.
        return new LightboxAutoPlayManager(mLightboxActivity, mSeedPresentation, canPopOut, canCast, new LightboxAutoPlayManager.Callback() {
            @Override
            public void onPlayNextVideo(String videoUUID) {
                lightboxModel.playNextVideo(videoUUID);
            }

            @Override
            public boolean hasNextVideo() {
                return lightboxModel.hasNextVideo();
            }
        });
    }

    /**
     * Reads config from the YVideoSdk singleton instead of an injected SDK.
     */
    @LightboxActivityScope
    com.dratemex.mobile.client.android.core.CookieProvider yVideoSdkOptions() {
        return YVideoSdk.getInstance().getConfig();
    }

    /**
     * Returns null for a null toolbox. In "cont-play" mode with a delegate and a playlist, the
     * playlist's seed video is used, otherwise the toolbox's current video. For example,
     * "cont-play" with a null delegate falls back to the current video. Only a SapiMediaItem is
     * returned; any other media item type yields null.
     */
    @Nullable
    @LightboxActivityScope
    SapiMediaItem seedVideo(@Nullable final YVideoToolbox youtubeToolbox) {
        if (youtubeToolbox == null) {
            return null;
        }
        YVideoInfo videoInfo = youtubeToolbox.getVideoInfo();

        // if lightbox was launched from continuous-play; extract the seed video from the playlist
        if ("cont-play".equals(mLightboxVideosMode)
                && youtubeToolbox.getContinuousPlayDelegate() != null
                && youtubeToolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {
            videoInfo = youtubeToolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo();
        }

        if (videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            return (SapiMediaItem) videoInfo.getMediaItem();
        } else {
            return null;
        }
    }

    /**
     * Gives the seed presentation's player, or null when there is no presentation.
     */
    @Nullable
    @LightboxActivityScope
    YVideoToolbox seedVideoToolbox() {
        return mSeedPresentation == null ? null : mSeedPresentation.getPlayer();
    }

    @LightboxActivityScope
    @NonNull
    VideoPresentation seedPresentation() {
        return mSeedPresentation;
    }

    @LightboxActivityScope
    String provideExperienceName() { return mExperienceName; };

    @LightboxActivityScope
    String provideLightboxVideosMode() { return mLightboxVideosMode; };

    /**
     * When the SDK has no contextual managers, a single ContextualDescriptionManager is used
     * instead, in an immutable singletonList, so the screen always has at least one.
     */
    @LightboxActivityScope
    List<ContextualManager> provideContextualManagers(final YVideoSdk videoSdk) {
        List<ContextualManager> contextualManagerList = videoSdk.getContextualManagers();
        if (contextualManagerList.isEmpty()) {
            return Collections.<ContextualManager>singletonList(new ContextualDescriptionManager());
        }
        return contextualManagerList;
    }

    @LightboxActivityScope
    List<String> provideVideoUUIDList() { return mVideoUUIDList; }

    /**
     * The flag comes from the YVideoSdk singleton, not from CommonModule's class lookup.
     */
    @LightboxActivityScope
    boolean provideIsYCrashManagerAvailable() { return YVideoSdk.getInstance().getYCrashManagerAvailable(); }

    @LightboxActivityScope
    LightboxView provideLightboxView(final ContextualLightboxView lightboxView) {
        // the contextual view is bound as the LightboxView
        return lightboxView;
    }
}
