// Stand-in for ExoPlayer's text Cue (ExoPlayer is not served): one caption to show.
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
