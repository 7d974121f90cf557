// Stand-in for the ExoPlayer build's Lightray source listener (ExoPlayer is not served; no such class in public ExoPlayer, so it keeps the name the files use): whether Lightray metrics are on, and the URL of a source it failed on.
package com.google.android.exoplayer2.source;

public interface b_2 {
    void setMetricsEnabled(boolean enabled);

    void setSourceUrl(String sourceUrl);
}
