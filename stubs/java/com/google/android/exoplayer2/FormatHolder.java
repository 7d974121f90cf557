// Stand-in for ExoPlayer's FormatHolder (ExoPlayer is not served): holds a format read from a sample stream.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class FormatHolder {
    @Nullable
    public Format format;
}
