package com.quatador.player.events;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

/**
 * Provides callback functionality to communicate various events around player's lifecycle
 * to a host application
 */

@PublicApi
@SuppressWarnings("unused")
public interface PlayerListener {

  /**
   * Callback triggered when a player starts playing content.
   */
  void onStart();

  /**
   * Callback triggered upon player's error
   *
   * @param code error code
   * @param message error message received from the player
   */
  void onError(int code, @NonNull String message);

  /**
   * Callback provides a live ad session
   */
  void onSession(@NonNull AdSession session);
}
