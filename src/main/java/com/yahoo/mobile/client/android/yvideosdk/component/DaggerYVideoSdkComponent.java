/*
 * Assembles the video SDK's object graph from two required modules and hands out its shared
 * services. The Builder collects a YVideoSdkAppModule and a CommonModule, and build() passes them
 * to the private constructor. There, initialize() wires one lazily created, cached provider per
 * service, each fed the providers of the services it depends on. The getters and inject methods
 * then read from those providers, so a service is built on its first request and reused for the
 * component's life. plus() opens a per-container child, VideoContainerComponentImpl, which layers
 * its own ads-related providers over the parent's and injects controllers and toolboxes.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.player.VideoCache;
import com.yahoo.mobile.client.android.yvideosdk.AdsController;
import com.yahoo.mobile.client.android.yvideosdk.AdsController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry_Factory;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideAudioManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideCastManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsYCrashManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideLightraySdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideMediaItemDelegateFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSystemClosedCaptionSupportFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideAdsComscoreLoggerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideAdsDelegateFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideBackgroundHandlerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideYvapIdFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetAppFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideAccessibilityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideDisplayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationProviderFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

/**
 * Each instance owns its own set of cached providers, so components made by separate build() calls
 * never share service objects, while everything obtained from one component shares them.
 */
