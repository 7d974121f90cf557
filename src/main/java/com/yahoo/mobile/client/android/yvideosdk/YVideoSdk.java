/*
 * Acts as the process-wide entry point of the video SDK, a single eagerly created instance that
 * wires up a dependency component, a per-site config, analytics and ad services, and the app-level
 * callbacks that track players. init drives setup: initialize builds the component and registers
 * activity, network, volume and display listeners once, then the site values are validated and the
 * shared HTTP, ads and player settings are applied. Work that needs the remote feature config runs
 * either right away in init or later in the static config listener, whichever first sees the
 * config loaded; the isInitialized flag keeps it to one of them. Toolboxes, their builders and
 * players are kept in weak maps keyed by container or toolbox, so lifecycle callbacks can destroy
 * them without pinning activities.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.omsdk.OmSdk;
import com.dratemex.mobile.client.android.omsdk.WhiteListHolder;
import com.dratemex.mobile.client.android.core.config.ConfigReadyListener;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.core.config.VideoConfig;
import com.dratemex.mobile.client.android.core.IdentityProvider;
import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.nielsen.NielsenParams;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.VideoCache;
import com.dratemex.mobile.client.android.player.ui.PlayerManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.android.fonts.RobotoFonts;
import com.yahoo.mobile.client.android.OathVideoAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxActivityCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxDisplayChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxNetworkChangeReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxVolumeChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * YVideoSDK is the entry point for further usage of SDK. You just first need to call init method
 * passing your site app context, desired siteId and yvapId.
 */
public class YVideoSdk {

    /**
     * Created during class initialization, so the constructor runs (and starts the background
     * thread) the first time YVideoSdk is touched. It comes before mConfigSetupListener in textual
     * order, so the constructor must not read that listener, which is still null at that point.
     */
    private static final YVideoSdk INSTANCE = new YVideoSdk();

    private static final String TAG = YVideoSdk.class.getSimpleName();

    /**
     * Static and not reset by init, so a provider registered before or after init is visible
     * through any later getVSDKConfigProvider call.
     */
    private static VideoConfig mClientConfigProvider;
    /**
     * Null until initialize runs; its null state is what initialize and init use to tell whether
     * one-time setup has already happened.
     */
    private CookieProvider mConfig;

    /**
     * Held as Object and filled on the background thread by initializeNielsenSdk; it stays null if
     * the library class is absent or construction throws.
     */
    private Object nielsenAnalytics;

    private YVideoSdkComponent mVideoSdkComponent;
    /**
     * Set to true by init when the feature config is already loaded, or otherwise by
     * mConfigSetupListener once loading finishes; both paths run the Nielsen, OMSDK and
     * crash-reporting setup only while it is false.
     */
    private boolean isInitialized = false;

    /**
     * Single background thread whose looper backs mBackgroundHandler; tasks posted there run one
     * after another in posting order.
     */
    private final HandlerThread mBackgroundLooperThread = new HandlerThread("YVideoSDK Background", Process.THREAD_PRIORITY_BACKGROUND);
    private Looper            mBackgroundLooper;
    private Handler           mBackgroundHandler;

    private List<ContextualManager> contextualManagers = new ArrayList<>();

    private boolean castInitialized;

    private SnoopyManager snoopyManager;

    /**
     * Maps a container ViewGroup to the toolbox shown in it; keys are weak and the value is
     * wrapped in a WeakReference, so the map itself keeps neither the container nor the toolbox
     * alive.
     */
    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;

    private LightboxToolbarModule lightboxToolbarModule;

    /**
     * Builder that loaded each toolbox, keyed weakly by the toolbox and handed to
     * YToolboxActivityCallbacks together with the other two maps.
     */
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;

    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;

    /**
     * Toolboxes that the network, volume and display receivers act on; registerPlayer and
     * unregisterPlayer maintain it.
     */
    private final WeakCopyOnWriteList<YVideoToolbox> mManagedPlayers;

    private SapiClientConfig mSapiMediaItemProviderConfig;

    /**
     * Identity values kept for mConfigSetupListener, which initializes Nielsen with them when the
     * config finishes loading after init returned.
     */
    private IdentityProvider analyticsConfig;

