/*
 * Moves video stream metadata through an Android Parcel. writeToParcel boxes width, height and
 * bitrate with Parcel.writeValue, in that order. CREATOR reads three values back in the same order
 * and hands them to the constructor, which passes them to the generated superclass. The write list
 * and the read list must change together.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

/**
 * Parcelable form of SapiVideoStreamMetaData, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiVideoStreamMetaData extends $AutoValue_SapiVideoStreamMetaData {
   private static final ClassLoader LOADER = SapiVideoStreamMetaData.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiVideoStreamMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiVideoStreamMetaData>() {
      @Override
      public AutoValue_SapiVideoStreamMetaData createFromParcel(Parcel parcel) {
         // Each read casts the Object that readValue returns and unboxes it. If the read order
         // drifts from writeToParcel, nothing fails: width and height simply swap.
         int width = (Integer) parcel.readValue(LOADER);
         int height = (Integer) parcel.readValue(LOADER);
         int bitrate = (Integer) parcel.readValue(LOADER);
         return new AutoValue_SapiVideoStreamMetaData(width, height, bitrate);
      }

      @Override
      public AutoValue_SapiVideoStreamMetaData[] newArray(int size) {
         return new AutoValue_SapiVideoStreamMetaData[size];
      }
   };

   AutoValue_SapiVideoStreamMetaData(int width, int height, int bitrate) {
      super(width, height, bitrate);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getWidth());
      parcel.writeValue(getHeight());
      parcel.writeValue(getBitrate());
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
