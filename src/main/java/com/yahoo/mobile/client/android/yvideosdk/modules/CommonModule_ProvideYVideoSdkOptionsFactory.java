/*
 * Adapts provideYVideoSdkOptions to the Factory interface, binding the SDK's config object under
 * the CookieProvider type. Each get resolves a YVideoSdk from the held provider and hands it to
 * the module, which returns videoSdk.getConfig(). The static proxy throws a NullPointerException
 * if that config is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<com.dratemex.mobile.client.android.core.CookieProvider> {
  private final CommonModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public com.dratemex.mobile.client.android.core.CookieProvider get() {
    return provideInstance(module, yVideoSdkProvider);
  }

  public static com.dratemex.mobile.client.android.core.CookieProvider provideInstance(
      CommonModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    // The YVideoSdk instance comes from the injected provider, not from the
    // YVideoSdk.getInstance() singleton that LightboxModule reads.
    return proxyProvideYVideoSdkOptions(module, yVideoSdkProvider.get());
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, yVideoSdkProvider);
  }

  public static com.dratemex.mobile.client.android.core.CookieProvider proxyProvideYVideoSdkOptions(
      CommonModule instance, YVideoSdk videoSdk) {
    // The result is whatever getConfig returns on the given SDK, checked for null.
    return Preconditions.checkNotNull(instance.provideYVideoSdkOptions(videoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
