package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.List;

/**
 * What a sink may ask of and tell the content it shows: live state, audio fader and mute,
 * captions and ad breaks.
 */
public interface ContentController {
    boolean isLive();

    void setAudioFaderLevel(float level);

    boolean isMuted();

    void setMuted(boolean muted);

    boolean hasCaptions();

    List<com.google.android.exoplayer2.text.Cue> getCurrentCaptions();

    YAdBreaksManager getAdBreaks();
}
