/*
 * Supplies a Boolean by calling LightboxModule.provideIsYCrashManagerAvailable once per get(),
 * with nothing cached between calls.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

public final class LightboxModule_ProvideIsYCrashManagerAvailableFactory implements Factory<Boolean> {
  private final LightboxModule module;

  public LightboxModule_ProvideIsYCrashManagerAvailableFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideInstance(module);
  }

  public static Boolean provideInstance(LightboxModule module) {
    return proxyProvideIsYCrashManagerAvailable(module);
  }

  public static LightboxModule_ProvideIsYCrashManagerAvailableFactory create(LightboxModule module) {
    return new LightboxModule_ProvideIsYCrashManagerAvailableFactory(module);
  }

  /**
   * Returns a primitive boolean, so unlike the other proxies this one has no null check. The value
   * is autoboxed to Boolean when it passes through provideInstance and get().
   */
  public static boolean proxyProvideIsYCrashManagerAvailable(LightboxModule module) {
    return module.provideIsYCrashManagerAvailable();
  }
}
