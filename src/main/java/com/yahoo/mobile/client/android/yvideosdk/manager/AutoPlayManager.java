package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays videos automatically in a scrolling list. Each managed container gets a presentation;
 * at any time at most one of them plays: the most visible one, when at least half of it is on
 * screen and auto-play is allowed (enabled, the network preference allows it, touch exploration
 * is off, the host is resumed). A presentation that stops playing saves its state, which is
 * restored when it plays again.
 *
 * @param <PresentationType> the presentations this manager creates
 */
public abstract class AutoPlayManager<PresentationType extends VideoPresentation> {
    /** Auto-play never. */
    public static final int AUTOPLAY_NEVER = 0;
    /** Auto-play only on an unmetered (Wi-Fi) connection. */
    public static final int AUTOPLAY_WIFI_ONLY = 1;
    /** Auto-play on any connection. */
    public static final int AUTOPLAY_ALWAYS = 2;

    /** Share of a container that must be on screen for its video to play. */
    static final float MIN_VISIBLE_FRACTION = 0.5f;

    // Injected by the SDK component.
    AutoPlayManagerRegistry autoPlayManagerRegistry;
    AccessibilityManager accessibilityManager;
    DisplayManager mDisplayManager;
    ConnectivityManager mConnectivityManager;
    MediaItemDelegate mSapiMediaItemDelegate;
    SapiService mSapiService;
    FeatureManager featureManager;

    private final Context context;
    private final YVideoStateCache yVideoStateCache;
    protected final PopOutManager popOutManager;
    protected final CastPopoutManager castPopoutManager;

    private final Map<FrameLayout, PresentationType> presentations = new LinkedHashMap<>();
    private final Map<PresentationType, InputOptions> presentationOptions = new LinkedHashMap<>();
    private final Map<PresentationType, YVideoToolbox> players = new LinkedHashMap<>();

