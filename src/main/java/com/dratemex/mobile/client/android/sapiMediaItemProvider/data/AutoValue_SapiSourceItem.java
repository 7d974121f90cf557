/*
 * writeToParcel writes the single streams list, and CREATOR reads it back and hands it to the
 * package-private constructor, which forwards it to the superclass.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import java.util.List;

/**
 * Parcelable form of SapiSourceItem, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiSourceItem extends $AutoValue_SapiSourceItem {
   private static final ClassLoader LOADER = SapiSourceItem.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiSourceItem> CREATOR = new Parcelable.Creator<AutoValue_SapiSourceItem>() {
      @Override
      public AutoValue_SapiSourceItem createFromParcel(Parcel parcel) {
         // A null list is written and read as null; a non-null one comes back as an ArrayList
         // whose SapiStream elements are rebuilt with LOADER.
         List<SapiStream> streams = (List<SapiStream>) parcel.readValue(LOADER);
         return new AutoValue_SapiSourceItem(streams);
      }

      @Override
      public AutoValue_SapiSourceItem[] newArray(int size) {
         return new AutoValue_SapiSourceItem[size];
      }
   };

   AutoValue_SapiSourceItem(@Nullable List<SapiStream> streams) {
      super(streams);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getStreams());
   }

   @Override
   public int describeContents() {
      // No file descriptors are written to the parcel, so no content flags are reported.
      return 0;
   }
}
