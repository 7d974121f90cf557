/*
 * writeToParcel writes the stream URL, MIME type, manifest, and the video and audio stream
 * metadata. CREATOR reads those five values back in order into the package-private constructor,
 * which forwards them to the superclass. Any of them may be null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

/**
 * Parcelable form of SapiStream, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiStream extends $AutoValue_SapiStream {
   /**
    * readValue uses this loader to resolve the classes of the two metadata objects named in the
    * parcel.
    */
   private static final ClassLoader LOADER = SapiStream.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiStream> CREATOR = new Parcelable.Creator<AutoValue_SapiStream>() {
      @Override
      public AutoValue_SapiStream createFromParcel(Parcel parcel) {
         // The three strings are read in the order they are written; swapping two reads would not
         // fail a cast, but it would silently mix up the URL, MIME type and manifest.
         String streamUrl = (String) parcel.readValue(LOADER);
         String mimeType = (String) parcel.readValue(LOADER);
         String manifest = (String) parcel.readValue(LOADER);
         // Cast to the interface type, so whatever concrete class was written is accepted as long
         // as it implements VideoStreamMetaData; the same holds for the audio value below.
         VideoStreamMetaData videoStreamMetaData = (VideoStreamMetaData) parcel.readValue(LOADER);
         AudioStreamMetaData audioStreamMetaData = (AudioStreamMetaData) parcel.readValue(LOADER);
         return new AutoValue_SapiStream(streamUrl, mimeType, manifest, videoStreamMetaData, audioStreamMetaData);
      }

      @Override
      public AutoValue_SapiStream[] newArray(int size) {
         return new AutoValue_SapiStream[size];
      }
   };

   AutoValue_SapiStream(@Nullable String streamUrl, @Nullable String mimeType, @Nullable String manifest, @Nullable VideoStreamMetaData videoStreamMetaData, @Nullable AudioStreamMetaData audioStreamMetaData) {
      super(streamUrl, mimeType, manifest, videoStreamMetaData, audioStreamMetaData);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeValue(getStreamUrl());
      parcel.writeValue(getMimeType());
      parcel.writeValue(getManifest());
      parcel.writeValue(getVideoStreamMetaData());
      parcel.writeValue(getAudioStreamMetaData());
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