    private YVideoSdk() {
        Log.debug("XXX", "YVideoSDK constructor for" + this);

        mToolboxInstances = new WeakHashMap<>();
        mToolboxLoaders = new WeakHashMap<>();
        mToolboxPlayers = new WeakHashMap<>();
        mManagedPlayers = new WeakCopyOnWriteList<>();

        mBackgroundLooperThread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler below is never built on a null looper.
        mBackgroundLooper = mBackgroundLooperThread.getLooper();
        mBackgroundHandler = new Handler(mBackgroundLooper);
    }

    // Intentionally empty.
    private void assertExoplayerUpdates() {
    }

    /**
     * All four conditions must hold: the Nielsen feature flag, a non-null identity, and non-empty
     * visitor and advertising ids. The flag is read first, so this needs the component to exist
     * even when config is null.
     */
    private boolean shouldInitializeNielsenSdk(final IdentityProvider config) {
        return getFeatureManager().config.isNielsenEnabled() &&
                config != null &&
                !TextUtils.isEmpty(config.getVisitorId()) &&
                !TextUtils.isEmpty(config.getAdvertisingId());
    }

    /**
     * Method to return singleton instance of YVideoSDK class
     *
     * @return an instance of YVideoSdk singleton
     */
    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Method to initialize the VideoSDK along with receiving parameters from the client
     *
     * @param app Application instance
     * @param siteId receiving site id for any particular client
     * @param yvapId receiving YVAP id for subscribed client
     * @param devType receiving devType of any particular client
     * @param analyticsConfig analytics configuration, may be null
     */
    public void init(final Application app, final String siteId, final int yvapId, final String devType, final IdentityProvider analyticsConfig) throws IllegalArgumentException {
        // Stored before the re-init guard, so even a repeated call replaces the identity the
        // config listener will later use.
        this.analyticsConfig = analyticsConfig;

        if (isInitialized) {
            // A repeated call after setup completed is ignored apart from this warning; the new
            // siteId, yvapId and devType are not applied.
            logWarningOnConsole("VideoSDK already initialized, trying to re-init with siteId=" + siteId + ", yvapId=" + yvapId + ", devType=" + devType);
            return;
        }

        // Captured before initialize, because initialize itself fills mConfig. Example: a first
        // init with an empty siteId builds everything and then throws in assertMandatoryFields; a
        // second call with valid values finds setupDone true, initialize skips its block, and the
        // values reach the config only through applySettings below.
        final boolean setupDone = mConfig != null;
        initialize(app, siteId, yvapId, devType);

        // Throws IllegalArgumentException on the first invalid value, after initialize already
        // ran, so a failed call still leaves the component and receivers in place.
        assertMandatoryFields(siteId, yvapId, devType);

        // initialize skips its settings when setup already ran, so apply the validated values here.
        if (setupDone) {
            applySettings(siteId, yvapId, devType);
        }

        assertExoplayerUpdates();

        // When the feature config is not yet loaded, this block is skipped and the same work is
        // done by mConfigSetupListener.onComplete once loading finishes.
        if (getFeatureManager().config.isConfigLoaded()) {
            isInitialized = true;
            initializeNielsenSdk(analyticsConfig);
            initializeOMSDK();

            // Writes the shared default PlayerConfig, so every player built from it afterwards
            // inherits the crash-reporting setting.
            PlayerConfig.DEFAULT.crashReportingEnabled = getYCrashManagerAvailable();
        }

        // Replaces any module passed to registerLightboxToolbarModule before init with an empty
        // one, so a custom module must be registered after init returns.
        lightboxToolbarModule = new LightboxToolbarModule(Collections.emptyList());

        mSapiMediaItemProviderConfig = SapiClientConfig.getInstance();
        // Must run before SapiOkHttp.init and before the PlayerManager client below, since both
        // take their HTTP client from this config. A null Lightray SDK (feature off) is passed on
        // as false.
        mSapiMediaItemProviderConfig.init(getFeatureManager(), getConfig(), getLightraySdk() != null, "7.28.2", getBackgroundHandler());
        SapiOkHttp.init(mSapiMediaItemProviderConfig);

        // init yahoo player analytics
        OathVideoAnalyticsConfig config = OathVideoAnalyticsConfig.builder().setAppName(siteId).setHostName(getFeatureManager().config.getLogVideoHost()).build();
        // Installs a PlayerManager configurer that attaches an analytics listener to each player
        // configured from now on, tagged with the siteId and the log host from the feature config.
        setOathPlayerUiAnalytics(config);

        PlayerManager.INSTANCE.httpClient = SapiOkHttp.getInstance().getClient();


        // Ad bootstrap metadata is derived from the component's context, so this relies on
        // buildComponentAndInject having run inside initialize.
        VideoAdsSDK.bootstrapSDK(mVideoSdkComponent.getAdsUtil().
                createVideoAdBootStrapMetadataFromInitData(mVideoSdkComponent.getContext()));

        VideoAdsSDK.setPlaybackTracker(YPlaybackTracker.getInstance());
        VideoAdsSDK.setConfig(getConfig());

        RobotoFonts.setCustomFontsEnabled(true);
    }

