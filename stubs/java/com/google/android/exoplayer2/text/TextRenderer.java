// Stand-in for ExoPlayer's TextRenderer (ExoPlayer is not served): the caption renderer; the stand-in engine decodes no caption samples, so it shows none.
package com.google.android.exoplayer2.text;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public class TextRenderer implements Renderer {
    protected final TextOutput output;
    @Nullable
    protected final Looper outputLooper;

    public TextRenderer(TextOutput output, @Nullable Looper outputLooper) {
        this.output = output;
        this.outputLooper = outputLooper;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        return false;
    }
}
