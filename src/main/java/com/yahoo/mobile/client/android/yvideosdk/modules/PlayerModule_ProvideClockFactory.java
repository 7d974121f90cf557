/*
 * Supplies a Clock by calling PlayerModule.provideClock, which builds a new Clock on every call.
 * Each get() therefore returns a distinct instance, and the proxy rejects null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

public final class PlayerModule_ProvideClockFactory implements Factory<Clock> {
  private final PlayerModule module;

  public PlayerModule_ProvideClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideInstance(module);
  }

  public static Clock provideInstance(PlayerModule module) {
    return proxyProvideClock(module);
  }

  public static PlayerModule_ProvideClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvideClockFactory(module);
  }

  public static Clock proxyProvideClock(PlayerModule module) {
    // provideClock always returns a newly built object, so this null check only matters if that
    // method is changed.
    return Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
