/*
 * Supplies a String from LightboxModule.provideLightboxVideosMode, asking the module again on each
 * get(). A null return is turned into an exception, so consumers never see null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLightboxVideosModeFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideLightboxVideosModeFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(LightboxModule module) {
    return proxyProvideLightboxVideosMode(module);
  }

  public static LightboxModule_ProvideLightboxVideosModeFactory create(LightboxModule module) {
    return new LightboxModule_ProvideLightboxVideosModeFactory(module);
  }

  public static String proxyProvideLightboxVideosMode(LightboxModule module) {
    // A null return from the module throws a NullPointerException carrying this message. Any
    // non-null String, including an empty one, passes through.
    return Preconditions.checkNotNull(module.provideLightboxVideosMode(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