    /**
     * Same as the five-argument init with no identity provider, which leaves Nielsen uninitialized
     * because initializeNielsenSdk requires a non-null identity.
     */
    public void init(final Application appContext, final String siteId, final int yvapId, final String devType) throws IllegalArgumentException {
        init(appContext, siteId, yvapId, devType, null);
    }

    public static void registerVSDKConfigProvider(final VideoConfig clientConfigProvider) {
        mClientConfigProvider = clientConfigProvider;
    }

    public VideoConfig getVSDKConfigProvider() {
        return mClientConfigProvider;
    }

    /**
     * Initializes casting at most once: skipped when the manager is missing, already has a cast
     * context, casting is disabled by feature flag, or castInitialized was set by an earlier call.
     */
    public void initializeCastManager(final Context context) {
        CastManager castManager = CastManager.getInstance();
        if (castManager != null && !castManager.hasCastContext()
                && getFeatureManager().isCastEnabled() && !castInitialized) {
            Log.debug(TAG, "Initialize cast");
            castInitialized = true;
            castManager.initialize(context);
        }
    }

    /**
     * Reuses the existing OmSdk instance when activated, otherwise creates one from the component
     * context, then loads the whitelist. Exceptions are logged and swallowed so SDK setup
     * continues, and the elapsed time is logged either way.
     */
    public void initializeOMSDK() {
        Log.debug(TAG, "Initializing OMSDK");
        long start = System.currentTimeMillis();
        try {
            Context context = mVideoSdkComponent.getContext();

            if (OmSdk.isActivated()) {
                OmSdk omsdk = OmSdk.instance;
            } else {
                OmSdk.instance = new OmSdk(context);
            }
            setupOMSDKWhitelist();
        } catch (RuntimeException e) {
            Log.warn(TAG, "Unable to load Nielsen", e);
        } catch (Exception e) {
            Log.warn(TAG, "Unable to load Nielsen", e);
        }
        long end = System.currentTimeMillis();
        long total = end - start;
        Log.debug(TAG, "init omsdk time ms =" + total);

    }

    private void setupOMSDKWhitelist() {
        android.util.Log.d(TAG, "setting up OMSDKWhitelist: ");

        // set up whitelist for feature flags
        if (getFeatureManager() != null) {
            // The feature config holds the whitelist as JSON text; the parsed list replaces the
            // feature manager's featureFlags.
            setParsedWhitelist(getParsedWhitelistFromJson(getFeatureManager().config.getOmsdkWhitelist()));
        }
    }

    private void setParsedWhitelist(List<String> featureFlags) {
        getFeatureManager().featureFlags = featureFlags;
    }

    /**
     * Parses the text with Gson into a WhiteListHolder and returns its whiteList field as is.
     */
    private List<String> getParsedWhitelistFromJson(String featureWhitelist) {
        // the whitelist arrives from the feature manager as raw json data
        Gson gson = new Gson();

        WhiteListHolder whiteListHolder = gson.fromJson(featureWhitelist, WhiteListHolder.class);

        return whiteListHolder.whiteList;
    }

