package com.dratemex.mobile.client.android.player.ads;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;

/**
 * The caption renderer; subclasses shift the position it renders at (live streams play at an
 * offset into their playlist).
 */
public class TimeShiftRenderer extends TextRenderer {

    public TimeShiftRenderer(TextOutput output, @Nullable Looper outputLooper) {
        super(output, outputLooper);
    }
}
