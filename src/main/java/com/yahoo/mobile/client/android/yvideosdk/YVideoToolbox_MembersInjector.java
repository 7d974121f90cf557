/*
 * Fills the injectable fields of a YVideoToolbox through Dagger's MembersInjector contract. The
 * eleven providers are stored when the injector is built, and they are asked for values only when
 * injectMembers runs. Each injection call therefore draws its values from the providers at that
 * moment, under whatever scoping they carry. injectMembers first passes ten values to static
 * helpers of VideoController_MembersInjector. It then sets the two fields declared here through
 * this class's own static helpers, which other injection code can also call with values it already
 * has.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.MembersInjector;

import android.hardware.display.DisplayManager;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Provider;

public final class YVideoToolbox_MembersInjector implements MembersInjector<YVideoToolbox> {
  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<CookieProvider> mOathVideoConfigProvider;

  private final Provider<YAudioManager> mAudioManagerProvider;

  private final Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<YVideoErrorCodes> videoStatusCodesProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  /**
   * One provider feeds two targets: the VideoController_MembersInjector helper and
   * injectSapiMediaItemDelegate both take their value from it.
   */
  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider;

  /**
   * Typed as Object, so no compile-time check ties the injected value to any particular class.
   */
  private final Provider<Object> mLightraySdkObjectProvider;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  /**
   * Stores the providers without calling them. A null provider is not rejected here; it only fails
   * when injectMembers calls get on it.
   */
  public YVideoToolbox_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
      Provider<CookieProvider> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider, Provider<YVideoSdk> yVideoSdkProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.mAdsComscoreLoggerProvider = mAdsComscoreLoggerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.locationProvider = locationProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider = mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  /**
   * Static entry point that builds an injector exactly as the constructor does. The argument order
   * must match the constructor's, because several parameters share a type (three of them are
   * providers of different classes but callers could still swap same-typed ones).
   */
  public static MembersInjector<YVideoToolbox> create(Provider<FeatureManager> mFeatureManagerProvider,
      Provider<CookieProvider> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider, Provider<YVideoSdk> yVideoSdkProvider) {
      return new YVideoToolbox_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, mAdsComscoreLoggerProvider, connectionManagerProvider, videoStatusCodesProvider, locationProvider, mDisplayManagerProvider, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider, mLightraySdkObjectProvider, yVideoSdkProvider);
  }

  @Override
  public void injectMembers(YVideoToolbox instance) {
    VideoController_MembersInjector.injectMFeatureManager(instance, mFeatureManagerProvider.get());
    VideoController_MembersInjector.injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
    VideoController_MembersInjector.injectMAudioManager(instance, mAudioManagerProvider.get());
    VideoController_MembersInjector.injectMAdsComscoreLogger(instance, mAdsComscoreLoggerProvider.get());
    VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
    VideoController_MembersInjector.injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
    VideoController_MembersInjector.injectLocationProvider(instance, locationProvider.get());
    VideoController_MembersInjector.injectMDisplayManager(instance, mDisplayManagerProvider.get());
    // get is called on this provider here and again two lines below. Whether both calls yield the
    // same object depends on how that provider is scoped.
    VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider.get());
    VideoController_MembersInjector.injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
    injectSapiMediaItemDelegate(instance, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider.get());
    injectYVideoSdk(instance, yVideoSdkProvider.get());
  }

  /**
   * Writes the field directly with no null check, replacing any earlier value; callers may pass a
   * delegate they already hold instead of going through a provider.
   */
  public static void injectSapiMediaItemDelegate(YVideoToolbox instance,
      MediaItemDelegate sapiMediaItemDelegate) {
    instance.sapiMediaItemDelegate = sapiMediaItemDelegate;
  }

  /**
   * Plain field assignment like the one above, also usable without an injector instance.
   */
  public static void injectYVideoSdk(YVideoToolbox instance, YVideoSdk yVideoSdk) {
    instance.yVideoSdk = yVideoSdk;
  }
}
