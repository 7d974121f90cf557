package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

 /**
  * Immutable value holding an audio stream's sampling rate, channel count and bitrate, with
  * value-based equals, hashCode and toString. Its Builder stores each int in a boxed field so that
  * an unset value can be told apart from 0. build rejects a builder missing any of the three
  * values and otherwise creates the concrete AutoValue_SapiAudioStreamMetaData. equals compares
  * through the getters of any SapiAudioStreamMetaData, so instances of other subclasses with the
  * same three ints are equal to this one.
  */
 abstract class $AutoValue_SapiAudioStreamMetaData extends SapiAudioStreamMetaData {

    private final int samplingRate;
    private final int channels;
    private final int bitrate;

    $AutoValue_SapiAudioStreamMetaData(
            final int samplingRate,
            final int channels,
            final int bitrate) {
        this.samplingRate = samplingRate;
        this.channels = channels;
        this.bitrate = bitrate;
    }

    @Override
    public int getSamplingRate() {
        return samplingRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String toString() {
        return "SapiAudioStreamMetaData{"
                + "samplingRate=" + samplingRate
                + ", channels=" + channels
                + ", bitrate=" + bitrate
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any SapiAudioStreamMetaData counts, not only this class. The fields are compared through
        // the other object's getters.
        if (o instanceof SapiAudioStreamMetaData) {
            SapiAudioStreamMetaData that = (SapiAudioStreamMetaData) o;
            return (this.samplingRate == that.getSamplingRate())
                 && (this.channels == that.getChannels())
                 && (this.bitrate == that.getBitrate());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing the value, and int
        // overflow wraps silently. The field order matters: swapping channels and bitrate gives a
        // different hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= samplingRate;
        h$ *= 1000003;
        h$ ^= channels;
        h$ *= 1000003;
        h$ ^= bitrate;
        return h$;
    }

    static final class Builder extends SapiAudioStreamMetaData.Builder {
        /**
         * A null field means never set. An explicit 0 counts as set.
         */
        private Integer samplingRate;
        private Integer channels;
        private Integer bitrate;
        @Override
        public SapiAudioStreamMetaData.Builder samplingRate(int samplingRate) {
            this.samplingRate = samplingRate;
            return this;
        }

        @Override
        public SapiAudioStreamMetaData.Builder channels(int channels) {
            this.channels = channels;
            return this;
        }

        @Override
        public SapiAudioStreamMetaData.Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        @Override
        public SapiAudioStreamMetaData build() {
            // Every unset property is named, not just the first. With only channels set, the
            // message reads "Missing required properties: samplingRate bitrate".
            String missing = "";
            if (samplingRate == null) {
                missing += " samplingRate";
            }
            if (channels == null) {
                missing += " channels";
            }
            if (bitrate == null) {
                missing += " bitrate";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SapiAudioStreamMetaData(
                    this.samplingRate,
                    this.channels,
                    this.bitrate);
        }
    }

}
