/*
 * writeToParcel writes the streaming URL, manifest, source item list, content type and
 * LightrayData. CREATOR reads those five values back in order and passes them to the
 * package-private constructor, which forwards them to the superclass. Each property may be null
 * and round-trips as null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import java.util.List;

/**
 * Parcelable form of SapiSource, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiSource extends $AutoValue_SapiSource {
   /**
    * readValue needs this loader to find the classes named in the parcel for the nested values,
    * such as the SapiSourceItem elements.
    */
   private static final ClassLoader LOADER = SapiSource.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiSource> CREATOR = new Parcelable.Creator<AutoValue_SapiSource>() {
      @Override
      public AutoValue_SapiSource createFromParcel(Parcel parcel) {
         String streamingUrl = (String) parcel.readValue(LOADER);
         String manifest = (String) parcel.readValue(LOADER);
         List<SapiSourceItem> sourceItemList = (List<SapiSourceItem>) parcel.readValue(LOADER);
         String contentType = (String) parcel.readValue(LOADER);
         // The LightrayData value is read whole with readValue, so its type must be one that
         // writeValue can marshal; otherwise writeToParcel fails before anything is read back.
         LightrayData lightrayData = (LightrayData) parcel.readValue(LOADER);
         return new AutoValue_SapiSource(streamingUrl, manifest, sourceItemList, contentType, lightrayData);
      }

      @Override
      public AutoValue_SapiSource[] newArray(int size) {
         return new AutoValue_SapiSource[size];
      }
   };

   AutoValue_SapiSource(@Nullable String streamingUrl, @Nullable String manifest, @Nullable List<SapiSourceItem> sourceItemList, @Nullable String contentType, @Nullable LightrayData lightrayData) {
      super(streamingUrl, manifest, sourceItemList, contentType, lightrayData);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getStreamingUrl());
      parcel.writeValue(getManifest());
      parcel.writeValue(getSourceItemList());
      parcel.writeValue(getContentType());
      parcel.writeValue(getLightrayData());
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
