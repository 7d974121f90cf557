package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

/**
 * Audio tracks restored from a saved state, and whether they are still to be applied: valid
 * until the next multi-audio announcement has applied them once.
 */
class MultiAudioInfo {
    private boolean valid;
    @Nullable
    private final List<MediaTrack> audioTrackList;

    MultiAudioInfo(boolean valid, @Nullable List<MediaTrack> audioTrackList) {
        this.valid = valid;
        this.audioTrackList = audioTrackList;
    }

    boolean isValid() {
        return valid;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

    @Nullable
    List<MediaTrack> getAudioTrackList() {
        return audioTrackList;
    }
}
