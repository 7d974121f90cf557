package com.quatador.player.events;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

/**
 * Live control over main content playback. AdSession offers matching controls while an ad plays.
 */
@PublicApi
@SuppressWarnings("unused")
public interface Player {

  /**
   * Error types associated with video playback
   */
  enum PlayerError {
    /**
     * These are the same constants as AdSession.AdError, but a separate type, so one cannot be
     * passed where the other is expected.
     */
    PLAYBACK_ERROR, CONNECTION_ERROR
  }

  /**
   * Forces player to stop playback
   */
  void pause();

  /**
   * Forces player to resume playback
   */
  void play();

  /**
   * Sets the size of the player's video view
   *
   * @param width width to set on player's video view
   * @param height height to set on player's video view
   */
  void setSize(int width, int height);

  /**
   * Seeks to the given position
   *
   * @param ms milliseconds
   */
  void seekTo(long ms);

  /**
   * Reports a media error
   *
   * @param playerError player error type
   */
  void reportError(@NonNull PlayerError playerError);
}
