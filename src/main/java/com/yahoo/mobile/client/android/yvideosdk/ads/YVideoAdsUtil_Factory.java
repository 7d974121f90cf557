/*
 * Builds YVideoAdsUtil instances for Dagger from a thread pool, a feature manager and a connection
 * manager. The providers are stored at construction and resolved only when get is called. Each get
 * call asks all three providers again and builds a new util, so sharing one instance depends on
 * scoping set elsewhere. newYVideoAdsUtil skips the providers and builds a util straight from
 * ready values.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Provider;

public final class YVideoAdsUtil_Factory implements Factory<YVideoAdsUtil> {
  private final Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public YVideoAdsUtil_Factory(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.videoSdkThreadPoolProvider = videoSdkThreadPoolProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public YVideoAdsUtil get() {
    return provideInstance(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil provideInstance(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    // The providers are read in the constructor's parameter order, and each call here produces a
    // distinct YVideoAdsUtil.
    return new YVideoAdsUtil(videoSdkThreadPoolProvider.get(), featureManagerProvider.get(), connectionManagerProvider.get());
  }

  public static YVideoAdsUtil_Factory create(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
      // Same as calling the constructor; no validation is done, so a null provider surfaces only
      // when get runs.
      return new YVideoAdsUtil_Factory(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil newYVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool,
      FeatureManager featureManager, ConnectionManager connectionManager) {
    return new YVideoAdsUtil(videoSdkThreadPool, featureManager, connectionManager);
  }
}
