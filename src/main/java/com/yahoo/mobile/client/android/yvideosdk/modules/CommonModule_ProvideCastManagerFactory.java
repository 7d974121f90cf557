/*
 * Wraps provideCastManager as an argument-free Factory: get calls provideInstance, which calls the
 * proxy, and the proxy null-checks the result. Because the module returns
 * CastManager.getInstance(), repeated get calls yield the same object.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

public final class CommonModule_ProvideCastManagerFactory implements Factory<CastManager> {
  private final CommonModule module;

  public CommonModule_ProvideCastManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public CastManager get() {
    return provideInstance(module);
  }

  public static CastManager provideInstance(CommonModule module) {
    return proxyProvideCastManager(module);
  }

  public static CommonModule_ProvideCastManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideCastManagerFactory(module);
  }

  public static CastManager proxyProvideCastManager(CommonModule instance) {
    // A null singleton fails here with a NullPointerException rather than reaching the injection
    // site.
    return Preconditions.checkNotNull(instance.provideCastManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