public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
  private Provider<Application> getAppProvider;

  private Provider<Context> getContextProvider;

  private Provider<Object> provideLightraySdkProvider;

  private Provider<FeatureManager> provideFeatureManagerProvider;

  private Provider<YSystemClosedCaptionSupport> provideSystemClosedCaptionSupportProvider;

  private Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

  private Provider<YVideoSdk> provideVideoSdkProvider;

  private Provider<CookieProvider> provideYVideoSdkOptionsProvider;

  private Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<ConnectionManager> connectionManagerProvider;

  private Provider<YVideoAdsUtil> yVideoAdsUtilProvider;

  private Provider<YVideoOkHttp> provideVideoOkHttpProvider;

  private Provider<Boolean> provideIsYCrashManagerProvider;

  private Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private Provider<PopOutManager> popOutManagerProvider;

  private Provider<CastManager> provideCastManagerProvider;

  private Provider<CastPopoutManager> castPopoutManagerProvider;

  private Provider<MediaItemDelegate> provideMediaItemDelegateProvider;

  private Provider<YVideoNetworkUtil> yVideoNetworkUtilProvider;

  /**
   * Held without a type argument; its only use is as the input to SapiService_Factory.create.
   */
  @SuppressWarnings("rawtypes")
  private Provider inputOptionsVideoRequesterFactoryProvider;

  private Provider<SapiService> sapiServiceProvider;

  private Provider<VideoCache> provideVideoCacheManagerProvider;

  private Provider<LocationManager> provideLocationManagerProvider;

  private Provider<FusedLocationProviderClient> providesFusedLocationProviderClientProvider;

  private Provider<LocationProvider> provideLocationProvider;

  private Provider<AccessibilityManager> provideAccessibilityManagerProvider;

  private Provider<DisplayManager> provideDisplayManagerProvider;

  private Provider<YAudioManager> provideAudioManagerProvider;

  /**
   * Reached only through Builder.build(), which has already rejected a missing module, so
   * initialize() can read both module fields without null checks.
   */
  private DaggerYVideoSdkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory's create call receives the current value of the provider
   * fields it depends on, so a field must be assigned before any line that passes it.
   * DoubleCheck.provider wraps each factory so that nothing is built now; the first get() builds
   * the object under a lock and every later get() returns that same object.
   */
  private void initialize(final Builder builder) {
    // Assigned first because most later providers, such as feature manager, error codes,
    // connectivity, location, accessibility, display and audio, take the context provider as an
    // input.
    this.getContextProvider =
        DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(builder.yVideoSdkAppModule));
    this.provideFeatureManagerProvider =
        DoubleCheck.provider(
            CommonModule_ProvideFeatureManagerFactory.create(
                builder.commonModule, getContextProvider));
    this.provideSystemClosedCaptionSupportProvider =
        DoubleCheck.provider(CommonModule_ProvideSystemClosedCaptionSupportFactory.create(builder.commonModule));
    this.provideYVideoErrorCodesProvider =
        DoubleCheck.provider(
            CommonModule_ProvideYVideoErrorCodesFactory.create(
                builder.commonModule, getContextProvider));
    // Must precede the options provider on the next statement, whose factory takes it as its
    // input.
    this.provideVideoSdkProvider =
        DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoSdkFactory.create(builder.yVideoSdkAppModule));
    this.provideYVideoSdkOptionsProvider =
        DoubleCheck.provider(
            CommonModule_ProvideYVideoSdkOptionsFactory.create(
                builder.commonModule, provideVideoSdkProvider));
    // Takes no module or other provider, so the thread pool depends on nothing else in the graph.
    this.videoSdkThreadPoolProvider =
        DoubleCheck.provider(VideoSdkThreadPool_Factory.create());
    this.provideConnectivityManagerProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));
    // The connection manager only needs the system ConnectivityManager, which in turn comes from
    // the app module and the context.
    this.connectionManagerProvider =
        DoubleCheck.provider(ConnectionManager_Factory.create(provideConnectivityManagerProvider));
    // The first getAdsUtil() call resolves this chain: the thread pool, the feature manager from
    // the context, and the connection manager from the ConnectivityManager, which also comes from
    // the context. Every one of these is then cached, so a later getConnectivityManager() returns
    // the same instance used here.
    this.yVideoAdsUtilProvider =
        DoubleCheck.provider(
            YVideoAdsUtil_Factory.create(
                videoSdkThreadPoolProvider, provideFeatureManagerProvider, connectionManagerProvider));
    this.provideVideoOkHttpProvider =
        DoubleCheck.provider(CommonModule_ProvideVideoOkHttpFactory.create(builder.commonModule));
    // A single registry is shared: the same instance reaches PopOutManager, CastPopoutManager and
    // every AutoPlayManager passed to injectInAutoPlayManager.
    this.autoPlayManagerRegistryProvider =
        DoubleCheck.provider(AutoPlayManagerRegistry_Factory.create());
    this.popOutManagerProvider =
        DoubleCheck.provider(
            PopOutManager_Factory.create(
                getContextProvider, autoPlayManagerRegistryProvider, provideFeatureManagerProvider));
    this.provideCastManagerProvider =
        DoubleCheck.provider(CommonModule_ProvideCastManagerFactory.create(builder.commonModule));
    // Built from four inputs, all assigned above: context, the shared registry, the cast manager
    // and the feature manager.
    this.castPopoutManagerProvider =
        DoubleCheck.provider(
            CastPopoutManager_Factory.create(
                getContextProvider,
                autoPlayManagerRegistryProvider,
                provideCastManagerProvider,
                provideFeatureManagerProvider));
    this.provideMediaItemDelegateProvider =
        DoubleCheck.provider(CommonModule_ProvideMediaItemDelegateFactory.create(builder.commonModule));
    this.yVideoNetworkUtilProvider =
        DoubleCheck.provider(YVideoNetworkUtil_Factory.create(provideFeatureManagerProvider));
    // Sits between the options and network-util providers and the SAPI service, so
    // getNetworkHelper() first builds the video SDK, the options, the feature manager and network
    // util, then this requester factory, then the service.
    this.inputOptionsVideoRequesterFactoryProvider =
        DoubleCheck.provider(
            InputOptionsVideoRequesterFactory_Factory.create(
                provideYVideoSdkOptionsProvider, yVideoNetworkUtilProvider));
    this.sapiServiceProvider =
        DoubleCheck.provider(SapiService_Factory.create(inputOptionsVideoRequesterFactoryProvider));
    this.provideVideoCacheManagerProvider =
        DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(builder.yVideoSdkAppModule));
    this.provideLocationManagerProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvideLocationManagerFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));
    this.providesFusedLocationProviderClientProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));
    // Combines the context with both location sources defined just above, the system
    // LocationManager and the fused client, so those two must already be assigned.
    this.provideLocationProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvideLocationProviderFactory.create(
                builder.yVideoSdkAppModule,
                getContextProvider,
                provideLocationManagerProvider,
                providesFusedLocationProviderClientProvider));
    // Placed here rather than at the top because only the Lightray provider on the next statement
    // uses it.
    this.getAppProvider =
        DoubleCheck.provider(YVideoSdkAppModule_GetAppFactory.create(builder.yVideoSdkAppModule));
    this.provideLightraySdkProvider =
        DoubleCheck.provider(CommonModule_ProvideLightraySdkFactory.create(builder.commonModule, getAppProvider));
    this.provideIsYCrashManagerProvider =
        DoubleCheck.provider(CommonModule_ProvideIsYCrashManagerFactory.create(builder.commonModule));
    this.provideAccessibilityManagerProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvideAccessibilityManagerFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));
    this.provideDisplayManagerProvider =
        DoubleCheck.provider(
            YVideoSdkAppModule_ProvideDisplayManagerFactory.create(
                builder.yVideoSdkAppModule, getContextProvider));
    // The audio manager is never exposed by a getter; it is only read when a container injects a
    // VideoController or YVideoToolbox.
    this.provideAudioManagerProvider =
        DoubleCheck.provider(
            CommonModule_ProvideAudioManagerFactory.create(
                builder.commonModule, getContextProvider));
  }

  /**
   * Like the other getters, this builds the object on the first call and returns the cached
   * instance afterward.
   */
  @Override
  public final Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public final FeatureManager getFeatureManager() {
    return provideFeatureManagerProvider.get();
  }

  @Override
  public final YSystemClosedCaptionSupport getClosedCaptionSupport() {
    return provideSystemClosedCaptionSupportProvider.get();
  }

  @Override
  public final YVideoErrorCodes getYVideoErrorCodes() {
    return provideYVideoErrorCodesProvider.get();
  }

  @Override
  public final CookieProvider getYVideoSdkOptions() {
    return provideYVideoSdkOptionsProvider.get();
  }

  @Override
  public final YVideoAdsUtil getAdsUtil() {
    return yVideoAdsUtilProvider.get();
  }

  @Override
  public final YVideoOkHttp getVideoOkHtttp() {
    return provideVideoOkHttpProvider.get();
  }

  @Override
  public final PopOutManager getPopOutManager() {
    return popOutManagerProvider.get();
  }

  @Override
  public final CastPopoutManager getCastPopoutManager() {
    return castPopoutManagerProvider.get();
  }

  @Override
  public final CastManager getCastManager() {
    return provideCastManagerProvider.get();
  }

  @Override
  public final ConnectivityManager getConnectivityManager() {
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public final MediaItemDelegate getMediaItemDelegate() {
    return provideMediaItemDelegateProvider.get();
  }

  @Override
  public final SapiService getNetworkHelper() {
    return sapiServiceProvider.get();
  }

  @Override
  public final VideoCache getVideoCacheManager() {
    return provideVideoCacheManagerProvider.get();
  }

  @Override
  public final YVideoSdk getVideoSdk() {
    return provideVideoSdkProvider.get();
  }

  @Override
  public final VideoSdkThreadPool getVideoSdkThreadPool() {
    return videoSdkThreadPoolProvider.get();
  }

  @Override
  public final LocationProvider getLocationProvider() {
    return provideLocationProvider.get();
  }

  @Override
  public final Object getLightraySdk() {
    return provideLightraySdkProvider.get();
  }

  /**
   * The provider holds a boxed Boolean, which is unboxed into the primitive return value.
   */
  @Override
  public final boolean getIsYCrashManagerAvailable() {
    return provideIsYCrashManagerProvider.get();
  }

  /**
   * Fills fields of an AutoPlayManager made elsewhere, rather than creating one; the same instance
   * may be passed again and simply gets the same cached services a second time.
   */
  @Override
  public final void injectInAutoPlayManager(
      com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager<VideoPresentation>
          autoPlayManager) {
    injectAutoPlayManager(autoPlayManager);
  }

  @Override
  public final AutoPlayManagerRegistry getAutoPlayManagerRegistry() {
    return autoPlayManagerRegistryProvider.get();
  }

  // No members to inject into the delegate.
  @Override
  public final void injectInContinuousPlayPlayDelegate(
      YVideoContinuousPlayDelegate continuousPlayDelegate) {}

  /**
   * Every call makes a fresh child with its own ads providers, so two containers get separate ads
   * delegates and loggers but share the parent's feature manager, SDK, options and other services.
   */
  @Override
  public final VideoContainerComponent plus(VideoContainerModule videoContainerModule) {
    return new VideoContainerComponentImpl(videoContainerModule);
  }

  /**
   * Each get() here may be the first request for that service and so may build it and its
   * dependencies; for example, sapiServiceProvider.get() can trigger the whole chain from SDK
   * options through the requester factory. The registry set here is the same one given to the
   * pop-out managers.
   */
  private AutoPlayManager<VideoPresentation> injectAutoPlayManager(
      AutoPlayManager<VideoPresentation> instance) {
    AutoPlayManager_MembersInjector.injectAutoPlayManagerRegistry(
        instance, autoPlayManagerRegistryProvider.get());

    AutoPlayManager_MembersInjector.injectAccessibilityManager(
        instance, provideAccessibilityManagerProvider.get());

    AutoPlayManager_MembersInjector.injectMDisplayManager(
        instance, provideDisplayManagerProvider.get());

    AutoPlayManager_MembersInjector.injectMConnectivityManager(
        instance, provideConnectivityManagerProvider.get());

    AutoPlayManager_MembersInjector.injectMSapiMediaItemDelegate(
        instance, provideMediaItemDelegateProvider.get());

    AutoPlayManager_MembersInjector.injectMSapiService(instance, sapiServiceProvider.get());

    AutoPlayManager_MembersInjector.injectFeatureManager(
        instance, provideFeatureManagerProvider.get());

    return instance;
  }

  /**
   * Declared as an inner class so that it can read the parent's provider fields through
   * DaggerYVideoSdkComponent.this; its own providers are cached per child instance, not per
   * application.
   */
  final class VideoContainerComponentImpl implements VideoContainerComponent {
    /**
     * Kept so that the module factories below are handed the checked, non-null module.
     */
    private VideoContainerModule videoContainerModule;

    private Provider<YAdsComscoreLogger> provideAdsComscoreLoggerProvider;

    private Provider<Handler> provideBackgroundHandlerProvider;

    private Provider<AdsService> adsServiceProvider;

    private Provider<Integer> provideYvapIdProvider;

    private Provider<YAdsDelegate> yAdsDelegateProvider;

    private Provider<AdsDelegate> provideAdsDelegateProvider;

    private VideoContainerComponentImpl(VideoContainerModule videoContainerModuleParam) {
      initialize(videoContainerModuleParam);
    }

    /**
     * A null module fails at the check before any provider is wired. The providers follow the same
     * ordering rule as the parent: the handler and yvap id providers must be set before the ads
     * service and YAdsDelegate that take them.
     */
    private void initialize(final VideoContainerModule videoContainerModuleParam) {
      this.videoContainerModule = Preconditions.checkNotNull(videoContainerModuleParam);
      // The ads logger reads the parent's feature manager but is cached per container, so each
      // container gets its own logger.
      this.provideAdsComscoreLoggerProvider =
          DoubleCheck.provider(
              VideoContainerModule_ProvideAdsComscoreLoggerFactory.create(
                  this.videoContainerModule, provideFeatureManagerProvider));
      // The background handler is derived from the video SDK provider and the container module, so
      // each container gets its own handler.
      this.provideBackgroundHandlerProvider =
          DoubleCheck.provider(
              VideoContainerModule_ProvideBackgroundHandlerFactory.create(
                  this.videoContainerModule, provideVideoSdkProvider));
      // Mixes scopes: the ads util comes from the parent and is shared, while the handler belongs
      // to this container.
      this.adsServiceProvider =
          DoubleCheck.provider(
              AdsService_Factory.create(yVideoAdsUtilProvider, provideBackgroundHandlerProvider));
      this.provideYvapIdProvider =
          DoubleCheck.provider(
              VideoContainerModule_ProvideYvapIdFactory.create(
                  this.videoContainerModule, provideVideoSdkProvider));
      // Combines the shared feature manager with this container's ads service and yvap id.
      this.yAdsDelegateProvider =
          DoubleCheck.provider(
              YAdsDelegate_Factory.create(
                  provideFeatureManagerProvider, adsServiceProvider, provideYvapIdProvider));
      // The AdsDelegate that controllers receive is whatever the module's factory produces from
      // yAdsDelegateProvider; there is one per container.
      this.provideAdsDelegateProvider =
          DoubleCheck.provider(
              VideoContainerModule_ProvideAdsDelegateFactory.create(
                  this.videoContainerModule, yAdsDelegateProvider));
    }

    /**
     * Each overload forwards to the private injector for that type; the choice is made from the
     * argument's declared type when the call is compiled.
     */
    @Override
    public final void inject(VideoController videoController) {
      injectVideoController(videoController);
    }

    @Override
    public final void inject(YVideoToolbox yVideoToolbox) {
      injectYVideoToolbox(yVideoToolbox);
    }

    @Override
    public final void inject(AdsController adsController) {
      injectAdsController(adsController);
    }

    /**
     * Ten fields are filled in sequence. The ads logger comes from this container and the rest
     * from the parent, so two controllers in one container share every injected object, while
     * controllers in different containers differ only in the logger.
     */
    private VideoController injectVideoController(VideoController instance) {
      VideoController_MembersInjector.injectMFeatureManager(
          instance, DaggerYVideoSdkComponent.this.provideFeatureManagerProvider.get());

      VideoController_MembersInjector.injectMOathVideoConfig(
          instance, DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider.get());

      VideoController_MembersInjector.injectMAudioManager(
          instance, DaggerYVideoSdkComponent.this.provideAudioManagerProvider.get());

      VideoController_MembersInjector.injectMAdsComscoreLogger(
          instance, provideAdsComscoreLoggerProvider.get());

      VideoController_MembersInjector.injectConnectionManager(
          instance, DaggerYVideoSdkComponent.this.connectionManagerProvider.get());

      VideoController_MembersInjector.injectVideoStatusCodes(
          instance, DaggerYVideoSdkComponent.this.provideYVideoErrorCodesProvider.get());

      VideoController_MembersInjector.injectLocationProvider(
          instance, DaggerYVideoSdkComponent.this.provideLocationProvider.get());

      VideoController_MembersInjector.injectMDisplayManager(
          instance, DaggerYVideoSdkComponent.this.provideDisplayManagerProvider.get());

      VideoController_MembersInjector.injectMSapiMediaItemDelegate(
          instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());

      VideoController_MembersInjector.injectMLightraySdkObject(
          instance, DaggerYVideoSdkComponent.this.provideLightraySdkProvider.get());

      return instance;
    }

    /**
     * Applies the same ten VideoController fields in the same order, then two toolbox fields. The
     * media item delegate is passed twice, but because its provider caches, both receive one
     * object.
     */
    private YVideoToolbox injectYVideoToolbox(YVideoToolbox instance) {
      VideoController_MembersInjector.injectMFeatureManager(
          instance, DaggerYVideoSdkComponent.this.provideFeatureManagerProvider.get());

      VideoController_MembersInjector.injectMOathVideoConfig(
          instance, DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider.get());

      VideoController_MembersInjector.injectMAudioManager(
          instance, DaggerYVideoSdkComponent.this.provideAudioManagerProvider.get());

      VideoController_MembersInjector.injectMAdsComscoreLogger(
          instance, provideAdsComscoreLoggerProvider.get());

      VideoController_MembersInjector.injectConnectionManager(
          instance, DaggerYVideoSdkComponent.this.connectionManagerProvider.get());

      VideoController_MembersInjector.injectVideoStatusCodes(
          instance, DaggerYVideoSdkComponent.this.provideYVideoErrorCodesProvider.get());

      VideoController_MembersInjector.injectLocationProvider(
          instance, DaggerYVideoSdkComponent.this.provideLocationProvider.get());

      VideoController_MembersInjector.injectMDisplayManager(
          instance, DaggerYVideoSdkComponent.this.provideDisplayManagerProvider.get());

      VideoController_MembersInjector.injectMSapiMediaItemDelegate(
          instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());

      VideoController_MembersInjector.injectMLightraySdkObject(
          instance, DaggerYVideoSdkComponent.this.provideLightraySdkProvider.get());

      // These last two calls use the toolbox's own injector and set the fields that a plain
      // VideoController does not receive.
      YVideoToolbox_MembersInjector.injectSapiMediaItemDelegate(
          instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());

      YVideoToolbox_MembersInjector.injectYVideoSdk(
          instance, DaggerYVideoSdkComponent.this.provideVideoSdkProvider.get());

      return instance;
    }

    /**
     * The ads controller gets the delegate scoped to this container and the ads util shared across
     * the whole component.
     */
    private AdsController injectAdsController(AdsController instance) {
      AdsController_MembersInjector.injectAdsDelegate(instance, provideAdsDelegateProvider.get());
      AdsController_MembersInjector.injectVideoAdsUtil(
          instance, DaggerYVideoSdkComponent.this.yVideoAdsUtilProvider.get());
      return instance;
    }
  }

  /**
   * Both modules must be supplied before build(); the setters reject null at once, while an unset
   * module is only caught when build() runs.
   */
  public static final class Builder {
    private YVideoSdkAppModule yVideoSdkAppModule;

    private CommonModule commonModule;

    private Builder() {}

    /**
     * Checks the app module before the common module, so if both are missing the exception names
     * the app module. The builder is not cleared, so calling build() again yields a second,
     * independent component over the same modules.
     */
    public final YVideoSdkComponent build() {
      if (yVideoSdkAppModule == null) {
        // The message is the module's canonical class name followed by " must be set".
        throw new IllegalStateException(YVideoSdkAppModule.class.getCanonicalName() + " must be set");
      }
      if (commonModule == null) {
        throw new IllegalStateException(CommonModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerYVideoSdkComponent(this);
    }

    /**
     * Throws at once on null; calling it again replaces the earlier module, and the builder
     * returned allows chained calls.
     */
    public final Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
      this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
      return this;
    }

    /**
     * Same contract as the app-module setter: a null argument fails immediately and a second call
     * overwrites the first.
     */
    public final Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }
  }
}
