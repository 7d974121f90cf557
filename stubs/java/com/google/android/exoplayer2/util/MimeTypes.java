// Stand-in for ExoPlayer's MimeTypes (ExoPlayer is not served): what kind of track a MIME type names.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

public final class MimeTypes {
    private MimeTypes() {
    }

    public static boolean isAudio(@Nullable String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean isVideo(@Nullable String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
