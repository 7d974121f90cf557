/*
 * Supplies Dagger with an AdsDelegate by asking a VideoContainerModule to build one from a
 * YAdsDelegate. A call to get() goes to provideInstance, which takes a YAdsDelegate from its
 * provider and passes it to proxyProvideAdsDelegate. That method calls the module and throws a
 * NullPointerException with the shown message if the module returns null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsDelegateFactory implements Factory<AdsDelegate> {
  private final VideoContainerModule module;

  private final Provider<YAdsDelegate> adsDelegateProvider;

  public VideoContainerModule_ProvideAdsDelegateFactory(VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    this.module = module;
    this.adsDelegateProvider = adsDelegateProvider;
  }

  @Override
  public AdsDelegate get() {
    return provideInstance(module, adsDelegateProvider);
  }

  public static AdsDelegate provideInstance(VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    // The provider is asked again on every get(), so whether the same YAdsDelegate is reused is up
    // to that provider.
    return proxyProvideAdsDelegate(module, adsDelegateProvider.get());
  }

  public static VideoContainerModule_ProvideAdsDelegateFactory create(VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    return new VideoContainerModule_ProvideAdsDelegateFactory(module, adsDelegateProvider);
  }

  public static AdsDelegate proxyProvideAdsDelegate(VideoContainerModule instance,
      YAdsDelegate adsDelegate) {
    // A null from the module fails here, so callers of get() never receive a null AdsDelegate.
    return Preconditions.checkNotNull(instance.provideAdsDelegate(adsDelegate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
