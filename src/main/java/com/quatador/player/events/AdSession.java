package com.quatador.player.events;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides live api for controlling an ad session
 */

@PublicApi
@SuppressWarnings("unused")
public interface AdSession {

  /**
   * Error types associated with video playback
   */
  enum AdError {
    /**
     * This mirrors Player.PlayerError but is its own type, so the two cannot be used
     * interchangeably.
     */
    PLAYBACK_ERROR, CONNECTION_ERROR
  }

  /**
   * Forces player to stop playback
   */
  void pauseAd();

  /**
   * Forces player to resume playback
   */
  void resumeAd();

  /**
   * Seeks to the given position
   *
   * @param ms milliseconds
   */
  void seekAd(long ms);

  /**
   * @param ms offset in milliseconds
   */
  void setOffset(long ms);

  /**
   * Reports the ad's duration as the player measured it
   *
   * @param ms duration in milliseconds
   */
  void setAdDuration(long ms);

  /**
   * Reports a click on the ad
   */
  void onAdClicked();

  /**
   * Sets the size of the player's video view
   *
   * @param width width to set on player's video view
   * @param height height to set on player's video view
   */
  void setAdSize(int width, int height);

  /**
   * Report media errors
   *
   * @param adError player error type
   */
  void reportAdError(@NonNull AdError adError);

  /**
   * Closes ad playback
   */
  void closeAd();

  /**
   * Mute or unmute ads playback
   *
   * @param enabled muted or unmuted
   */
  void setMuted(boolean enabled);

  /**
   * @return list of the video's companions
   */
  @CheckResult
  @NonNull List<Companion> getCompanions();

  /**
   * @return video tracking url, or null if there is none
   */
  @CheckResult
  @Nullable String getTrackingUrl();

  /**
   * Verification data of an ad
   */
  final class Verification {

    /**
     * Any of these may be null, since the constructor stores them without checks.
     */
    public final String url, vendorKey, params;
    public final List<String> verificationNotExecutedTracking;

    public Verification(String url, String vendorKey, String params, List<String> verificationNotExecutedTracking) {
      this.url = url;
      this.vendorKey = vendorKey;
      this.params = params;
      // The list is copied, so later changes to the caller's list do not show here. A null list
      // throws NullPointerException.
      this.verificationNotExecutedTracking = new ArrayList<>(verificationNotExecutedTracking);
    }

    @Override
    public final String toString() {
      return "Verification{" +
          "url='" + url + '\'' +
          ", vendorKey='" + vendorKey + '\'' +
          ", params='" + params + '\'' +
          ", verificationNotExecutedTracking='" + verificationNotExecutedTracking + '\'' +
          '}';
    }
  }

  /**
   * Contains data used for ad icon support
   */
  final class AdIcon {
    public final String iconId;
    public final int width, height;
    /**
     * Positions are kept as strings and are not parsed or checked here.
     */
    public final String xPosition, yPosition;
    public final int offset;
    public final int duration;
    public final String image;
    public final String mimeType;
    public final String clickThrough;

    /**
     * All values are stored as given, with no range or null checks.
     */
    public AdIcon(final String iconId, final int width, final int height, final String xPosition, final String yPosition, final int offset, final int duration, final String image, final String mimeType, final String clickThrough) {
      this.iconId = iconId;
      this.width = width;
      this.height = height;
      this.xPosition = xPosition;
      this.yPosition = yPosition;
      this.offset = offset;
      this.duration = duration;
      this.image = image;
      this.mimeType = mimeType;
      this.clickThrough = clickThrough;
    }

    /**
     * The iconId field is labelled "id" in this output.
     */
    @Override
    public final String toString() {
      return "AdIcon{" +
          "id='" + iconId + '\'' +
          ", width=" + width +
          ", height=" + height +
          ", xPosition='" + xPosition + '\'' +
          ", yPosition='" + yPosition + '\'' +
          ", offset=" + offset +
          ", duration=" + duration +
          ", image='" + image + '\'' +
          ", mimeType='" + mimeType + '\'' +
          ", clickThrough='" + clickThrough + '\'' +
          '}';
    }
  }

  /**
   * Contains data used for video companions support
   */
  final class Companion {

    /**
     * These are annotated non-null, but the constructor does not check. The annotations only guide
     * lint and callers.
     */
    @NonNull public final AdSize size;
    @NonNull public final String resourceUrl, creativeType;

    public Companion(@NonNull AdSize size, @NonNull String resourceUrl, @NonNull String creativeType) {
      this.size = size;
      this.resourceUrl = resourceUrl;
      this.creativeType = creativeType;
    }

    /**
     * This has no equals or hashCode, so two sizes with the same width and height still compare by
     * identity.
     */
    public static final class AdSize {

      public final int width;
      public final int height;

      public AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
      }
    }
  }
}
