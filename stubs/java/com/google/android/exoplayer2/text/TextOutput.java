// Stand-in for ExoPlayer's TextOutput (ExoPlayer is not served): receives the captions to show.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}
