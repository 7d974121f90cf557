/*
 * Parcels a cue: the type, the underlying type, three long millisecond values, and then optional
 * parsed JSON content. The write order and the read order must match exactly. Only the JSON
 * content carries a presence marker, and when present it is written and read through one shared
 * JsonObjectTypeAdapter instance.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.autoparcel.JsonObjectTypeAdapter;

final class AutoValue_SapiCue extends $AutoValue_SapiCue {
   /**
    * One adapter instance serves both directions and all cues.
    */
   private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();
   public static final Parcelable.Creator<AutoValue_SapiCue> CREATOR = new Parcelable.Creator<AutoValue_SapiCue>() {
      @Override
      public final AutoValue_SapiCue createFromParcel(Parcel parcel) {
         String type = parcel.readString();
         String underlyingType = parcel.readString();
         long startTimeMS = parcel.readLong();
         long rawStartTimeMS = parcel.readLong();
         long durationMS = parcel.readLong();
         JsonObject parsedContent;
         // A 0 marker means the adapter's serialized form follows; 1 means nothing follows and the
         // content is null.
         if(parcel.readInt() == 0) {
            parsedContent = AutoValue_SapiCue.JSON_OBJECT_TYPE_ADAPTER.fromParcel(parcel);
         } else {
            parsedContent = null;
         }

         return new AutoValue_SapiCue(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, parsedContent);
      }

      @Override
      public final AutoValue_SapiCue[] newArray(int size) {
         return new AutoValue_SapiCue[size];
      }
   };

   AutoValue_SapiCue(String type, String underlyingType, long startTimeMS, long rawStartTimeMS, long durationMS, @Nullable JsonObject parsedContent) {
      super(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, parsedContent);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.getType());
      parcel.writeString(this.getUnderlyingType());
      parcel.writeLong(this.getStartTimeMS());
      parcel.writeLong(this.getRawStartTimeMS());
      parcel.writeLong(this.getDurationMS());
      // The adapter is called only for non-null content; for null content, the 1 marker stands in
      // place of its data.
      if(this.getParsedContent() == null) {
         parcel.writeInt(1);
      } else {
         parcel.writeInt(0);
         JSON_OBJECT_TYPE_ADAPTER.toParcel(this.getParsedContent(), parcel);
      }

   }

   @Override
   public final int describeContents() {
      return 0;
   }
}
