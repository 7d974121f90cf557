/*
 * Ad options: a PlayerConfig built from the given proxy URL plus fixed defaults, and an enabled
 * flag.
 */
package com.quatador.player.config;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
@SuppressWarnings("unused")
public final class AdSettings {

  public @NonNull PlayerConfig config = null;
  /**
   * Not set by the constructor, so it starts false.
   */
  public boolean enabled;

  public AdSettings(@NonNull String proxyUrl) {
    config = new PlayerConfig(
        proxyUrl,
        "",
        "793604935",
        "",
        "",
        PlayerConfig.PlaybackMode.DEFAULT,
        true,
        false,
        false,
        500L,
        2500L,
        10000L,
        5
    );
  }

}
