/*
 * Hosts one sponsored-moments ad card inside a RelativeLayout and drives it from a parent list's
 * scrolling. bindConfig stores the layout config, then polls the shared AdFetcher2 for an ad keyed
 * by the configured unit string, registering as its listener until one arrives. getAdView inflates
 * a card of one of five kinds, chosen from flags read off the ad, and sets it up. After that,
 * scroll events from the parent shift the card, fire one impression per build, pan panoramas and
 * add time to dwell buckets. Window attach and detach start and stop the handler loops, sensor
 * listening and countdown, and detach reports dwell time. Most methods read adConfig, so
 * bindConfig has to succeed before the view methods are used.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.flurry.android.common.util.Dips;
import com.flurry.android.common.util.ImageUtils;
import com.flurry.android.ymadlite.widget.video.VideoNativeAdController;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoLoadListener;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoPlaybackListener;
import com.flurry.android.ymadlite.widget.video.overlay.VideoAdOverlay;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.analytics.CounterBuffer;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams;
import com.quatador.mobile.ads.sponsoredmoments.exception.SponsoredMomentsException;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.AdFetcher2;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.model.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.model.VideoAd;
import com.quatador.mobile.ads.sponsoredmoments.settings.PrefsStore;
import com.quatador.mobile.ads.sponsoredmoments.touch.HotspotTouchHandler;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayChecker;
import com.quatador.mobile.ads.sponsoredmoments.util.BitmapTarget;
import com.quatador.mobile.ads.sponsoredmoments.util.ConnectivityChecker;
import com.quatador.mobile.ads.sponsoredmoments.util.FlashSaleUtil;
import com.quatador.mobile.ads.sponsoredmoments.panorama.FloatPair;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.PanoScrollState;
import com.quatador.mobile.ads.sponsoredmoments.panorama.PanoramaAdController;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoScrollBarView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.scroll.ScrollTracker;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA.SMCTAGradientView;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA.SMCTATextView;
import com.quatador.mobile.ads.sponsoredmoments.ui.callback.BitmapCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsCard;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * SM Native Ad this will be used to fetch and render pano, video of image moments
 */

public class SMAdPlacement extends RelativeLayout implements AdFetcher2.AdListener {
    private static final String LOG_TAG = "SMAdPlacement";

    /**
     * Full-screen-sized container that positionAdBelowScreen pushes below the placement and that
     * handleScroll translates on each scroll event.
     */
    private View adContainer;
    private View adView;
    private RelativeLayout adCardContainer;
    private TextView ctaView;
    private TextView headerView;
    private SMTouchPointImageView panoImageView;
    private SMPanoHorizontalScrollView panoScrollView;
    private PanoramaAdController panoController;
    /**
     * Dwell-time buckets, created in bindConfig, filled in milliseconds by handleScroll and
     * reported and reset in onDetachedFromWindow.
     */
    private CounterBuffer dwellTimeTracker;
    private ViewGroup parentContainer;
    /**
     * Screen size is read from system resources once per instance and used as the container size
     * for every resize.
     */
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Attached to parentContainer at the end of setupAdViews; its callback feeds handleScroll.
     */
    private final ScrollTracker viewabilityTracker = new ScrollTracker();
    private SMMuteUnmuteButton muteButton;
    /**
     * False while a card is being built or rebuilt, so scroll events neither fire an impression
     * nor record the last-seen timestamp for a half-built view.
     */
    private boolean isAttached;
    /**
     * Set after the first shown-and-attached scroll event; refreshAd clears it so each rebuilt
     * card gets its own impression.
     */
    private boolean impressionFired;
    /**
     * These four flags are set together in getAdAndDoCallback, and getAdType resolves them in a
     * fixed precedence.
     */
    private boolean isVideoAd;
    private boolean isDynamicMoments;
    private boolean is360Ad;
    private boolean isPlayableMoments;
    private BaseAd adUnit;
    private ConnectivityChecker connectivityMonitor;
    private VideoNativeAdController videoController;
    /**
     * When true the button shows its mute icon and applyMuteState calls mute() on the player; it
     * starts true and refreshAd resets it to true.
     */
    private boolean isSoundOn = true;
    /**
     * Divides the vertical scroll delta before it is applied as horizontal panorama scrolling, so
     * 60 px of list scroll pans 20 px.
     */
    private int scrollDivisor = 3;
    /**
     * Scroll percentage of the previous event; the dwell time elapsed since then is credited to
     * this value's bucket.
     */
    private int lastPercent = 0;
    private float lastScrollY;
    /**
     * Zero means no earlier scroll sample, so the first event after attach only starts the clock.
     */
    private long lastDwellTimestamp;
    /**
     * Shared by the 200 ms visibility loop and the 2 s readiness poll, which are kept apart by the
     * two token objects below so each can be cancelled alone.
     */
    private Handler mainHandler = new Handler();
    private final Object visibilityCheckToken = new Object();
    private final Object readyPollToken = new Object();
    /**
     * Holds the previous screen Y from the visibility loop, despite the name, for change
     * detection.
     */
    private double lastVisibleRatio = 0;
    private boolean visibilityChanged;
    /**
     * Written by handleScroll for panorama ads only, from whether the previous offset is within
     * half the placement height.
     */
    public boolean isAdVisible50;
    /**
     * videoStarted is set on load, and videoCompleted tracks whether playback is at the end, so
     * completion is detected once per pass.
     */
    private boolean videoStarted = false;
    private boolean videoCompleted = false;
    /**
     * Set only by the single-argument constructor; the playable moments card and the detach-time
     * prefs read it.
     */
    private Context appContext;

    private AdLayoutParams adConfig;

    /**
     * Copied from the config in bindConfig; notifyAdReady and onAdError report through it.
     */
    private AdLayoutParams.AdCallback adReadyListener;
    /**
     * Created lazily by startCountdown and cleared on detach when countdowns are enabled.
     */
    private Handler countdownHandler;

    private VideoStatusListener videoStatusListener = null;