    private boolean autoplayEnabled = true;
    private int autoplayNetworkPreference = AUTOPLAY_WIFI_ONLY;
    private boolean resumed = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private ViewGroup scrollContainer;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updatePresentations();
        }
    };

    public AutoPlayManager(Context context) {
        this(context, new YVideoStateCache(), YVideoSdk.getInstance().getPopOutManager(),
                YVideoSdk.getInstance().getCastPopoutManager());
    }

    @SuppressWarnings("unchecked")
    @VisibleForTesting
    protected AutoPlayManager(Context context, YVideoStateCache yVideoStateCache,
                              PopOutManager popOutManager, CastPopoutManager castPopoutManager) {
        this.context = context;
        this.yVideoStateCache = yVideoStateCache;
        this.popOutManager = popOutManager;
        this.castPopoutManager = castPopoutManager;
        YVideoSdk.getInstance().component().injectInAutoPlayManager((AutoPlayManager<VideoPresentation>) this);
        autoPlayManagerRegistry.register(this);
    }

    public Context getContext() {
        return context;
    }

    public YVideoSdk getVideoSdkInstance() {
        return YVideoSdk.getInstance();
    }

    /**
     * Creates the presentation that shows videos in the given container.
     */
    protected abstract PresentationType createPresentation(FrameLayout container, String experienceName);

    /**
     * Sets up a new presentation; it starts inactive until chosen to play.
     */
    protected void configurePresentation(PresentationType presentation) {
        presentation.setIsActive(false);
    }

    /**
     * The frame the presentation is shown in, for a container given by the host.
     */
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout container) {
        return container;
    }

    public void setAutoplayEnabled(boolean autoplayEnabled) {
        this.autoplayEnabled = autoplayEnabled;
        updatePresentations();
    }

    /**
     * @param preference {@link #AUTOPLAY_NEVER}, {@link #AUTOPLAY_WIFI_ONLY} or {@link #AUTOPLAY_ALWAYS}
     */
    public void setAutoplayNetworkPreference(int preference) {
        this.autoplayNetworkPreference = preference;
        updatePresentations();
    }

    public int getAutoplayNetworkPreference() {
        return autoplayNetworkPreference;
    }

    private boolean isNetworkAllowingAutoplay() {
        switch (autoplayNetworkPreference) {
            case AUTOPLAY_ALWAYS:
                return true;
            case AUTOPLAY_WIFI_ONLY:
                if (mConnectivityManager == null) {
                    return false;
                }
                NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
                return network != null && network.isConnected() && !mConnectivityManager.isActiveNetworkMetered();
            default:
                return false;
        }
    }

    /**
     * True when videos may start by themselves now.
     */
    public boolean isAutoplayActive() {
        boolean touchExploration = accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
        return autoplayEnabled && resumed && !touchExploration && isNetworkAllowingAutoplay();
    }

    /**
     * The scrolling view that holds the managed containers; scrolling it re-chooses the video
     * that plays.
     */
    public void setContainer(ViewGroup scrollContainer) {
        if (this.scrollContainer != null) {
            this.scrollContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        this.scrollContainer = scrollContainer;
        if (scrollContainer != null) {
            scrollContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Starts managing the video of the given options in the container (a reused container gets
     * the new video).
     */
    public void startManagingPresentation(@NonNull FrameLayout container, @NonNull InputOptions inputOptions) {
        String experienceName = inputOptions.getExperienceName();
        container.setTag(R.id.autoplay_manager_options_tag_key, Pair.create(inputOptions, experienceName));
        PresentationType presentation = presentations.get(container);
        if (presentation == null) {
            presentation = createPresentation(createBackwardsCompatibleVideoPresentationOnly(container), experienceName);
            configurePresentation(presentation);
            presentations.put(container, presentation);
        } else {
            InputOptions previous = presentationOptions.get(presentation);
            if (previous != null && !TextUtils.equals(previous.getVideoUUid(), inputOptions.getVideoUUid())) {
                YVideoToolbox player = players.get(presentation);
                if (player != null && !player.isDestroyed()) {
                    saveState(player);
                }
                releasePlayer(presentation);
            }
        }
        presentationOptions.put(presentation, inputOptions);
        if (inputOptions.getPosterUrl() != null) {
            presentation.setPosterUrl(inputOptions.getPosterUrl());
        }
        updatePresentations();
    }

    @Nullable
    public PresentationType presentationFor(FrameLayout container) {
        return presentations.get(container);
    }

    /** Share (0..1) of the presentation's container that is on screen. */
    @VisibleForTesting
    float visibleFraction(PresentationType presentation) {
        FrameLayout container = presentation.getContainer();
        if (container == null || !container.isShown() || container.getWidth() == 0 || container.getHeight() == 0) {
            return 0f;
        }
        Rect visible = new Rect();
        if (!container.getGlobalVisibleRect(visible)) {
            return 0f;
        }
        return (visible.width() * (float) visible.height()) / (container.getWidth() * (float) container.getHeight());
    }

    /**
     * True when the presentation may play: auto-play is active and enough of it is on screen.
     */
    protected boolean shouldPresentationPlay(PresentationType presentation) {
        return isAutoplayActive() && visibleFraction(presentation) >= MIN_VISIBLE_FRACTION;
    }

    /**
     * Chooses again which presentation plays: the most visible one that may play; all others
     * stop.
     */
    public void updatePresentations() {
        PresentationType chosen = null;
        float chosenFraction = 0f;
        for (PresentationType presentation : presentations.values()) {
            if (shouldPresentationPlay(presentation)) {
                float fraction = visibleFraction(presentation);
                if (chosen == null || fraction > chosenFraction) {
                    chosen = presentation;
                    chosenFraction = fraction;
                }
            }
        }
        for (PresentationType presentation : new ArrayList<>(presentations.values())) {
            updatePresentationActiveState(presentation, presentation == chosen);
        }
    }

    /**
     * Makes the presentation play (creating or restoring its player) or stop (saving its state).
     */
    protected void updatePresentationActiveState(PresentationType presentation, boolean isActive) {
        presentation.setIsActive(isActive);
        YVideoToolbox player = players.get(presentation);
        // Each managed presentation has its player (a tap on it finds one); only the chosen one plays
        if (player == null) {
            player = YVideoToolbox.newInstance(context);
            player.initialize();
            players.put(presentation, player);
            presentation.present(player);
            InputOptions options = presentationOptions.get(presentation);
            YVideoState saved = options != null ? yVideoStateCache.load(options.getVideoUUid()) : null;
            if (saved != null) {
                player.applySavedState(saved);
            } else if (options != null) {
                load(player, options);
            }
        }
        if (isActive) {
            player.play();
        } else if (!player.isDestroyed()) {
            saveState(player);
            player.pause();
        }
    }

    /**
     * Gives the player the video of the options: one known by its id alone is first asked of the
     * metadata service, and the player gets it as the service gave it (its stream, its ads), or
     * as asked when the service has no video for it.
     */
    private void load(final YVideoToolbox player, final InputOptions options) {
        if (options.getVideoUUid() == null || options.getVideoMetadataList() != null || options.getVideoUUidList() != null) {
            player.setVideoInfo(options);
            return;
        }
        final SapiMediaItem request = SapiMediaItemToYVideoAdapterUtil.getMediaItem(options);
        mSapiMediaItemDelegate.getMediaItem(null, request, new MediaItemResponseListener<MediaItem>() {
            @Override
            public void onMediaItemsAvailable(@NonNull final List<MediaItem> mediaItems) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.isDestroyed()) {
                            return;
                        }
                        MediaItem video = mediaItems.isEmpty() ? request : mediaItems.get(0);
                        player.setVideoInfo(InputOptions.builder()
                                .videoUUid(options.getVideoUUid())
                                .videoMetadataList(Collections.singletonList(new YVideoMetadata(YVideoInfo.fromMediaItem(video))))
                                .experienceName(options.getExperienceName())
                                .experienceType(options.getExperienceType())
                                .repeatMode(options.getRepeatMode())
                                .build());
                        updatePresentations();
                    }
                });
            }
        });
    }

    /**
     * Keeps the player's state for its video, to be restored the next time it plays.
     */
    protected void saveState(YVideoToolbox player) {
        if (player.getVideoInfo() != null && player.getVideoInfo().getUuid() != null) {
            yVideoStateCache.save(player.getVideoInfo().getUuid(), player.captureVideoState());
        }
    }

    private void releasePlayer(PresentationType presentation) {
        YVideoToolbox player = players.remove(presentation);
        if (player != null) {
            player.destroy();
        }
    }

    public void onResume() {
        resumed = true;
        updatePresentations();
    }

    public void onPause() {
        resumed = false;
        updatePresentations();
    }

    /**
     * Releases every player and presentation; the manager is not used afterwards.
     */
    public void onDestroy() {
        resumed = false;
        setContainer(null);
        for (PresentationType presentation : new ArrayList<>(presentations.values())) {
            releasePlayer(presentation);
            presentation.destroy();
        }
        presentations.clear();
        presentationOptions.clear();
        autoPlayManagerRegistry.unregister(this);
    }
}
