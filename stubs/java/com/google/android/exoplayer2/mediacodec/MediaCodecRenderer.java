// Stand-in for ExoPlayer's MediaCodecRenderer (ExoPlayer is not served): only its decoder initialization failure.
package com.google.android.exoplayer2.mediacodec;

import androidx.annotation.Nullable;

public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        @Nullable
        public final String decoderName;

        /**
         * Takes a ready message; ExoPlayer builds it from the format and adds diagnosticInfo.
         */
        public DecoderInitializationException(String message, @Nullable Throwable cause, String mimeType,
                                              boolean secureDecoderRequired, @Nullable String decoderName) {
            super(message, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
