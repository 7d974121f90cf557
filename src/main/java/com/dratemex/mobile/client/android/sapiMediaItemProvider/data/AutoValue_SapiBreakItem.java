/*
 * Lets a break item travel through an Android Parcel and be rebuilt on the other side.
 * writeToParcel writes the id, source, type, duration, interaction config, custom info map and
 * group key in a fixed order, and the CREATOR reads them back in that same order, so a change to
 * one side must be mirrored on the other. Each nullable string is preceded by an int marker: 1 for
 * null, or 0 followed by the value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

final class AutoValue_SapiBreakItem extends $AutoValue_SapiBreakItem {
   public static final Parcelable.Creator<AutoValue_SapiBreakItem> CREATOR = new Parcelable.Creator<AutoValue_SapiBreakItem>() {
      @Override
      public final AutoValue_SapiBreakItem createFromParcel(Parcel parcel) {
         String type = null;
         String id;
         // A 0 marker means a string follows; any other value leaves id null and reads nothing
         // more for it.
         if(parcel.readInt() == 0) {
            id = parcel.readString();
         } else {
            id = null;
         }

         Source source = (Source)parcel.readParcelable(SapiBreakItem.class.getClassLoader());
         if(parcel.readInt() == 0) {
            type = parcel.readString();
         }

         float duration = parcel.readFloat();
         SapiInteractionConfig config = (SapiInteractionConfig)parcel.readParcelable(SapiBreakItem.class.getClassLoader());
         Map customInfo = parcel.readHashMap(SapiBreakItem.class.getClassLoader());

         // The group key is not a constructor argument, so it is read last and applied with
         // setGroupKey after the item exists, matching its position at the end of the write.
         AutoValue_SapiBreakItem item = new AutoValue_SapiBreakItem(id, source, type, duration, config, customInfo);
         item.setGroupKey(parcel.readString());
         return item;
      }

      @Override
      public final AutoValue_SapiBreakItem[] newArray(int size) {
         return new AutoValue_SapiBreakItem[size];
      }
   };

   AutoValue_SapiBreakItem(@Nullable String id, @Nullable Source source, @Nullable String type, float duration, @Nullable SapiInteractionConfig config, @Nullable Map<String, String> customInfo) {
      super(id, source, type, duration, config, customInfo);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Writes 1 with no string for null, or 0 and then the string, which the reader decodes in
      // the same way.
      if(this.getId() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getId());
      }

      parcel.writeParcelable(this.getSource(), flags);
      if(this.getType() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         parcel.writeString(this.getType());
      }

      parcel.writeFloat(this.getDuration());
      parcel.writeParcelable(this.getConfig(), flags);
      parcel.writeMap(this.getCustomInfo());
      // The watched or deactivated mark goes along, so the copy does not play the ad again.
      parcel.writeString(this.groupKey);
   }

   @Override
   public final int describeContents() {
      return 0;
   }
}
