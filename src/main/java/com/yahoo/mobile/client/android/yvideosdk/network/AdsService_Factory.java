/*
 * Builds AdsService instances for Dagger injection by pairing an ads utility with a background
 * Handler. get() delegates to provideInstance, which pulls a value from each provider on every
 * call. create wraps the two providers into a factory, and newAdsService builds the service
 * straight from values the caller already holds.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

import javax.inject.Provider;

public final class AdsService_Factory implements Factory<AdsService> {
  private final Provider<YVideoAdsUtil> adsUtilProvider;

  private final Provider<Handler> backgroundHandlerProvider;

  public AdsService_Factory(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    this.adsUtilProvider = adsUtilProvider;
    this.backgroundHandlerProvider = backgroundHandlerProvider;
  }

  @Override
  public AdsService get() {
    // No caching happens here, so every call returns a new AdsService.
    return provideInstance(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService provideInstance(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return new AdsService(adsUtilProvider.get(), backgroundHandlerProvider.get());
  }

  public static AdsService_Factory create(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return new AdsService_Factory(adsUtilProvider, backgroundHandlerProvider);
  }

  /**
   * Skips the providers entirely for callers that already have both dependencies in hand.
   */
  public static AdsService newAdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
    return new AdsService(adsUtil, backgroundHandler);
  }
}