    public SMAdPlacement(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor records appContext.
     */
    public SMAdPlacement(Context context) {
        super(context);
        appContext = context;
    }

    /**
     * Card kinds; getAdType picks one from the flags set when an ad is polled.
     */
    public enum AdType {
        DYNAMIC_MOMENTS, VIDEO_AD, IMAGE_AD, AD_360, PLAYABLE_MOMENTS
    }

    /**
     * Empty interface; the placement only stores and null-checks a listener of this type.
     */
    public interface VideoStatusListener {}

    /**
     * Returns true if the placement is bound, false if it was refused. A null config throws. A
     * second call keeps the first config and returns true. A landscape device returns false and
     * stores nothing, so the caller may bind again later. Otherwise the config and listener are
     * kept, an ad is polled, and if none is available the placement registers with the fetcher and
     * polls once more before creating the dwell tracker.
     */
    public final boolean bindConfig(AdLayoutParams smAdPlacementConfig) {
        if (smAdPlacementConfig == null) {
            throw new IllegalArgumentException(
                    getResources().getString(R.string.sm_placement_config_null));
        }
        if (this.adConfig != null)
            return true;
        // Binding is refused outside portrait orientation.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        this.adConfig = smAdPlacementConfig;
        this.adReadyListener = smAdPlacementConfig.listener;

        // May call adReadyListener.onLoaded immediately if an ad is already waiting.
        getAdAndDoCallback();

        if (adUnit == null) {
            final AdFetcher2 adFetcher2 = AdFetcher2.getInstance();
            final String adUnitString = getAdUnitStringOrDefault();

            // Registering before the second poll means an ad that becomes ready later still
            // reaches onAdReady.
            adFetcher2.listeners.add(this);
            BaseAd ad = adFetcher2.pollAd(adUnitString);
            if (ad != null) {
                // A non-null second poll goes through onAdReady, which polls again via
                // getAdAndDoCallback and unregisters once adUnit is set.
                onAdReady();
            }
        }
        // Created only on a binding that gets this far; an already-bound placement keeps its
        // existing tracker.
        dwellTimeTracker = new CounterBuffer(4);
        return true;
    }

    /**
     * Replaces the shown card with a newly polled ad while attached. If the poll yields nothing,
     * the current card stays. Otherwise the old player is released, the view is inflated and set
     * up again, the click listener is rebound, and the impression flag and last-seen time are
     * reset.
     */
    public final void refreshAd() {
        // Captured before polling, because getAdAndDoCallback overwrites isVideoAd with the new
        // ad's flag.
        boolean wasVideoAd = isVideoAd;
        if (!isAttached) {
            return;
        }
        getAdAndDoCallback();
        if (adUnit == null) {
            return;
        }
        // release the old player before the card is rebuilt
        if (wasVideoAd && videoController != null) {
            videoController.destroy();
            videoController = null;
            // Resetting here makes the new card's mute button start on its mute icon, because
            // inflateAdView reads isSoundOn.
            isSoundOn = true;
        }
        adView = null;
        // Blocks impression and timestamp work from scroll or layout callbacks during the rebuild.
        isAttached = false;
        adView = inflateAdView(getContext());
        setupAdViews();
        bindClickListener();
        isAttached = true;
        impressionFired = false;
        recordLastSeenTimestamp();
    }

    /**
     * Records the parent whose scrolling is tracked, which must happen before setupAdViews
     * attaches the tracker. Only the first call inflates; later calls return the same view and
     * rebind the click listener.
     */
    public final View getAdView(ViewGroup parent) {
        parentContainer = parent;
        isAttached = false;
        if (adView == null) {
            adView = inflateAdView(getContext());
            setupAdViews();
        }
        bindClickListener();
        isAttached = true;
        return adView;
    }

    /**
     * Without an ad no listener is set. With one, the CTA text is refreshed and taps fire beacons
     * and a click notification for every kind but dynamic moments, and the tap analytics event is
     * logged for all kinds.
     */
    private void bindClickListener() {
        if (adUnit != null) {
            setCTAText(adUnit.getCallToActionText());
            setOnClickListener(v -> {
                if (adUnit != null) {
                    if (!getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
                        fireAdBeacons();
                        adUnit.notifyClicked();
                    }
                }
                AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_TAPPED, AnalyticsConstants.EventTrigger.TAP, null);
            });
        }
    }

