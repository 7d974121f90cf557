/*
 * Exposes the crash-manager availability flag as a Factory of Boolean. The module returns a
 * primitive, which is autoboxed on the way out, so no null check is applied.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import androidx.annotation.Nullable;

public final class CommonModule_ProvideIsYCrashManagerFactory implements Factory<Boolean> {
  private final CommonModule module;

  public CommonModule_ProvideIsYCrashManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Nullable
  @Override
  public Boolean get() {
    return provideInstance(module);
  }

  @Nullable
  public static Boolean provideInstance(CommonModule module) {
    return proxyProvideIsYCrashManager(module);
  }

  public static CommonModule_ProvideIsYCrashManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsYCrashManagerFactory(module);
  }

  @Nullable
  public static boolean proxyProvideIsYCrashManager(CommonModule instance) {
    // Each call repeats the class-name lookup inside the module; nothing is memoised.
    return instance.provideIsYCrashManager();
  }
}