    /**
     * Returns at once; creation happens on the background thread. Because tasks there run
     * sequentially, the null check inside the task means repeated calls create at most one
     * analytics object.
     */
    public void initializeNielsenSdk(final IdentityProvider config) {
        if (config != null && shouldInitializeNielsenSdk(config)) {

            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.debug(TAG, "Initialize nielsenSdk");
                    if (nielsenAnalytics == null) {
                        try {
                            // fails with ClassNotFoundException when the Nielsen library is missing
                            Class.forName("com.dratemex.mobile.client.android.nielsen.NielsenAnalytics");

                            // The builder takes the advertising id as app id, the visitor id as
                            // app name and the session id as app version, all read from the passed
                            // identity when the task runs.
                            nielsenAnalytics = new NielsenAnalytics(mVideoSdkComponent.getContext(), NielsenParams.builder()
                                    .setAppId(config.getAdvertisingId())
                                    .setAppName(config.getVisitorId())
                                    .setAppVersion(config.getSessionId())
                                    .build(), new NielsenAnalytics.EventListener() {
                                @Override
                                public void onEvent(Map<String, String> event) {
                                    // Events from the analytics object are only logged in debug
                                    // output.
                                    Log.debug(TAG, "Nielsen: " + event.toString());
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            Log.warn(TAG, "Unable to load Nielsen, lib missing.", e);
                        } catch (RuntimeException e) {
                            Log.warn(TAG, "Unable to load Nielsen", e);
                        } catch (Exception e) {
                            Log.warn(TAG, "Unable to load Nielsen", e);
                        }
                    }
                }
            });
        } else {
            Log.debug(TAG, "nielsen analytics not initialized");
        }
    }

    /**
     * Log warning on console
     *
     * @param message text to log
     */
    private void logWarningOnConsole(String message) {
        Log.warn(TAG, message);
    }

    /**
     * Log Warning Code
     *
     * @param siteId - site id that a client would be using
     * @param message warning message
     * @param errorCode error code
     */
    private void logWarning(final String siteId, final String message, final String errorCode) {
        // Builds the default parameters for the warning event: an event tag and the site id being
        // validated, not the one stored in mConfig.
        SnoopyManager.DefaultVideoParamProvider provider = new SnoopyManager.DefaultVideoParamProvider() {
            @Override
            public SnoopyManager.ParamBuilder getDefaultParams() {
                return SnoopyManager.ParamBuilder.newInstance()
                        .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                        .withParam(SnoopyManager.Params.SITE, siteId);
            }
        };
        // Before initialize has built the component and snoopyManager the warning is dropped
        // silently; failWith still throws regardless.
        if (mVideoSdkComponent != null && getSnoopyManager() != null) {
            getSnoopyManager().logWarn(provider.getDefaultParams(), String.valueOf(errorCode), message);
        }
    }

    /**
     * Accessor to get YVideoSdkComponent
     *
     * @return up-to-date YVideoSdkComponent object
     */
    public YVideoSdkComponent component() {
        return mVideoSdkComponent;
    }

    /**
     * Get access to YVideoErrorCodes component
     *
     * @return error codes component instance
     */
    public YVideoErrorCodes getYVideoErrorCodes() {
        return mVideoSdkComponent
                .getYVideoErrorCodes();
    }

    /**
     * Get access to FeatureManager component
     *
     * @return feature manager component instance
     */
    public FeatureManager getFeatureManager() {
        // Requires the component built by initialize or set through setComponent; before either,
        // mVideoSdkComponent is null and every getter that delegates to it fails.
        return mVideoSdkComponent
                .getFeatureManager();
    }

    /**
     * Get access to the Lightray SDK component
     *
     * @return Lightray SDK instance, or null when disabled
     */
    public Object getLightraySdk() {
        // A disabled Lightray feature yields null even when the component could supply an
        // instance.
        if (!getFeatureManager().config.isLightrayEnabled()) {
            return null;
        } else {
            return mVideoSdkComponent
                    .getLightraySdk();
        }
    }

    /**
     * Tells whether CrashManager is available
     *
     * @return true if CrashManager is enabled and available
     */
    public boolean getYCrashManagerAvailable() {
        // Both the feature flag and the component's availability check must be true; the flag is
        // read first.
        if (!getFeatureManager().config.isYcrashEnabled()) {
            return false;
        } else {
            return mVideoSdkComponent
                    .getIsYCrashManagerAvailable();
        }
    }

    /**
     * Get access to Snoopy component
     *
     * @return Snoopy instance
     */
    public SnoopyManager getSnoopyManager() {
        return snoopyManager;
    }

    /**
     * Get access to VideoOkHttp component
     *
     * @return videoOkHttp instance
     * @see SapiOkHttp instead
     */
    @Deprecated
    public YVideoOkHttp getVideoOkHttp() {
        return mVideoSdkComponent
                .getVideoOkHtttp();
    }

