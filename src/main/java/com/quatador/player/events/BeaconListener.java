package com.quatador.player.events;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.Map;

/**
 * Receives each beacon the player fires, as a name plus its parameters.
 */
@PublicApi
public interface BeaconListener {

  /**
   * Called when the player fires a beacon
   *
   * @param beaconName name of the happened event
   * @param params beacon parameters
   */
  void onBeacon(@NonNull String beaconName, @NonNull Map<String,String> params);
}
