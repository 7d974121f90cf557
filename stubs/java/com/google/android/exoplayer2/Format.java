// Stand-in for ExoPlayer's Format (ExoPlayer is not served): what a track holds.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;
    /** Added to sample timestamps; OFFSET_SAMPLE_RELATIVE when samples carry their own. */
    public final long subsampleOffsetUs;
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;
    /** Gapless playback: frames to drop at the start and at the end of an audio stream. */
    public final int encoderDelay;
    public final int encoderPadding;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, String language) {
        this(id, sampleMimeType, bitrate, width, height, language, OFFSET_SAMPLE_RELATIVE, 0, 0);
    }

    private Format(String id, String sampleMimeType, int bitrate, int width, int height, String language,
                   long subsampleOffsetUs, int encoderDelay, int encoderPadding) {
        this.subsampleOffsetUs = subsampleOffsetUs;
        this.encoderDelay = encoderDelay;
        this.encoderPadding = encoderPadding;
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    public Format copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
        return new Format(id, sampleMimeType, bitrate, width, height, language, subsampleOffsetUs, encoderDelay,
                encoderPadding);
    }

    public Format copyWithGaplessInfo(int encoderDelay, int encoderPadding) {
        return new Format(id, sampleMimeType, bitrate, width, height, language, subsampleOffsetUs, encoderDelay,
                encoderPadding);
    }

    @Override
    public String toString() {
        // Shorter than ExoPlayer's Format.toString, which also prints the container MIME type,
        // frame rate, channel count and sample rate, in another order.
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", [" + width + ", " + height + "], "
                + language + ")";
    }
}
