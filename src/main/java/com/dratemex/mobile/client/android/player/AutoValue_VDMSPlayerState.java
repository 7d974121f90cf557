/*
 * Adds Parcelable support to the player state value class. writeToParcel writes the fields in a
 * fixed order, and CREATOR reads them back in that same order to call the constructor, which hands
 * everything to the parent that holds the fields and checks the id.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

final class AutoValue_VDMSPlayerState extends $AutoValue_VDMSPlayerState {

  public static final Parcelable.Creator<AutoValue_VDMSPlayerState> CREATOR
      = new Parcelable.Creator<AutoValue_VDMSPlayerState>() {
    @Override
    public AutoValue_VDMSPlayerState createFromParcel(Parcel in) {
      long _position = in.readLong();
      long _duration = in.readLong();
      int _windowIndex = in.readInt();
      // paused travels as an int, 1 for true and 0 for false; any other value reads as false.
      boolean _paused = in.readInt() == 1;
      TelemetryEventDecorator _telemetryEventDecorator =
              in.readParcelable(VDMSPlayerState.class.getClassLoader());
      String _id = in.readString();
      List<MediaItem> _mediaItems =
              in.readArrayList(VDMSPlayerState.class.getClassLoader());
      AutoValue_VDMSPlayerState
              autoValue_VDMSPlayerState
              = new AutoValue_VDMSPlayerState(_position,
              _duration,
              _windowIndex,
              _paused,
              _telemetryEventDecorator,
              _id,
              _mediaItems);
      return autoValue_VDMSPlayerState;
    }

    @Override
    public AutoValue_VDMSPlayerState[] newArray(int size) {
      return new AutoValue_VDMSPlayerState[size];
    }
  };

  AutoValue_VDMSPlayerState(
          long position,
          long duration,
          int windowIndex,
          boolean paused,
          @Nullable TelemetryEventDecorator telemetryEventDecorator,
          String id,
          @Nullable List<MediaItem> mediaItems) {
    super(position,
            duration,
            windowIndex,
            paused,
            telemetryEventDecorator,
            id,
            mediaItems);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(final Parcel dest, final int flags) {
    dest.writeLong(position);
    dest.writeLong(duration);
    dest.writeInt(windowIndex);
    dest.writeInt(paused ? 1 : 0);
    // writeParcelable records the class name so the matching readParcelable in CREATOR can find
    // the decorator's CREATOR; a null decorator round-trips as null.
    dest.writeParcelable(telemetryEventDecorator, flags);
    dest.writeString(id);
    dest.writeList(mediaItems);
  }
}