    /**
     * Get access to ClosedCaption Support
     *
     * @return ClosedCaption support instance
     */
    public YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return mVideoSdkComponent
                .getClosedCaptionSupport();
    }

    /**
     * Get access to the media item delegate
     *
     * @return media item delegate instance
     */
    public MediaItemDelegate getMediaItemDelegate() {
        // The component returns an untyped value that is cast here; a value of another type fails
        // with ClassCastException.
        return (MediaItemDelegate) mVideoSdkComponent
                .getMediaItemDelegate();
    }

    /**
     * Get access to Network Helper component
     *
     * @return networkHelper instance
     */
    @Deprecated
    public SapiService getNetworkHelper() {
        return mVideoSdkComponent
                .getNetworkHelper();
    }

    /**
     * Get access to Video Cache Manager
     *
     * @return videoCacheManager instance
     */
    public VideoCache getVideoCacheManager() {
        return mVideoSdkComponent
                .getVideoCacheManager();
    }

    void buildComponentAndInject(final Application app) {
        // The shared static mConfigSetupListener is handed to CommonModule, which is how
        // config-load completion reaches this singleton.
        mVideoSdkComponent = DaggerYVideoSdkComponent.builder()
                .yVideoSdkAppModule(new YVideoSdkAppModule(YVideoSdk.this, app))
                .commonModule(new CommonModule(mConfigSetupListener))
                .build();
    }

    @VisibleForTesting
    void init(final Application appContext) {
        // Test entry point that runs only the one-time setup with fixed site values and a null
        // devType, skipping the validation and service setup done in init.
        initialize(appContext, "testSite", 0, null);
    }

    /** Gives the config these settings and an analytics manager named after the site. */
    private void applySettings(final String siteId, final int yvapId, final String devType) {
        // Updates the existing config and replaces snoopyManager with a new one built from the
        // siteId and the current feature-config log host.
        mConfig.updateSettings(siteId, yvapId, devType);
        snoopyManager = new SnoopyManager(OathVideoAnalyticsConfig.builder().setAppName(siteId).setHostName(getFeatureManager().config.getLogVideoHost())
                .build());
    }

    @VisibleForTesting
    void initialize(final Application app, final String siteId, final int yvapId, final String devType) {
        // Runs its body only once per process; later calls, including a second init, do nothing
        // here because mConfig stays set.
        if (mConfig == null) {
            buildComponentAndInject(app);

            // Placed after the component is built, since the crash-manager check reads the feature
            // manager from it.
            setYCMTags();

            mConfig = new CookieProvider(app.getApplicationContext(), 1);
            // logWarning reports nothing until this has run.
            applySettings(siteId, yvapId, devType);

            /** Register ActivityLifeCycle handler to track state of toolbox attached to a activity
             * This helps in destroying a toolbox without knowing which activity has already been
             * destroyed */
            app.registerActivityLifecycleCallbacks(new YToolboxActivityCallbacks(mToolboxInstances, mToolboxLoaders, mToolboxPlayers));

            /** Register Broadcast receiver to receive network monitoring events */
            app.registerReceiver(new YToolboxNetworkChangeReceiver(mManagedPlayers.iteratorStrong()), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            /** Register Broadcast receiver to receive volume change events */
            app.registerReceiver(new YToolboxVolumeChangedReceiver(mManagedPlayers.iteratorStrong()), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

            ((DisplayManager)app.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE)).
                    registerDisplayListener(new YToolboxDisplayChangedReceiver(mManagedPlayers.iteratorStrong()), null);

            // Pop-out managers come from the component built a few lines earlier and follow
            // activity lifecycles from then on.
            app.registerActivityLifecycleCallbacks(component().getPopOutManager());
            app.registerActivityLifecycleCallbacks(component().getCastPopoutManager());
        }
    }

    /**
     * Tags crash reports with the SDK version only when crash reporting is enabled and available.
     */
    private void setYCMTags() {
        if (getYCrashManagerAvailable()) {
            Map<String, String> tags = new HashMap<>();
            tags.put("vsdk-version", "7.28.2");
            YCrashManager.setTags(tags);
        }
    }

    public Looper getBackgroundLooper() {
        return mBackgroundLooper;
    }

    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    /**
     * Updates only the config, unlike applySettings, so the analytics manager keeps the site it
     * was created with; mConfig must already exist.
     */
    public void setAppConfiguration(final String siteId, final int yvapId, final String devType) {
        mConfig.updateSettings(siteId, yvapId, devType);
    }

    public YVideoPlayerBuilder loadVideoWithInputOptions(final InputOptions inputOptions) {
        return new YVideoPlayerBuilder(this, inputOptions);
    }

    public YVideoPlayerBuilder loadVideoWithState(@NonNull final YVideoState videoState, final String siteId) {
        return new YVideoPlayerBuilder(this, videoState, siteId);
    }

    /**
     * Checks devType, then siteId, then yvapId, each failure throwing through failWith, so only
     * the first failing check is reported. Example: devType "" and siteId "" throws with "Failed
     * to load video with reason: Invalid devType: " and code "29"; the siteId check is never
     * reached.
     */
    private void assertMandatoryFields(final String siteId, final int yvapId, final String devType) throws IllegalArgumentException {
        StringBuffer errorMsg = new StringBuffer("Failed to load video with reason: ");
        if (TextUtils.isEmpty(devType)) {
            errorMsg.append("Invalid devType: ").append(devType);
            failWith(siteId, errorMsg.toString(), "29");
        }

        if (TextUtils.isEmpty(siteId)) {
            errorMsg.append("Invalid siteId: ").append(siteId);
            failWith(siteId, errorMsg.toString(), "28");
        }

        if (yvapId == 0) {
            errorMsg.append("Invalid yvapId: ").append(yvapId);
            failWith(siteId, errorMsg.toString(), "26");
        }
    }

    /**
     * Reports the warning when analytics is available and then always throws with the same
     * message.
     */
    void failWith(final String siteId, final String errorMsg, final String errorCode) throws IllegalArgumentException {
        logWarning(siteId, errorMsg, errorCode);
        throw new IllegalArgumentException(errorMsg);
    }

    /**
     * Returns null both when the container has no entry and when its toolbox has already been
     * collected.
     */
    YVideoToolboxWithActivity getContainerToolbox(final ViewGroup parent) {
        WeakReference<YVideoToolboxWithActivity> weakReferenceToolbox = mToolboxInstances.get(parent);
        return weakReferenceToolbox != null ? weakReferenceToolbox.get() : null;
    }

    /**
     * Destroys the toolbox still shown in this container and drops it from all three maps; if the
     * entry is missing or already collected, nothing is removed.
     */
    void cleanupPreviousInstanceFrom(final ViewGroup parent) {
        WeakReference<YVideoToolboxWithActivity> weakReferenceToolbox = mToolboxInstances.get(parent);
        YVideoToolboxWithActivity toolbox = weakReferenceToolbox != null ? weakReferenceToolbox.get() : null;
        if (toolbox != null) {
            toolbox.destroy();
            mToolboxInstances.remove(parent);
            mToolboxLoaders.remove(toolbox);
            mToolboxPlayers.remove(toolbox);
        }
    }

    void registerPlayer(final YVideoToolbox toolbox) {
        // Removing before adding means registering the same toolbox twice ends with a single add
        // following its removal.
        mManagedPlayers.removeStrong(toolbox);
        mManagedPlayers.addStrong(toolbox);
    }

    void unregisterPlayer(final YVideoToolbox toolbox) {
        mManagedPlayers.removeStrong(toolbox);
    }

    /**
     * Records the container's toolbox and also adds it to the managed players reached by the
     * system-event receivers.
     */
    void registerToolboxWith(final ViewGroup parent, final YVideoToolboxWithActivity toolbox) {
        mToolboxInstances.put(parent, new WeakReference<>(toolbox));
        registerPlayer(toolbox);
    }

    void registerToolboxLoader(final YVideoToolboxWithActivity toolbox, final YVideoPlayerBuilder builder) {
        mToolboxLoaders.put(toolbox, builder);
    }

    void registerToolboxPlayer(final YVideoToolboxWithActivity toolbox, final YVideoPlayer player) {
        mToolboxPlayers.put(toolbox, player);
    }

    YVideoPlayerBuilder getToolboxBuilder(final YVideoToolboxWithActivity toolbox) {
        return mToolboxLoaders.get(toolbox);
    }

    YVideoPlayer getToolboxPlayer(final YVideoToolboxWithActivity toolbox) {
        return mToolboxPlayers.get(toolbox);
    }

    /**
     * Registers the contextual managers to use.
     *
     * @param contextualManagers list of contextual managers to use.
     */
    public void registerContextualManagers(final List<ContextualManager> contextualManagers) {
        // Stores an unmodifiable view of the caller's list, so later changes the caller makes to
        // that list remain visible here; a null list throws NullPointerException.
        this.contextualManagers = Collections.unmodifiableList(contextualManagers);
    }

    public List<ContextualManager> getContextualManagers() {
        return contextualManagers;
    }

    @VisibleForTesting
    public CookieProvider getConfig() {
        return mConfig;
    }


    public Object getNielsenAnalytics() {
        return nielsenAnalytics;
    }

    @VisibleForTesting
    public void setComponent(final YVideoSdkComponent component) {
        mVideoSdkComponent = component;
    }

    @VisibleForTesting
    void setSnoopyManager(SnoopyManager snoopyManager) {
        this.snoopyManager = snoopyManager;
    }

    @VisibleForTesting
    void setConfig(final CookieProvider config) {
        mConfig = config;
    }

    public PopOutManager getPopOutManager() {
        return mVideoSdkComponent.getPopOutManager();
    }

    public CastPopoutManager getCastPopoutManager() {
        return mVideoSdkComponent.getCastPopoutManager();
    }

    @VisibleForTesting
    WeakCopyOnWriteList<YVideoToolbox> getManagedPlayers() {
        return mManagedPlayers;
    }

    /**
     * Static, so it can be handed to the component module before any instance state is involved;
     * it always acts on the singleton through getInstance.
     */
    private static ConfigReadyListener mConfigSetupListener = new ConfigReadyListener() {
        @Override
        public void onComplete() {
            Log.debug("XXX", "YVideoSDK onCompleted entered. getFeatureManager().isConfigFinished()=" + getInstance().getFeatureManager().config.isConfigLoaded() + " !isInitialized=" + !getInstance().isInitialized);
            // Acts only once the config is loaded and init's path has not already run the setup,
            // so Nielsen, OMSDK and crash reporting are set up once whichever side sees the config
            // first.
            if (getInstance().getFeatureManager().config.isConfigLoaded()
                    && !getInstance().isInitialized) {
                getInstance().isInitialized = true; // set boolean first, so that we don't invoke this later.
                // Passes the current config to the ads SDK, which init also does directly; this
                // keeps the ads SDK current when loading finishes later.
                VideoAdsSDK.setConfig(getInstance().getConfig());
                getInstance().initializeNielsenSdk(getInstance().analyticsConfig);
                getInstance().initializeOMSDK();
                PlayerConfig.DEFAULT.crashReportingEnabled = getInstance().getYCrashManagerAvailable();
            }
        }
    };

    public void registerLightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
        this.lightboxToolbarModule = lightboxToolbarModule;
    }

    public LightboxToolbarModule getLightboxToolbarModule() {
        return lightboxToolbarModule;
    }

    /**
     * A null config removes the PlayerManager configurer, so players configured afterwards get no
     * analytics listener.
     */
    public void setOathPlayerUiAnalytics(@Nullable OathVideoAnalyticsConfig config) {
        if (config == null) {
            PlayerManager.INSTANCE.configurer = null;
        } else {
            PlayerManager.INSTANCE.configurer = new OathAnalyticsPlayerConfigFactory(config);
        }
    }

    public void setPlayerUiConcurrentVideoPlayback(boolean bool) {
        // Writes the shared PlayerManager flag, affecting every player it manages rather than a
        // single one.
        PlayerManager.INSTANCE.suppressAutoPause = bool;
    }

    /**
     * Attaches Oath video analytics to each configured player.
     */
    static class OathAnalyticsPlayerConfigFactory implements PlayerManager.PlayerConfigurer {
        private final OathVideoAnalyticsConfig config;
        private OathAnalyticsPlayerConfigFactory(OathVideoAnalyticsConfig config) {
            this.config = config;
        }
        @Override
        public void onConfigurePlayer(VdmsPlayer vdmsPlayer) {
            vdmsPlayer.addPlayerListener(new OathVideoAnalytics(config));
        }
    }

}
