/*
 * Immutable holder for player state (position, duration, window index, pause flag, an optional
 * telemetry decorator, a required id and an optional media item list), together with its builder.
 * The constructor rejects a null id and stores every other field as given. The builder keeps each
 * value boxed so that null means not set, which lets build() report every missing required field
 * in one exception. Equality and hashing go field by field, so two states built from the same
 * values compare equal.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

abstract class $AutoValue_VDMSPlayerState extends VDMSPlayerState {

  final long position;

  final long duration;

  final int windowIndex;

  final boolean paused;

  final TelemetryEventDecorator telemetryEventDecorator;

  final String id;

  final List<MediaItem> mediaItems;

  $AutoValue_VDMSPlayerState(
      long position,
      long duration,
      int windowIndex,
      boolean paused,
      @Nullable TelemetryEventDecorator telemetryEventDecorator,
      String id,
      @Nullable List<MediaItem> mediaItems) {
    this.position = position;
    this.duration = duration;
    this.windowIndex = windowIndex;
    this.paused = paused;
    this.telemetryEventDecorator = telemetryEventDecorator;
    // The id is the only reference field checked here. equals and hashCode call id methods without
    // null guards and rely on this check.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.mediaItems = mediaItems;
  }

  @Override
  public final long getPosition() {
    return position;
  }

  @Override
  public final long getDuration() {
    return duration;
  }

  @Override
  public final int getWindowIndex() {
    return windowIndex;
  }

  @Override
  public final boolean isPaused() {
    return paused;
  }

  @Nullable
  @Override
  public final TelemetryEventDecorator getTelemetryEventDecorator() {
    return telemetryEventDecorator;
  }

  @Override
  public final String getId() {
    return id;
  }

  @Nullable
  @Override
  public final List<MediaItem> getMediaItems() {
    return mediaItems;
  }

  @Override
  public String toString() {
    return "VDMSPlayerState{"
         + "position=" + position + ", "
         + "duration=" + duration + ", "
         + "windowIndex=" + windowIndex + ", "
         + "paused=" + paused + ", "
         + "telemetryEventDecorator=" + telemetryEventDecorator + ", "
         + "id=" + id + ", "
         + "mediaItems=" + mediaItems
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Uses instanceof rather than getClass, so any VDMSPlayerState whose getters return the same
    // values counts as equal, including other subclasses.
    if (o instanceof VDMSPlayerState) {
      VDMSPlayerState that = (VDMSPlayerState) o;
      return (this.position == that.getPosition())
           && (this.duration == that.getDuration())
           && (this.windowIndex == that.getWindowIndex())
           && (this.paused == that.isPaused())
           && (this.telemetryEventDecorator == null ? that.getTelemetryEventDecorator() == null : this.telemetryEventDecorator.equals(that.getTelemetryEventDecorator()))
           && (this.id.equals(that.getId()))
           && (this.mediaItems == null ? that.getMediaItems() == null : this.mediaItems.equals(that.getMediaItems()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit value into the int. For position 0x100000002 the shift gives 1, the XOR
    // gives 0x100000003, and the compound assignment keeps the low 32 bits, 3.
    h$ ^= (position >>> 32) ^ position;
    h$ *= 1000003;
    h$ ^= (duration >>> 32) ^ duration;
    h$ *= 1000003;
    h$ ^= windowIndex;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= paused ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (telemetryEventDecorator == null) ? 0 : telemetryEventDecorator.hashCode();
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItems == null) ? 0 : mediaItems.hashCode();
    return h$;
  }

  /**
   * Fields are boxed so that null marks a value not yet set; telemetryEventDecorator and
   * mediaItems may stay null through build().
   */
  static final class AutoValueBuilder extends Builder {
    private Long position;
    private Long duration;
    private Integer windowIndex;
    private Boolean paused;
    private TelemetryEventDecorator telemetryEventDecorator;
    private String id;
    private List<MediaItem> mediaItems;

    AutoValueBuilder() {
    }

    @Override
    public final Builder setPosition(long position) {
      this.position = position;
      return this;
    }

    @Override
    public final Builder setDuration(long duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public final Builder setWindowIndex(int windowIndex) {
      this.windowIndex = windowIndex;
      return this;
    }

    @Override
    public final Builder setPaused(boolean paused) {
      this.paused = paused;
      return this;
    }

    @Override
    public final Builder setTelemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
      this.telemetryEventDecorator = telemetryEventDecorator;
      return this;
    }

    /**
     * Checks for null here as well, so the error points at the setter call rather than at build().
     */
    @Override
    public final Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }

    @Override
    public final Builder setMediaItems(List<MediaItem> mediaItems) {
      this.mediaItems = mediaItems;
      return this;
    }

    @Override
    public final VDMSPlayerState build() {
      // Each missing name is appended with a leading space, so leaving position and paused unset
      // gives "Missing required properties: position paused".
      String missing = "";
      if (this.position == null) {
        missing += " position";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.windowIndex == null) {
        missing += " windowIndex";
      }
      if (this.paused == null) {
        missing += " paused";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VDMSPlayerState(
          this.position,
          this.duration,
          this.windowIndex,
          this.paused,
          this.telemetryEventDecorator,
          this.id,
          this.mediaItems);
    }
  }

}
