/*
 * writeToParcel puts the sampling rate, channels and bitrate onto the parcel as boxed Integers.
 * CREATOR reads those three back and passes them to the package-private constructor, which hands
 * them to the superclass.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

/**
 * Parcelable form of SapiAudioStreamMetaData, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiAudioStreamMetaData extends $AutoValue_SapiAudioStreamMetaData {
   /**
    * Class loader that readValue uses for any class it must look up by name while reading.
    */
   private static final ClassLoader LOADER = SapiAudioStreamMetaData.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiAudioStreamMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiAudioStreamMetaData>() {
      @Override
      public AutoValue_SapiAudioStreamMetaData createFromParcel(Parcel parcel) {
         // Each read unboxes, so a null or a non-Integer at this position throws; the reads must
         // follow the write order exactly.
         int samplingRate = (Integer) parcel.readValue(LOADER);
         int channels = (Integer) parcel.readValue(LOADER);
         int bitrate = (Integer) parcel.readValue(LOADER);
         return new AutoValue_SapiAudioStreamMetaData(samplingRate, channels, bitrate);
      }

      @Override
      public AutoValue_SapiAudioStreamMetaData[] newArray(int size) {
         return new AutoValue_SapiAudioStreamMetaData[size];
      }
   };

   AutoValue_SapiAudioStreamMetaData(int samplingRate, int channels, int bitrate) {
      super(samplingRate, channels, bitrate);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getSamplingRate());
      parcel.writeValue(getChannels());
      parcel.writeValue(getBitrate());
   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }
}
