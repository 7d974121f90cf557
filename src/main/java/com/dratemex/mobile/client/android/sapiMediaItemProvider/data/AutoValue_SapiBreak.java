/*
 * writeToParcel writes the eleven properties of a break, from id to height, and
 * CREATOR.createFromParcel reads them back in that order into the package-private constructor,
 * which forwards them to the superclass. The strings, the item list and the custom-info map may be
 * null. The numeric and boolean properties are primitives and are always present.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import java.util.List;
import java.util.Map;

/**
 * Parcelable form of SapiBreak, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiBreak extends $AutoValue_SapiBreak {
   private static final ClassLoader LOADER = SapiBreak.class.getClassLoader();

   /**
    * Covers the casts of readValue results to List<SapiBreakItem> and Map<String, String>, whose
    * element types cannot be checked at runtime.
    */
   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiBreak> CREATOR = new Parcelable.Creator<AutoValue_SapiBreak>() {
      @Override
      public AutoValue_SapiBreak createFromParcel(Parcel parcel) {
         String id = (String) parcel.readValue(LOADER);
         String type = (String) parcel.readValue(LOADER);
         float startOffset = (Float) parcel.readValue(LOADER);
         float startTime = (Float) parcel.readValue(LOADER);
         float backToLiveDuration = (Float) parcel.readValue(LOADER);
         // readValue rebuilds a list as an ArrayList and reads its items with LOADER; a null list
         // stays null.
         List<SapiBreakItem> breakItems = (List<SapiBreakItem>) parcel.readValue(LOADER);
         // Unboxes the Boolean written from getActive. The order must match writeToParcel, because
         // a shifted read would hit a value of another type and fail the cast.
         boolean active = (Boolean) parcel.readValue(LOADER);
         Map<String, String> customInfo = (Map<String, String>) parcel.readValue(LOADER);
         String breakType = (String) parcel.readValue(LOADER);
         int width = (Integer) parcel.readValue(LOADER);
         int height = (Integer) parcel.readValue(LOADER);
         return new AutoValue_SapiBreak(id, type, startOffset, startTime, backToLiveDuration, breakItems, active, customInfo, breakType, width, height);
      }

      @Override
      public AutoValue_SapiBreak[] newArray(int size) {
         return new AutoValue_SapiBreak[size];
      }
   };

   AutoValue_SapiBreak(@Nullable String id, @Nullable String type, float startOffset, float startTime, float backToLiveDuration, @Nullable List<SapiBreakItem> breakItems, boolean active, @Nullable Map<String, String> customInfo, @Nullable String breakType, int width, int height) {
      super(id, type, startOffset, startTime, backToLiveDuration, breakItems, active, customInfo, breakType, width, height);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getId());
      parcel.writeValue(getType());
      parcel.writeValue(getStartOffset());
      parcel.writeValue(getStartTime());
      parcel.writeValue(getBackToLiveDuration());
      // Each break item must be of a type writeValue accepts, such as a Parcelable, or writing
      // fails with a RuntimeException.
      parcel.writeValue(getBreakItems());
      parcel.writeValue(getActive());
      parcel.writeValue(getCustomInfo());
      parcel.writeValue(getBreakType());
      parcel.writeValue(getWidth());
      parcel.writeValue(getHeight());
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
