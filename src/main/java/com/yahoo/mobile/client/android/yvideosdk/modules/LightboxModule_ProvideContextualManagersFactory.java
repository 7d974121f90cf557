/*
 * Supplies the list of ContextualManager instances by calling
 * LightboxModule.provideContextualManagers with a YVideoSdk fetched from its provider. get()
 * routes through provideInstance, which resolves the SDK, and then through the static proxy, which
 * enforces a non-null list. Neither the SDK nor the list is stored between calls.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideContextualManagersFactory implements Factory<List<ContextualManager>> {
  private final LightboxModule module;

  private final Provider<YVideoSdk> videoSdkProvider;

  public LightboxModule_ProvideContextualManagersFactory(LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    this.module = module;
    this.videoSdkProvider = videoSdkProvider;
  }

  @Override
  public List<ContextualManager> get() {
    return provideInstance(module, videoSdkProvider);
  }

  public static List<ContextualManager> provideInstance(LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    // The SDK is resolved on every call. Its provider decides whether repeated calls share one
    // instance.
    return proxyProvideContextualManagers(module, videoSdkProvider.get());
  }

  public static LightboxModule_ProvideContextualManagersFactory create(LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    return new LightboxModule_ProvideContextualManagersFactory(module, videoSdkProvider);
  }

  public static List<ContextualManager> proxyProvideContextualManagers(LightboxModule module,
      YVideoSdk videoSdk) {
    // A null list from the module causes a NullPointerException here. An empty list passes through
    // unchanged.
    return Preconditions.checkNotNull(module.provideContextualManagers(videoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
