/*
 * Supplies a PlaybackStallMonitor by calling PlayerModule.providePlaybackClock. That method builds
 * a new monitor from the module's stored player and config on each call, so every get() returns a
 * separate monitor. The proxy rejects a null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.PlaybackStallMonitor;

public final class PlayerModule_ProvidePlaybackClockFactory implements Factory<PlaybackStallMonitor> {
  private final PlayerModule module;

  public PlayerModule_ProvidePlaybackClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public PlaybackStallMonitor get() {
    return provideInstance(module);
  }

  public static PlaybackStallMonitor provideInstance(PlayerModule module) {
    return proxyProvidePlaybackClock(module);
  }

  public static PlayerModule_ProvidePlaybackClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvidePlaybackClockFactory(module);
  }

  public static PlaybackStallMonitor proxyProvidePlaybackClock(PlayerModule module) {
    // providePlaybackClock returns a newly constructed PlaybackStallMonitor, so the check passes
    // unless that method is changed to return null.
    return Preconditions.checkNotNull(module.providePlaybackClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
