/*
 * Sets the ten injected fields of a VideoController from ten javax.inject Providers, following
 * Dagger's MembersInjector contract. A component builds one through create, which only stores the
 * providers, and later calls injectMembers on a controller that already exists. injectMembers asks
 * every provider for a value with get() and passes each value to a static helper that assigns one
 * field. Those helpers can also be called directly to set a single field. The only state the
 * injector holds between calls is the providers themselves.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.MembersInjector;

import android.hardware.display.DisplayManager;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Provider;

/**
 * All ten provider fields are final and set once, so a single injector can be reused for any
 * number of controllers.
 */
public final class VideoController_MembersInjector implements MembersInjector<VideoController> {
    private final Provider<FeatureManager> mFeatureManagerProvider;

    private final Provider<CookieProvider> mOathVideoConfigProvider;

    private final Provider<YAudioManager> mAudioManagerProvider;

    private final Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider;

    private final Provider<ConnectionManager> connectionManagerProvider;

    private final Provider<YVideoErrorCodes> videoStatusCodesProvider;

    private final Provider<LocationProvider> locationProvider;

    private final Provider<DisplayManager> mDisplayManagerProvider;

    private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

    /**
     * Typed as Object, so this provider may supply any value, and the controller field it fills
     * must accept that type.
     */
    private final Provider<Object> mLightraySdkObjectProvider;

    public VideoController_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
            Provider<CookieProvider> mOathVideoConfigProvider, Provider<YAudioManager> mAudioManagerProvider,
            Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
            Provider<ConnectionManager> connectionManagerProvider,
            Provider<YVideoErrorCodes> videoStatusCodesProvider, Provider<LocationProvider> locationProvider,
            Provider<DisplayManager> mDisplayManagerProvider,
            Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
            Provider<Object> mLightraySdkObjectProvider) {
        this.mFeatureManagerProvider = mFeatureManagerProvider;
        this.mOathVideoConfigProvider = mOathVideoConfigProvider;
        this.mAudioManagerProvider = mAudioManagerProvider;
        this.mAdsComscoreLoggerProvider = mAdsComscoreLoggerProvider;
        this.connectionManagerProvider = connectionManagerProvider;
        this.videoStatusCodesProvider = videoStatusCodesProvider;
        this.locationProvider = locationProvider;
        this.mDisplayManagerProvider = mDisplayManagerProvider;
        this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
        this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor, and only forwards them.
     */
    public static MembersInjector<VideoController> create(Provider<FeatureManager> mFeatureManagerProvider,
            Provider<CookieProvider> mOathVideoConfigProvider, Provider<YAudioManager> mAudioManagerProvider,
            Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
            Provider<ConnectionManager> connectionManagerProvider,
            Provider<YVideoErrorCodes> videoStatusCodesProvider, Provider<LocationProvider> locationProvider,
            Provider<DisplayManager> mDisplayManagerProvider,
            Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
            Provider<Object> mLightraySdkObjectProvider) {
        // Each call builds a new injector, and no instance is cached here.
        return new VideoController_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, mAdsComscoreLoggerProvider, connectionManagerProvider, videoStatusCodesProvider, locationProvider, mDisplayManagerProvider, mSapiMediaItemDelegateProvider, mLightraySdkObjectProvider);
    }

    @Override
    public void injectMembers(VideoController instance) {
        // Providers are queried in declaration order, with one get() per field per injection.
        // Whether two controllers receive the same object depends on how each provider is scoped,
        // not on this class. If a get() throws, the fields after it are left unassigned.
        injectMFeatureManager(instance, mFeatureManagerProvider.get());
        injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
        injectMAudioManager(instance, mAudioManagerProvider.get());
        injectMAdsComscoreLogger(instance, mAdsComscoreLoggerProvider.get());
        injectConnectionManager(instance, connectionManagerProvider.get());
        injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
        injectLocationProvider(instance, locationProvider.get());
        injectMDisplayManager(instance, mDisplayManagerProvider.get());
        injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
        injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
    }

    public static void injectMFeatureManager(VideoController instance, FeatureManager mFeatureManager) {
        // Writes the controller field directly, so that field must be visible from this package.
        // The value is stored exactly as given, including null.
        instance.mFeatureManager = mFeatureManager;
    }

    public static void injectMOathVideoConfig(VideoController instance, CookieProvider mOathVideoConfig) {
        instance.mOathVideoConfig = mOathVideoConfig;
    }

    public static void injectMAudioManager(VideoController instance, YAudioManager mAudioManager) {
        instance.mAudioManager = mAudioManager;
    }

    public static void injectMAdsComscoreLogger(VideoController instance,
                                                YAdsComscoreLogger mAdsComscoreLogger) {
        instance.mAdsComscoreLogger = mAdsComscoreLogger;
    }

    public static void injectConnectionManager(VideoController instance,
                                                ConnectionManager connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectVideoStatusCodes(VideoController instance,
                                               YVideoErrorCodes videoStatusCodes) {
        instance.videoStatusCodes = videoStatusCodes;
    }

    public static void injectLocationProvider(VideoController instance,
                                               LocationProvider locationProvider) {
        instance.locationProvider = locationProvider;
    }

    public static void injectMDisplayManager(VideoController instance,
                                                DisplayManager mDisplayManager) {
        instance.mDisplayManager = mDisplayManager;
    }

    public static void injectMSapiMediaItemDelegate(VideoController instance,
                                            MediaItemDelegate mSapiMediaItemDelegate) {
        instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
    }

    public static void injectMLightraySdkObject(VideoController instance,
                                                Object mLightraySdkObject) {
        // Accepts any object because the field is Object-typed, and no check is made on what is
        // passed.
        instance.mLightraySdkObject = mLightraySdkObject;
    }
}
