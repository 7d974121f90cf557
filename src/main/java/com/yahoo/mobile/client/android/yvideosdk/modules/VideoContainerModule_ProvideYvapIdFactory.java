/*
 * Supplies Dagger with an Integer that a VideoContainerModule computes from the YVideoSdk. A call
 * to get() goes to provideInstance, which asks the YVideoSdk provider and passes the result to
 * proxyProvideYvapId.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideYvapIdFactory implements Factory<Integer> {
  private final VideoContainerModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideYvapIdFactory(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Integer get() {
    return provideInstance(module, yVideoSdkProvider);
  }

  public static Integer provideInstance(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    // The int returned by proxyProvideYvapId is autoboxed here into the Integer that get() hands
    // back.
    return proxyProvideYvapId(module, yVideoSdkProvider.get());
  }

  public static VideoContainerModule_ProvideYvapIdFactory create(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideYvapIdFactory(module, yVideoSdkProvider);
  }

  /**
   * The module returns a primitive int, so there is no null check here, unlike the factories that
   * return objects.
   */
  public static int proxyProvideYvapId(VideoContainerModule instance, YVideoSdk yVideoSdk) {
    return instance.provideYvapId(yVideoSdk);
  }
}
