/*
 * Wraps a player state in a separate Parcelable. The state is written with writeParcelable and
 * read back through the VDMSPlayerState class loader, which finds the concrete state's CREATOR.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Holds a {@link VDMSPlayerState} so it can be passed around as a Parcelable.
 */
public class VDMSPlayerStateSnapshot implements Parcelable {
    public VDMSPlayerState state;

    /**
     * Starts at position 0 in window 0, not paused, with the id, decorator and duration that
     * newBuilder presets; a null list is allowed and stored as null.
     */
    public VDMSPlayerStateSnapshot(final List<MediaItem> itemList) {
        this(
                (VDMSPlayerState.newBuilder()).setMediaItems(itemList).setPosition(0).setWindowIndex(0).setPaused(false).build()
        );
    }

    /**
     * The state is kept by reference in a public field, so other code can replace it after
     * construction.
     */
    public VDMSPlayerStateSnapshot(@NonNull final VDMSPlayerState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.state, flags);
    }

    protected VDMSPlayerStateSnapshot(Parcel in) {
        this.state = in.readParcelable(VDMSPlayerState.class.getClassLoader());
    }

    public static final Parcelable.Creator<VDMSPlayerStateSnapshot> CREATOR = new Parcelable.Creator<VDMSPlayerStateSnapshot>() {
        @Override
        public VDMSPlayerStateSnapshot createFromParcel(Parcel in) {
            return new VDMSPlayerStateSnapshot(in);
        }

        @Override
        public VDMSPlayerStateSnapshot[] newArray(int size) {
            return new VDMSPlayerStateSnapshot[size];
        }
    };
}
