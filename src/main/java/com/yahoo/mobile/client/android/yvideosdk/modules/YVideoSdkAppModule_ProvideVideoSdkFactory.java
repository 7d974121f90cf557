/*
 * Supplies Dagger with the YVideoSdk held by a YVideoSdkAppModule. Calls go from get() through
 * provideInstance to proxyProvideVideoSdk, which returns the module's stored instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public YVideoSdk get() {
    return provideInstance(module);
  }

  public static YVideoSdk provideInstance(YVideoSdkAppModule module) {
    return proxyProvideVideoSdk(module);
  }

  public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }

  public static YVideoSdk proxyProvideVideoSdk(YVideoSdkAppModule instance) {
    // The module returns its constructor argument, so every get() returns that same object, and a
    // null one raises a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideVideoSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