    /**
     * Gives the container the full screen size and a negative bottom margin of one screen height,
     * so on a 1920 px tall screen bottomMargin is -1920.
     */
    private void positionAdBelowScreen() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        lp.bottomMargin = screenHeight * -1;
        adContainer.setLayoutParams(lp);
    }

    /**
     * Leaves the text unchanged when there is no CTA view or the text is empty. With subtitle
     * "Shop" and cta "Buy" the label reads "Shop Buy"; without a subtitle the cta is put into the
     * resource template. adConfig must be set.
     */
    public void setCTAText(String cta) {

        if (ctaView != null && !TextUtils.isEmpty(cta)) {
            String ctaText;
            if (adConfig.subtitle != null && adConfig.subtitle.length() > 0) {
                ctaText = String.format("%s %s", adConfig.subtitle, cta);
            } else {
                ctaText = String.format(getResources().getString(R.string.smsdk_sponsored_moments_cta_tap_to_text), cta);
            }
            ctaView.setText(ctaText);
        }
    }

    /**
     * scrollY is the placement's screen offset, relative to a scrolling parent's top when there is
     * one. Each call pans a panorama by the scaled delta, adds the elapsed time to a dwell bucket,
     * translates the container, fires the impression once, and finally stores scrollY for the next
     * call.
     */
    private void handleScroll(float scrollY) {
        if (adContainer == null)
            return;

        if (is360Ad && !panoImageView.hotspotMode) {
            // From lastScrollY 500 to scrollY 440: 60, negated to -60, divided by 3 gives -20, so
            // the panorama scrolls 20 px left.
            int scrollOffset = (int) (lastScrollY - scrollY);
            scrollOffset = scrollOffset * -1;
            scrollOffset = scrollOffset / scrollDivisor;
            // The first event, with no previous offset, and zero deltas are skipped, and jumps
            // beyond ±100 px after scaling are dropped so a large fling doesn't jerk the panorama.
            if (lastScrollY != 0 && scrollOffset != 0 && scrollOffset != 0) {
                if (scrollOffset <= 100 && scrollOffset >= -100)
                    panoScrollView.smoothScrollBy(scrollOffset, 0);
            }
            // Tests the previous offset, not the current one, against half the placement height.
            if (Math.abs(lastScrollY) <= (getHeight() / 2)) {
                panoScrollView.setIsADVisible50(true);
                isAdVisible50 = true;
            } else {
                panoScrollView.setIsADVisible50(false);
                isAdVisible50 = false;
            }
        }
        if (getHeight() != 0) {
            // Built from the previous offset: with height 800, lastScrollY 200 gives 25 and
            // lastScrollY -200 gives -25, then 75.
            int percentage = (int) (lastScrollY * 100) / getHeight();
            if (lastScrollY < 0) {
                percentage = 100 + percentage;
            }
            int dwellTime = (int) (System.currentTimeMillis() - lastDwellTimestamp);
            if (lastDwellTimestamp != 0) {
                // add the time spent to the bucket the previous scroll percentage falls in
                for (int i = 0; i < dwellTimeTracker.values.size(); i++) {
                    int lowerBound = dwellTimeTracker.threshold * i;
                    int upperBound = dwellTimeTracker.threshold + lowerBound;
                    if (lastPercent > lowerBound && lastPercent <= upperBound) {
                        int updatedTime = dwellTimeTracker.values.get(i).intValue() + dwellTime;
                        dwellTimeTracker.values.set(i, updatedTime);
                        Log.d(CounterBuffer.TAG, "updateList percentage - " + lowerBound + " dwell time - " + updatedTime);
                    }
                }
            }
            // The clock restarts on every event, so each interval is credited exactly once, to the
            // percentage at its start.
            lastDwellTimestamp = System.currentTimeMillis();
            lastPercent = percentage;
        }
        // Moves the container by the negated offset; together with the below-screen margin this
        // ties the card's on-screen position to the placement's scroll offset.
        adContainer.setTranslationY(-scrollY);

        final SMAdPlacement ad = this;
        // The view event is logged once per build for every kind, while beacons and onShown skip
        // dynamic moments.
        if (ad.isShown() && ad.isAttached) {
            if (impressionFired == false) {
                RelativeLayout adItem = adCardContainer;
                AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_VIEW,
                        AnalyticsConstants.EventTrigger.UNCATEGORIZED, null);

                if (adUnit != null && !getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
                    fireAdBeacons();
                    adUnit.onShown(adItem);
                }
                impressionFired = true;
            }
        }
        // Stored last because the panning, visibility and percentage steps above all need the
        // previous value.
        lastScrollY = scrollY;
    }

    /**
     * Clears the placement first, then builds the view for the ad kind: dynamic and playable cards
     * build their own, and the rest inflate the shared card layout into this view. The lookups
     * below expect every kind to provide the ad container, card container, ad label and header
     * ids, since those are dereferenced without checks.
     */
    private View inflateAdView(Context context) {
        removeAllViews();

        View inflatedView = null;

        if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            DynamicAdCard dynamicAdCard = new DynamicAdCard(this, adUnit, adConfig);
            inflatedView = dynamicAdCard.inflateCard(context);
        } else if (getAdType().equals(AdType.PLAYABLE_MOMENTS)) {
            PlayableMomentsCard playableMomentsCard = new PlayableMomentsCard(this, appContext, adUnit);
            inflatedView = playableMomentsCard.createView();
        } else {
            inflatedView = inflate(context, R.layout.smad_card, this);
        }

        // Must be set before setupAdViews, since shouldAutoPlay reads it during the video setup.
        connectivityMonitor = ConnectivityChecker.getInstance(getContext().getApplicationContext());
        adCardContainer = findViewById(R.id.sponsored_moments_ad_card_container);
        adContainer = findViewById(R.id.sponsored_moments_ad_container);
        // Needs adContainer from the lookup just above.
        positionAdBelowScreen();
        ctaView = adCardContainer.findViewById(R.id.sponsored_moments_cta);
        muteButton = adCardContainer.findViewById(R.id.sponsored_moments_ad_un_mute_button);
        if (muteButton != null) {
            if (isSoundOn)
                muteButton.showMuteIcon();
            else
                muteButton.showUnmuteIcon();
            muteButton.setOnClickListener(v -> {
                onMuteButtonClick(v);
            });
        }
        TextView adLabel = findViewById(R.id.sponsored_moments_ad_start);
        // INVISIBLE hides the label in fullscreen while keeping its space in the layout.
        adLabel.setVisibility(adConfig.fullscreen ? INVISIBLE : VISIBLE);

        headerView = findViewById(R.id.sponsored_moments_ad_header);
        Drawable drawable = AdUtils.getSizedDrawable(getContext(), R.drawable.smad_advertisement_icon, R.dimen.twelve_dp);
        headerView.setCompoundDrawablesRelative(null, null, drawable, null);
        headerView.setOnClickListener(v -> {
            onInfoIconClick(v);
        });
        return inflatedView;

    }

    /**
     * Flips isSoundOn and the icon together, then passes the new value to applyMuteState; the icon
     * changes even when applyMuteState returns early.
     */
    private void onMuteButtonClick(View v) {
        if (isSoundOn) {
            muteButton.showUnmuteIcon();
            isSoundOn = false;
        } else {
            muteButton.showMuteIcon();
            isSoundOn = true;
        }
        applyMuteState(isSoundOn);
    }

    /**
     * Logs the tap for any card kind, and tells the ad only if one is loaded.
     */
    private void onInfoIconClick(View v) {
        AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, AnalyticsConstants.EventTrigger.TAP, null);
        if (adUnit != null) {
            adUnit.notifyAdIconClicked();
        }
    }

    /**
     * Configures the views for the current ad kind and then attaches the scroll tracker. A null ad
     * logs a handled exception and returns. Any exception, such as a missing view for the card
     * kind, is caught, logged, reported as a creation-failure event and crash report. Because the
     * tracker attach is at the end of the try, a failure also leaves scrolling untracked.
     */
    private void setupAdViews() {
        if (adUnit == null) {
            YCrashManager.logHandledException(new SponsoredMomentsException("Ad Unit is null during creation"));
            return;
        }
        try {
            final SMMuteUnmuteButton unMuteButton;
            final SMTouchPointImageView imageOnlyAd;
            final FrameLayout videoContainer;
            final FrameLayout imageOnlyContainer;
            final SMCTATextView cta;
            final SMCTAGradientView bottomGradient;
            final FrameLayout panoContainer;
            final SMPanoScrollBarView smPanoScrollBarView;

            unMuteButton = findViewById(R.id.sponsored_moments_ad_un_mute_button);
            videoContainer = findViewById(R.id.sponsored_moments_ad_video_container);
            imageOnlyAd = findViewById(R.id.sponsored_moments_image_only_ad);
            imageOnlyContainer = findViewById(R.id.sponsored_moments_image_only_ad_container);

            final RelativeLayout bl = findViewById(R.id.cta_layout);
            // Dynamic and playable cards get no CTA or gradient, so bl is only dereferenced for
            // the other kinds.
            if (getAdType() == AdType.DYNAMIC_MOMENTS || getAdType() == AdType.PLAYABLE_MOMENTS) {
                cta = null;
                bottomGradient = null;
            } else {
                cta = bl.findViewById(R.id.sponsored_moments_cta);
                bottomGradient = bl.findViewById(R.id.bottom_gradient);
            }
            panoContainer = findViewById(R.id.panorama_container);
            panoImageView = findViewById(R.id.panorama_image_view);
            panoScrollView = findViewById(R.id.panorama_scroll_view);
            smPanoScrollBarView = findViewById(R.id.panorama_scrollbar);

            // Dereferences both image views, so a card kind without them ends up in the catch
            // below.
            if (adConfig.hideTitle) {
                imageOnlyAd.setScaleType(ImageView.ScaleType.FIT_XY);
                panoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageOnlyAd.setAdjustViewBounds(true);
                panoImageView.setAdjustViewBounds(true);
            }

            switch (getAdType()) {
                case PLAYABLE_MOMENTS:
                    resizeAdContainer(screenWidth, screenHeight, screenWidth, screenHeight, findViewById(R.id.playable_moments_ad_container), null);
                    break;
                case DYNAMIC_MOMENTS:
                    // Fixed 720x1280 aspect: at a 1080 px screen width the dynamic container gets
                    // 1080 * 1280 / 720 = 1920 px of height.
                    resizeAdContainer(720, 1280, screenWidth, screenHeight, findViewById(R.id.dynamic_moments_dynamic_ad_container), null);
                    break;
                case VIDEO_AD:
                    imageOnlyAd.setVisibility(GONE);
                    unMuteButton.setVisibility(VISIBLE);
                    videoContainer.setVisibility(VISIBLE);

                    // The pre-play overlay shows the poster image fitted in the frame, plus a
                    // centred play button when autoplay is off.
                    VideoOverlayProvider videoOverlayProvider = new VideoOverlayProvider();
                    videoOverlayProvider.setPrePlayOverlay(new VideoAdOverlay() {

                        @Override
                        public void inflateIn(final FrameLayout frameLayout) {
                            if (adUnit != null) {
                                Context context = frameLayout.getContext();
                                frameLayout.setBackgroundColor(Color.TRANSPARENT);

                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);

                                ImageView imageView = new ImageView(context);
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                frameLayout.addView(imageView);

                                // A VIDEO_AD card expects adUnit to be a VideoAd, since the cast
                                // runs when the overlay is inflated.
                                String prePlayUrl = ((VideoAd) adUnit).videoSection.getPrePlayUrl().toString();
                                if (!shouldAutoPlay()) {
                                    // The button is square; its side is a dip count from resources
                                    // converted to pixels.
                                    int buttonWidth = Dips.dipsToIntPixels(context.getResources().getInteger(R.integer.play_button_dips), context);
                                    FrameLayout.LayoutParams playButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth, Gravity.CENTER);
                                    ImageView playButton = new ImageView(context);
                                    playButton.setLayoutParams(playButtonParams);
                                    playButton.setImageResource(R.drawable.ic_btn_play);
                                    frameLayout.addView(playButton);
                                    frameLayout.setOnClickListener(v -> onPlayClick(v));
                                }
                                ImageUtils.loadImageIntoView(imageView, adUnit.getAdId(), prePlayUrl);
                            }
                        }

                        private void onPlayClick(View v) {
                            videoController.play();
                        }
                    });

                    // Autoplay follows shouldAutoPlay; looping is on and audio is enabled on the
                    // controller, but the player is muted right after loading below.
                    videoController = new VideoNativeAdController()
                            .setNativeVideoAd(adUnit.getAdUnit(), this)
                            .setAutoPlayEnabled(shouldAutoPlay())
                            .setAutoLoopEnabled(true)
                            .setAudioEnabled(true)
                            .setFullScreenEnabled(false)
                            .setOverlayProvider(videoOverlayProvider)
                            .setOnVideoPlaybackListener(new OnVideoPlaybackListener() {
                                @Override
                                public void onVideoPlayback(long mills, long totalMills) {
                                    // reachedEnd is true only on the tick that first hits the end.
                                    // With a 5000 ms video, (5000, 5000) sets completed, and a
                                    // looped tick such as (200, 5000) clears it, so each pass
                                    // reports once. Zero positions never change the state.
                                    boolean reachedEnd = false;
                                    if (videoCompleted) { //check if it moved away from the end
                                        if (mills != 0 && (mills < totalMills))
                                            videoCompleted = false;
                                    } else { // check if it is at the end for the 1st time
                                        videoCompleted = (mills != 0 && mills == totalMills);
                                        reachedEnd = videoCompleted;
                                    }
                                    // Completion counts only after onVideoLoaded has marked the
                                    // video started.
                                    if (videoStarted && reachedEnd) {
                                        Log.i(LOG_TAG, "SM video ad playback is complete at duration: " + mills);
                                        if (videoStatusListener != null) {
                                            VideoStatusListener listener = videoStatusListener;
                                        }
                                    }
                                }
                            })
                            .setOnVideoLoadListener(new OnVideoLoadListener() {
                                @Override
                                public void onVideoLoaded(int videoWidth, int videoHeight) {
                                    Log.d(LOG_TAG, "SM video ad resizeAdContainer is being created video width:" + videoWidth + ", height:" + videoHeight);
                                    // The ad_container uses the width of the screen.
                                    resizeAdContainer(videoWidth, videoHeight, screenWidth, screenHeight, videoContainer, bl);
                                    videoStarted = true;
                                    videoCompleted = false;
                                    if (videoStatusListener != null) {
                                        VideoStatusListener listener = videoStatusListener;
                                    }
                                }
                            })
                            .setFullScreenSplitViewEnabled(false);

                    // Muting right after loading matches isSoundOn's initial true and the mute
                    // icon shown next.
                    videoController.loadVideoAdView(videoContainer, 0);
                    videoController.mute();
                    unMuteButton.showMuteIcon();
                    // With autoplay off in the config, the CTA and gradient animations are
                    // disabled.
                    if (!adConfig.autoPlay) {
                        if (cta != null)
                            cta.setShouldAnimate(false);
                        if (bottomGradient != null) {
                            bottomGradient.setShouldAnimate(false);
                        }
                    }
                    if (!adConfig.showOverlay && muteButton != null)
                        muteButton.setVisibility(GONE);
                    Log.d(LOG_TAG, "SM video ad is being created");

                    break;
                // Shows only the static image; the CTA and gradient become INVISIBLE and keep
                // their space.
                case IMAGE_AD:
                    panoImageView.setVisibility(GONE);
                    panoContainer.setVisibility(GONE);

                    videoContainer.setVisibility(GONE);
                    unMuteButton.setVisibility(GONE);

                    imageOnlyAd.setVisibility(VISIBLE);
                    cta.setVisibility(INVISIBLE);
                    bottomGradient.setVisibility(INVISIBLE);

                    BitmapCallback callback = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageView imageView, BitmapHolderDrawable placeHolder) {
                            if (adUnit != null) {
                                imageView.setImageBitmap(bitmap);
                                if (adUnit.getHotspots().size() > 0) {
                                    imageView.getViewTreeObserver().addOnPreDrawListener(
                                            new ViewTreeObserver.OnPreDrawListener() {
                                                @Override
                                                public boolean onPreDraw() {
                                                    SMAdPlacement.this.getViewTreeObserver().removeOnPreDrawListener(this);
                                                    HotspotTouchHandler handler = new HotspotTouchHandler((SMTouchPointImageView) imageView, SMAdPlacement.this, adUnit);
                                                    // The bitmap size is the source space the hotspot
                                                    // coordinates are given in.
                                                    handler.downX = bitmap.getWidth();
                                                    handler.downY = bitmap.getHeight();
                                                    // scale hotspot positions from bitmap to view coordinates
                                                    float widthScale = (float) handler.imageView.getWidth() / handler.downX;
                                                    float heightScale = (float) handler.imageView.getHeight() / handler.downY;
                                                    HashMap<Integer, Hotspot> hotspotHashMap = handler.adUnit.getHotspots();
                                                    for (int hotKey : hotspotHashMap.keySet()) {
                                                        Hotspot hs = hotspotHashMap.get(hotKey);
                                                        FloatPair position = hs.coordinates;
                                                        hs.position = new FloatPair<>((Float) position.first * widthScale,
                                                                (Float) position.second * heightScale);
                                                        // Only hotspots with viewType 1 join the touch list
                                                        // and get a modal attached to the image container at
                                                        // the configured position.
                                                        if (hs.viewType == 1) {
                                                            handler.hotspots.add(hs);
                                                            hs.attachModal(handler.placement.getContext(),
                                                                    handler.placement.findViewById(R.id.sponsored_moments_image_only_ad_container),
                                                                    handler.placement.getSMAdPlacementConfig().position, handler);
                                                        }
                                                    }
                                                    handler.imageView.setHotspotList(handler.hotspots);
                                                    handler.imageView.invalidate();
                                                    imageView.setOnTouchListener(handler.getTouchListener());

                                                    // Returning false cancels this drawing pass, so the
                                                    // next frame draws with the hotspots in place.
                                                    return false;
                                                }
                                            }
                                    );
                                }
                            }
                        }
                    };

                    // Glide decodes the portrait image as a bitmap and hands it to the callback
                    // through the target.
                    BitmapTarget target = new BitmapTarget<>(imageOnlyAd, callback);
                    Glide.with(getContext())
                            .asBitmap()
                            .load(adUnit.getPortraitUrl())
                            .into(target);

                    // Sized from the ad's declared portrait size; a width of zero or less leaves
                    // the layout unchanged.
                    resizeAdContainer(adUnit.getPortraitWidth(), adUnit.getPortraitHeight(), screenWidth, screenHeight, imageOnlyContainer, bl);

                    Log.d(LOG_TAG, "SM image ad is being created");
                    break;
                // A panorama card expects adUnit to be a PanoramaAd. The controller owns the
                // panning state, its listeners handle taps and drags, and the visibility loop
                // starts here.
                case AD_360:
                    videoContainer.setVisibility(GONE);
                    imageOnlyContainer.setVisibility(GONE);

                    unMuteButton.setVisibility(GONE);
                    panoImageView.setVisibility(VISIBLE);
                    panoContainer.setVisibility(VISIBLE);
                    smPanoScrollBarView.setVisibility(VISIBLE);
                    cta.setShouldAnimate(false);
                    bottomGradient.setShouldAnimate(false);

                    panoController = new PanoramaAdController(getContext(), (PanoramaAd) adUnit, this, panoImageView, panoScrollView, smPanoScrollBarView);
                    // Passing the screen width as the source width makes the container exactly the
                    // clamped image height.
                    resizeAdContainer(screenWidth, panoController.imageSize.getClampedSize(), screenWidth, screenHeight, panoContainer, bl);

                    panoImageView.setOnClickListener(panoController.createClickListener());
                    panoImageView.setOnTouchListener(panoController.createTouchListener());

                    scheduleVisibilityCheck();
                    break;
                default:
                    break;
            }

            // The tracker depends on parentContainer from getAdView. For a ScrollView or
            // NestedScrollView parent, the parent's global top is subtracted: a screen Y of 900
            // under a parent at 200 becomes 700.
            viewabilityTracker.attach(parentContainer, new ScrollTracker.ScrollCallback() {
                @Override
                public void onScrolled() {
                    int scrollY = AdUtils.getScreenY(SMAdPlacement.this);
                    if (parentContainer instanceof ScrollView || parentContainer instanceof NestedScrollView) {
                        Rect globalVisibleRectOfParent = new Rect();
                        parentContainer.getGlobalVisibleRect(globalVisibleRectOfParent);
                        handleScroll(scrollY - globalVisibleRectOfParent.top);
                    } else {
                        handleScroll(scrollY);
                    }
                }
            });

            Log.d(LOG_TAG, "Ad object used - " + adUnit);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Sponsored Moment Ad creation exception. errorMessage : " + ex.toString());
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, AnalyticsConstants.EventTrigger.UNCATEGORIZED, null);
            YCrashManager.logHandledException(new SponsoredMomentsException("Sponsored Moment Ad creation exception. errorMessage : " + ex.getMessage()));
        }
    }

    /**
     * Past expiry, the container is dimmed to half opacity and no further tick is posted;
     * otherwise the method reposts itself. Each call recolours the container and text for the time
     * left. The text is shown as is when it equals the expiration string and is otherwise wrapped
     * in the countdown template.
     */
    private void startCountdown(Long expiryTime, final LinearLayout countdownContainer, final TextView countdownText) {
        if (expiryTime < System.currentTimeMillis()) {
            countdownContainer.setAlpha(0.5f);
        } else {
            if (countdownHandler == null) {
                countdownHandler = new Handler();
            }
            // Re-runs every second until expiry. The handler is cleared on detach only when
            // countdowns are enabled.
            countdownHandler.postDelayed(() -> {
                startCountdown(expiryTime, countdownContainer, countdownText);
            }, 1000);
        }
        String countdownString = FlashSaleUtil.getCountdownText(expiryTime, getResources());
        countdownContainer.setBackgroundColor(getResources().getColor(FlashSaleUtil.getBackgroundRes(expiryTime)));
        countdownText.setBackgroundColor(getResources().getColor(FlashSaleUtil.getBackgroundRes(expiryTime)));
        String result = FlashSaleUtil.formatCountdown(expiryTime, getResources(), countdownString);
        countdownText.setText(!countdownString.equals(getResources().getString(R.string.ymad_flash_sale_expiration)) ? String.format(getResources().getString(R.string.sm_countdown_text), result) : result);
    }

    /**
     * The showInfo config flag forces autoplay. Otherwise autoplay follows the global setting:
     * ALWAYS and NO_SETTINGS allow it, and WIFI_ONLY allows it only when the connection isn't
     * mobile-only. connectivityMonitor must already be set.
     */
    private boolean shouldAutoPlay() {
        if (adConfig.showInfo) {
            return true;
        }
        return (AdManager.getInstance().settings.equals(AutoPlayChecker.AutoPlaySetting.ALWAYS) ||
                AdManager.getInstance().settings.equals(AutoPlayChecker.AutoPlaySetting.NO_SETTINGS) ||
                (AdManager.getInstance().settings.equals(AutoPlayChecker.AutoPlaySetting.WIFI_ONLY)) && !connectivityMonitor.isOnlyMobileConnected());
    }

    /**
     * Fits the media to the container width while keeping its aspect ratio. A 1280x720 video in a
     * 1080x1920 container gives adHeight 1080 * 720 / 1280 = 607 (integer division), extra 1313,
     * and topMargin 656 plus the config height. With hideTitle, the config's maxWidth and
     * maxHeight replace the computed size. A source width of zero or less changes nothing.
     */
    public final void resizeAdContainer(int videoWidth, int videoHeight, int containerWidth, int containerHeight,
                                        FrameLayout layoutToSet, RelativeLayout relativeLayout) {
        if (videoWidth > 0) {
            // Compute ratio of original dimensions.
            int adWidth = containerWidth;
            int adHeight = (containerWidth * videoHeight) / videoWidth;
            FrameLayout.LayoutParams frameParams;

            int size = adWidth;
            int extra = containerHeight - adHeight;

            boolean hideTitle = getSMAdPlacementConfig().hideTitle;

            if (hideTitle) {
                frameParams = new FrameLayout.LayoutParams(getSMAdPlacementConfig().maxWidth, getSMAdPlacementConfig().maxHeight);
            } else {
                frameParams = new FrameLayout.LayoutParams(size, adHeight);
            }

            if (hideTitle) {
                if (getSMAdPlacementConfig().fullscreen) {
                    // In fullscreen the max-size frame is centred vertically: container 1920 and
                    // maxHeight 1200 give 360 plus the config height.
                    frameParams.topMargin = (containerHeight - getSMAdPlacementConfig().maxHeight) / 2 + getSMAdPlacementConfig().height;
                } else {
                    frameParams.topMargin = getSMAdPlacementConfig().height;
                }
            } else {
                frameParams.topMargin = extra / 2 + adConfig.height;
            }

            if (relativeLayout != null) {
                // When the config has margins, that same object has its width and height
                // overwritten here, so the config keeps the last computed size.
                ViewGroup.MarginLayoutParams lp = adConfig.margins;
                if (lp == null) {
                    lp = new ViewGroup.MarginLayoutParams(size, adHeight);
                } else {
                    lp.width = size;
                    lp.height = adHeight;
                }

                int topMargin = lp.topMargin;
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(lp);
                // The CTA layout keeps the config's top margin and is shifted down by half the
                // spare height, the same shift the frame gets.
                relativeParams.topMargin = topMargin + extra / 2;
                relativeLayout.setLayoutParams(relativeParams);
            }
            layoutToSet.setLayoutParams(frameParams);

        }
    }

    /**
     * Does nothing without a player, for a non-video card, or while another autoplay manager is
     * playing. True calls mute() and false calls unMute(), and the event's "unmute" flag is the
     * inverse of the argument.
     */
    private void applyMuteState(boolean isUnMuted) {
        if (videoController == null || !isVideoAd ||
                AutoPlayChecker.isOtherAutoPlayManagerPlaying())
            return;

        if (isUnMuted) {
            videoController.mute();
        } else {
            videoController.unMute();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("unmute", !isUnMuted);
        AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_MUTE_BUTTON_TAPPED, AnalyticsConstants.EventTrigger.TAP, params);
    }

    /**
     * Sets the state directly instead of toggling it; because the guards run first, nothing
     * changes, not even the icon, when no video player is active.
     */
    public void setMuteUnmute(boolean isUnmuted) {
        if (videoController == null || !isVideoAd ||
                AutoPlayChecker.isOtherAutoPlayManagerPlaying())
            return;

        // true clears isSoundOn and shows the same icon that a tap to unmute shows, matching the
        // state the mute button leaves.
        if (isUnmuted) {
            if (muteButton != null) {
                muteButton.showUnmuteIcon();
            }
            isSoundOn = false;
        } else {
            if (muteButton != null) {
                muteButton.showMuteIcon();
            }
            isSoundOn = true;
        }
        // After true, isSoundOn is false, so applyMuteState calls unMute() on the player.
        applyMuteState(isSoundOn);
    }

    /**
     * A null poll leaves the previous ad and flags in place and notifies nothing. For a new ad,
     * every flag is recomputed. A panorama waits for its image through checkAdReady. Any other ad
     * notifies at once unless it has an end date within five minutes, or already past, in which
     * case the ad is kept but onLoaded isn't called: 4 minutes left suppresses the callback, 6
     * minutes lets it through.
     */
    public void getAdAndDoCallback() {
        BaseAd baseAd = AdFetcher2.getInstance().pollAd(getAdUnitStringOrDefault());
        if (baseAd != null) {
            this.adUnit = baseAd;
            isVideoAd = this.adUnit.canShow(true);
            isDynamicMoments = this.adUnit.isMultiUnit();
            is360Ad = this.adUnit.isClicked();
            isPlayableMoments = this.adUnit.isIconClicked();
            if (is360Ad) {
                checkAdReady(adUnit);
            } else {
                Long endDate = this.adUnit.getCountdownTime();
                boolean showAdAlways = true;
                if (endDate != null) {
                    long timeLeft = endDate - System.currentTimeMillis();
                    showAdAlways = (timeLeft > TimeUnit.MILLISECONDS.toMillis(5 * 60 * 1000)); // show the ad always if the the expiration time is more than 5 minutes
                }
                if (showAdAlways) {
                    notifyAdReady();
                }
            }
        }
    }

    /**
     * Uses the config title as the unit string and falls back to the manager's configured unitId;
     * it returns null when neither exists.
     */
    private String getAdUnitStringOrDefault() {
        String adUnitString = adConfig.title;
        if (adUnitString == null || adUnitString.isEmpty()) {
            AdManager manager = AdManager.getInstance();
            adUnitString = manager.config != null ? manager.config.unitId : null;
        }
        return adUnitString;
    }

    /**
     * Removing pending runs first keeps a single loop. Every 200 ms the placement's screen Y is
     * compared with the previous value, and the panorama is marked scrolling when it moved, unless
     * the user is touching it or it is in hotspot mode. The loop reschedules itself until
     * onDetachedFromWindow removes its token.
     */
    private void scheduleVisibilityCheck() {
        mainHandler.removeCallbacksAndMessages(visibilityCheckToken);
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                double visibleRatio = AdUtils.getScreenY(SMAdPlacement.this);
                if (!panoController.isTouching && !panoImageView.hotspotMode) {
                    if (lastVisibleRatio == visibleRatio) {
                        visibilityChanged = false;
                    } else {
                        visibilityChanged = true;
                    }
                    panoController.scrollState.isScrolling = visibilityChanged;
                }
                lastVisibleRatio = visibleRatio;
                scheduleVisibilityCheck();
            }
        }, visibilityCheckToken, SystemClock.uptimeMillis() + 200);
    }

    /**
     * Polls every 2000 ms until the panorama image has loaded, then cancels any other queued
     * readiness polls and notifies.
     */
    private boolean checkAdReady(final BaseAd adUnit) {
        boolean ready = ((PanoramaAd) adUnit).imageLoaded;
        if (ready) {
            // Clears the other pending readiness polls on mainHandler; the 200 ms visibility loop
            // keeps running.
            mainHandler.removeCallbacksAndMessages(readyPollToken);
            notifyAdReady();
        } else {
            mainHandler.postAtTime(() -> checkAdReady(adUnit), readyPollToken, SystemClock.uptimeMillis() + 2000);
        }
        return ready;
    }

    /**
     * Without a listener nothing happens. refreshAd and repeated polls also come through here, so
     * a listener may receive onLoaded more than once.
     */
    private void notifyAdReady() {
        if (adReadyListener != null) {
            adReadyListener.onLoaded();
            Log.d(LOG_TAG, "Gave AdReady callback for - " + this);
        }
    }

    /**
     * Precedence is dynamic, then video, then 360, then playable, with image as the fallback, so
     * an ad flagged both dynamic and video is treated as dynamic.
     */
    private AdType getAdType() {
        if (isDynamicMoments) {
            return AdType.DYNAMIC_MOMENTS;
        } else if (isVideoAd) {
            return AdType.VIDEO_AD;
        } else if (is360Ad) {
            return AdType.AD_360;
        } else if (isPlayableMoments) {
            return AdType.PLAYABLE_MOMENTS;
        } else {
            return AdType.IMAGE_AD;
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds under the last-seen key.
     */
    private void recordLastSeenTimestamp() {
        long now = new Date().getTime();
        PrefsStore.getInstance(getContext().getApplicationContext())
                .putLong("key_sponsored_moments_ad_last_seen_timestamp", now);
    }

    @Override
    public String getAdUnitString() {
        return getAdUnitStringOrDefault();
    }

    /**
     * Fetcher callback: polls again and unregisters only once an ad is set, so an empty poll keeps
     * the placement registered for a later notification.
     */
    @Override
    public void onAdReady() {
        getAdAndDoCallback();
        if (adUnit != null) {
            AdFetcher2.getInstance().removeListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Records the last-seen time whenever the layout changes while the card is attached.
        super.onLayout(changed, l, t, r, b);
        if (changed && isAttached) {
            recordLastSeenTimestamp();
        }
    }

    @Override
    public void onAdError(int errorCode) {
        // The listener is told of the error and unregistered only when a listener exists;
        // otherwise the placement stays registered with the fetcher.
        if (null != adReadyListener) {
            adReadyListener.onFailed(errorCode);
            AdFetcher2.getInstance().removeListener(this);
        }
    }

    /**
     * Stops the visibility loop but not readiness polls. For playable moments, the stored maximum
     * dwell time moves into the tracker and the pref is zeroed. Panorama sensor listening stops.
     * Dwell buckets are then reported and reset, and the scroll clock and percentage are cleared
     * so the next attach starts fresh.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(visibilityCheckToken);

        if (isPlayableMoments) {
            PrefsStore prefsStore = PrefsStore.getInstance(appContext);
            long maxDwellTime = prefsStore.getLong("key_playable_moments_max_dwell_time", 0L);
            dwellTimeTracker.timestamp = maxDwellTime;
            dwellTimeTracker.label = adUnit.getUnitId();
            prefsStore.putLong("key_playable_moments_max_dwell_time", 0L);
        }
        if (is360Ad && panoController != null) {
            PanoScrollState scrollState = panoController.scrollState;
            if (scrollState.sensorManager != null) {
                scrollState.sensorManager.unregisterListener(scrollState);
                scrollState.sensorManager = null;
            }
        }
        if (dwellTimeTracker != null) {
            String adId = null;
            if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
                // Dynamic moments report the first creative's id of the CarouselAd, and other
                // kinds report the unit id.
                adId = adUnit != null ? ((CarouselAd) adUnit).getCreativeId(0) : null;
            } else {
                adId = adUnit != null ? adUnit.getUnitId() : null;
            }
            AdType adType = getAdType();
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 0; i < dwellTimeTracker.values.size(); i++) {
                int bucket = i + 1;
                int percentage = dwellTimeTracker.threshold * bucket;
                Log.d(CounterBuffer.TAG, "fireDwellTime perc - " + percentage + " Dwell time - " + String.valueOf(dwellTimeTracker.values.get(i)));
                // Bucket index 0 is reported as "pl1", with milliseconds converted to seconds as
                // text, so 2500 becomes "2.5".
                params.put(String.format("pl%d", Integer.valueOf(bucket)), String.valueOf(dwellTimeTracker.values.get(i).intValue() / 1000.0));
            }
            params.put("ad_id", adId);
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_DWELL_TIME, AnalyticsConstants.EventTrigger.SCROLL, params);
            if (adType.equals(AdType.PLAYABLE_MOMENTS)) {
                HashMap<String, Object> fullScreenParams = new HashMap<>();
                // Playable moments also report the full-screen dwell value and unit id captured
                // above.
                fullScreenParams.put("pl1", dwellTimeTracker.timestamp);
                fullScreenParams.put("ad_id", dwellTimeTracker.label);
                AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME, AnalyticsConstants.EventTrigger.SCROLL, fullScreenParams);
            }
            dwellTimeTracker.resetValues();
        }
        lastPercent = 0;
        lastDwellTimestamp = 0;

        // Pending countdown ticks are dropped only when countdowns are enabled.
        if (AdManager.getInstance().isCountdownEnabled() && countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts the panorama's sensor listening and visibility loop that onDetachedFromWindow
        // stopped, then starts the countdown if the ad qualifies.
        super.onAttachedToWindow();
        if (is360Ad && panoController != null) {
            panoController.scrollState.startListening(getContext());
            scheduleVisibilityCheck();
        }
        if (AdManager.getInstance().isCountdownEnabled() && adUnit != null) {
            Long endDate = adUnit.getCountdownTime();
            // Countdowns are shown only for single-unit ads with an end date, and only with
            // countdowns enabled.
            if (!this.adUnit.isMultiUnit() && endDate != null) {
                LinearLayout countdownContainer = SMAdPlacement.this.findViewById(R.id.sm_countdown_container);
                TextView countdownText = findViewById(R.id.sm_countdown_textview);
                countdownContainer.setVisibility(VISIBLE);
                countdownText.setCompoundDrawables(AdUtils.getSizedDrawable(getContext(), R.drawable.smad_countdown_clock, R.dimen.thirteen_dp), null, null, null);
                countdownText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.five_dp));
                startCountdown(endDate, countdownContainer, countdownText);
            }
        }
    }

    public AdLayoutParams getSMAdPlacementConfig() {
        return adConfig;
    }

    private Map<String, String> getAdditionalBeaconsParams() {
        Map<String, String> params = new HashMap<>();
        // AD_PS is one of two counts, chosen by whether the ad is tracked.
        params.put("AD_PS", String.valueOf(adUnit.isTracked() ? BaseAd.defaultCount : BaseAd.fallbackCount));
        return params;
    }

    private void fireAdBeacons() {
        // Shared by tap and impression paths; dynamic moments never reach it from this class.
        adUnit.setImpression(adConfig, getAdditionalBeaconsParams());
    }

    /**
     * The listener is only stored here; playback callbacks check it for null.
     */
    public void setOnVideoStatusListener(VideoStatusListener videoStatusListener) {
        this.videoStatusListener = videoStatusListener;
    }
}
