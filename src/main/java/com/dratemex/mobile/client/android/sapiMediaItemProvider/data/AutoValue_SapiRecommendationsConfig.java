/*
 * writeToParcel writes start and then count as boxed Integers. CREATOR reads both back in that
 * order into the package-private constructor, which forwards them to the superclass.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

/**
 * Parcelable form of SapiRecommendationsConfig, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiRecommendationsConfig extends $AutoValue_SapiRecommendationsConfig {
   private static final ClassLoader LOADER = SapiRecommendationsConfig.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiRecommendationsConfig> CREATOR = new Parcelable.Creator<AutoValue_SapiRecommendationsConfig>() {
      @Override
      public AutoValue_SapiRecommendationsConfig createFromParcel(Parcel parcel) {
         // Swapping these two reads would not fail, since both values are Integers, but it would
         // silently exchange start and count.
         int start = (Integer) parcel.readValue(LOADER);
         int count = (Integer) parcel.readValue(LOADER);
         return new AutoValue_SapiRecommendationsConfig(start, count);
      }

      @Override
      public AutoValue_SapiRecommendationsConfig[] newArray(int size) {
         // Used by Parcel when it reads an array of these configs.
         return new AutoValue_SapiRecommendationsConfig[size];
      }
   };

   AutoValue_SapiRecommendationsConfig(int start, int count) {
      super(start, count);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getStart());
      parcel.writeValue(getCount());
   }

   @Override
   public int describeContents() {
      // Nothing written here is a file descriptor, so no content flags are reported.
      return 0;
   }
}
