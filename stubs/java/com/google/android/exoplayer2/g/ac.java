// Stand-in for the ExoPlayer build's network request listener (ExoPlayer is not served; no such class in public ExoPlayer, so it keeps the name the files use): told when an upstream request is done.
package com.google.android.exoplayer2.g;

import android.net.Uri;

public interface ac {
    void onNetworkRequestDone(Uri uri, long requestDurationMs, long transferredBytes);
}
