/*
 * Parcels an interaction config made of two booleans, a float skip offset and three optional
 * strings. Booleans are written as the ints 1 or 0. Each nullable string is preceded by a marker:
 * 0 when a string follows, 1 when it is null. The CREATOR reads the same sequence in the same
 * order, so the two methods must change together.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_SapiInteractionConfig extends $AutoValue_SapiInteractionConfig {
   public static final Parcelable.Creator<AutoValue_SapiInteractionConfig> CREATOR = new Parcelable.Creator<AutoValue_SapiInteractionConfig>() {
      @Override
      public final AutoValue_SapiInteractionConfig createFromParcel(Parcel parcel) {
         String adChoiceIcon = null;
         boolean allowSeek;
         // Only exactly 1 reads as true; any other int, including 0, gives false.
         if(parcel.readInt() == 1) {
            allowSeek = true;
         } else {
            allowSeek = false;
         }

         // The float is read as written; no range is enforced, so whatever offset was stored comes
         // back unchanged.
         float allowSkipOffset = parcel.readFloat();
         boolean chromeLess;
         if(parcel.readInt() == 1) {
            chromeLess = true;
         } else {
            chromeLess = false;
         }

         String clickUrl;
         if(parcel.readInt() == 0) {
            clickUrl = parcel.readString();
         } else {
            clickUrl = null;
         }

         String adChoiceUrl;
         if(parcel.readInt() == 0) {
            adChoiceUrl = parcel.readString();
         } else {
            adChoiceUrl = null;
         }

         // Follows the same marker rule as the two URLs above; adChoiceIcon starts as null, so
         // only the present case needs an assignment.
         if(parcel.readInt() == 0) {
            adChoiceIcon = parcel.readString();
         }

         return new AutoValue_SapiInteractionConfig(allowSeek, allowSkipOffset, chromeLess, clickUrl, adChoiceUrl, adChoiceIcon);
      }

      @Override
      public final AutoValue_SapiInteractionConfig[] newArray(int size) {
         return new AutoValue_SapiInteractionConfig[size];
      }
   };

   AutoValue_SapiInteractionConfig(boolean allowSeek, float allowSkipOffset, boolean chromeLess, @Nullable String clickUrl, @Nullable String adChoiceUrl, @Nullable String adChoiceIcon) {
      super(allowSeek, allowSkipOffset, chromeLess, clickUrl, adChoiceUrl, adChoiceIcon);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // One variable is reused for both boolean flags, and each value is written right after it is
      // set.
      byte flag;
      if(this.getAllowSeek()) {
         flag = 1;
      } else {
         flag = 0;
      }

      parcel.writeInt(flag);
      parcel.writeFloat(this.getAllowSkipOffset());
      if(this.getChromeLess()) {
         flag = 1;
      } else {
         flag = 0;
      }

      parcel.writeInt(flag);
      // Example: with clickUrl "x" and both ad choice fields null, this section writes 0, "x", 1,
      // 1.
      if(this.getClickUrl() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getClickUrl());
      }

      if(this.getAdChoiceUrl() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getAdChoiceUrl());
      }

      if(this.getAdChoiceIcon() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getAdChoiceIcon());
      }

   }

   @Override
   public final int describeContents() {
      return 0;
   }
}
