// Stand-in for ExoPlayer's DASH manifest Period (ExoPlayer is not served): a period's id, start and event streams.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;

import java.util.List;

public final class Period {
    @Nullable
    public final String id;
    public final long startMs;
    public final List<EventStream> eventStreams;

    public Period(@Nullable String id, long startMs, List<EventStream> eventStreams) {
        this.id = id;
        this.startMs = startMs;
        this.eventStreams = eventStreams;
    }
}
