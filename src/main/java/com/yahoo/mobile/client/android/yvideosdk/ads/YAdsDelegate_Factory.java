/*
 * Builds YAdsDelegate instances for Dagger from a feature manager, an ads service and a yvapid
 * value. get creates a new delegate on every call; the container scope on YAdsDelegate is applied
 * by the surrounding component, not here. newYAdsDelegate builds one directly from plain values,
 * without providers.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import javax.inject.Provider;

public final class YAdsDelegate_Factory implements Factory<YAdsDelegate> {
  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<Integer> yvapidProvider;

  public YAdsDelegate_Factory(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    this.featureManagerProvider = featureManagerProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.yvapidProvider = yvapidProvider;
  }

  @Override
  public YAdsDelegate get() {
    return provideInstance(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate provideInstance(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    // The Integer from yvapidProvider is unboxed to int for the constructor, so a provider that
    // returns null throws NullPointerException here.
    return new YAdsDelegate(featureManagerProvider.get(), adsServiceProvider.get(), yvapidProvider.get());
  }

  public static YAdsDelegate_Factory create(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
      return new YAdsDelegate_Factory(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate newYAdsDelegate(FeatureManager featureManager, AdsService adsService,
      int yvapid) {
    return new YAdsDelegate(featureManager, adsService, yvapid);
  }
}
