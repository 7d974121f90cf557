/*
 * Parcels a media item identifier made of six optional strings and an optional list. Each string
 * is written as a presence marker: 0 followed by the value, or 1 alone for null. The list goes
 * through Parcel's own list writer. createFromParcel reads the fields back in exactly the order
 * writeToParcel writes them: id, base URL, channel id, channel name, uuidList, recommended items
 * base URL, ad debug. Inserting or reordering a field on one side shifts every later read.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_SapiMediaItemIdentifier extends $AutoValue_SapiMediaItemIdentifier {
   public static final Parcelable.Creator<AutoValue_SapiMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_SapiMediaItemIdentifier>() {
      @Override
      public final AutoValue_SapiMediaItemIdentifier createFromParcel(Parcel parcel) {
         String id;
         String baseUrl;
         String channelId;
         String channelName;
         List uuidList;
         String recommendedMediaItemsBaseUrl;
         String adDebug;
         if(parcel.readInt() == 0) {
            id = parcel.readString();
         } else {
            id = null;
         }

         if(parcel.readInt() == 0) {
            baseUrl = parcel.readString();
         } else {
            baseUrl = null;
         }

         if(parcel.readInt() == 0) {
            channelId = parcel.readString();
         } else {
            channelId = null;
         }

         if(parcel.readInt() == 0) {
            channelName = parcel.readString();
         } else {
            channelName = null;
         }

         // The list comes back as an ArrayList whose elements are loaded with this class's loader;
         // nothing here checks that its elements are Strings.
         uuidList = parcel.readArrayList(SapiMediaItemIdentifier.class.getClassLoader());
         if(parcel.readInt() == 0) {
            recommendedMediaItemsBaseUrl = parcel.readString();
         } else {
            recommendedMediaItemsBaseUrl = null;
         }

         if(parcel.readInt() == 0) {
            adDebug = parcel.readString();
         } else {
            adDebug = null;
         }

         // Any of the seven values may be null; they reach the constructor without further checks
         // here.
         return new AutoValue_SapiMediaItemIdentifier(id, baseUrl, channelId, channelName, uuidList, recommendedMediaItemsBaseUrl, adDebug);
      }

      @Override
      public final AutoValue_SapiMediaItemIdentifier[] newArray(int size) {
         return new AutoValue_SapiMediaItemIdentifier[size];
      }
   };

   AutoValue_SapiMediaItemIdentifier(@Nullable String id, @Nullable String baseUrl, @Nullable String channelId, @Nullable String channelName, @Nullable List<String> uuidList, @Nullable String recommendedMediaItemsBaseUrl, @Nullable String adDebug) {
      super(id, baseUrl, channelId, channelName, uuidList, recommendedMediaItemsBaseUrl, adDebug);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // For id "abc" with everything else null, the parcel holds 0, "abc", 1, 1, 1, the list, 1,
      // 1.
      if(this.getId() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getId());
      }

      if(this.getBaseUrl() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getBaseUrl());
      }

      if(this.getChannelId() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getChannelId());
      }

      if(this.getChannelName() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getChannelName());
      }

      // Written between the channel name and the recommended-items URL, which is the same slot the
      // reader uses.
      parcel.writeList(this.getUuidList());
      if(this.getRecommendedMediaItemsBaseUrl() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getRecommendedMediaItemsBaseUrl());
      }

      if(this.getAdDebug() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getAdDebug());
      }

   }

   @Override
   public final int describeContents() {
      return 0;
   }
}
