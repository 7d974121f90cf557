/*
 * Holds an immutable stream description: a required URL and manifest, plus an optional MIME type
 * and optional video and audio metadata. The constructor and the Builder both reject a null URL or
 * manifest, so every instance has both. equals, hashCode and toString therefore dereference those
 * two fields without null checks. Builder setters record values one by one, and build() checks the
 * two required ones before passing all five to the concrete subclass constructor. equals reads the
 * other side through its getters, so any SapiStream can match, and hashCode mixes the same five
 * fields so that equal objects hash alike.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

abstract class $AutoValue_SapiStream extends SapiStream {
   private final String streamUrl;
   private final String mimeType;
   private final String manifest;
   private final VideoStreamMetaData videoStreamMetaData;
   private final AudioStreamMetaData audioStreamMetaData;

   /**
    * The null checks run in field order, so if both the URL and the manifest are null, the error
    * names streamUrl only; mimeType and the two metadata objects may be null.
    */
   $AutoValue_SapiStream(String streamUrl, @Nullable String mimeType, String manifest, @Nullable VideoStreamMetaData videoStreamMetaData, @Nullable AudioStreamMetaData audioStreamMetaData) {
      if(streamUrl == null) {
         throw new NullPointerException("Null streamUrl");
      } else {
         this.streamUrl = streamUrl;
         this.mimeType = mimeType;
         if(manifest == null) {
            throw new NullPointerException("Null manifest");
         } else {
            this.manifest = manifest;
            this.videoStreamMetaData = videoStreamMetaData;
            this.audioStreamMetaData = audioStreamMetaData;
         }
      }
   }

   @Override
   public String getStreamUrl() {
      return this.streamUrl;
   }

   @Override
   @Nullable
   public String getMimeType() {
      return this.mimeType;
   }

   @Override
   public String getManifest() {
      return this.manifest;
   }

   @Override
   @Nullable
   public VideoStreamMetaData getVideoStreamMetaData() {
      return this.videoStreamMetaData;
   }

   @Override
   @Nullable
   public AudioStreamMetaData getAudioStreamMetaData() {
      return this.audioStreamMetaData;
   }

   @Override
   public String toString() {
      return "SapiStream{streamUrl=" + this.streamUrl + ", mimeType=" + this.mimeType + ", manifest=" + this.manifest + ", videoStreamMetaData=" + this.videoStreamMetaData + ", audioStreamMetaData=" + this.audioStreamMetaData + "}";
   }

   @Override
   public boolean equals(Object other) {
      boolean equal;
      if(other == this) {
         equal = true;
      } else if(!(other instanceof SapiStream)) {
         equal = false;
      } else {
         SapiStream stream = (SapiStream)other;
         if(this.streamUrl.equals(stream.getStreamUrl())) {
            // Every break out of this block falls through to equal = false below, so the block
            // acts as an early "not equal" exit.
            label64: {
               if(this.mimeType == null) {
                  if(stream.getMimeType() != null) {
                     break label64;
                  }
               } else if(!this.mimeType.equals(stream.getMimeType())) {
                  break label64;
               }

               if(this.manifest.equals(stream.getManifest())) {
                  if(this.videoStreamMetaData == null) {
                     if(stream.getVideoStreamMetaData() != null) {
                        break label64;
                     }
                  } else if(!this.videoStreamMetaData.equals(stream.getVideoStreamMetaData())) {
                     break label64;
                  }

                  if(this.audioStreamMetaData == null) {
                     if(stream.getAudioStreamMetaData() != null) {
                        return false;
                     }
                  } else if(!this.audioStreamMetaData.equals(stream.getAudioStreamMetaData())) {
                     return false;
                  }

                  return true;
               }
            }
         }

         equal = false;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      int audioHash = 0;
      int hash = this.streamUrl.hashCode();
      int fieldHash;
      if(this.mimeType == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.mimeType.hashCode();
      }

      hash = (hash ^ 1000003) * 1000003 ^ fieldHash;
      hash = (hash * 1000003 ^ this.manifest.hashCode()) * 1000003;
      if(this.videoStreamMetaData == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.videoStreamMetaData.hashCode();
      }

      int partialHash = (hash ^ fieldHash) * 1000003;
      if(this.audioStreamMetaData != null) {
         audioHash = this.audioStreamMetaData.hashCode();
      }

      return partialHash ^ audioHash;
   }

   /**
    * Mutable and unchecked until build(); a builder can be reused, and each build() makes a new
    * object from the values set so far.
    */
   static final class Builder extends SapiStream.Builder {
      private String streamUrl;
      private String mimeType;
      private String manifest;
      private VideoStreamMetaData videoStreamMetaData;
      private AudioStreamMetaData audioStreamMetaData;

      Builder() {
      }

      @Override
      public final SapiStream.Builder streamUrl(String streamUrl) {
         if(streamUrl == null) {
            throw new NullPointerException("Null streamUrl");
         } else {
            this.streamUrl = streamUrl;
            return this;
         }
      }

      @Override
      public final SapiStream.Builder mimeType(String mimeType) {
         this.mimeType = mimeType;
         return this;
      }

      @Override
      public final SapiStream.Builder manifest(String manifest) {
         if(manifest == null) {
            throw new NullPointerException("Null manifest");
         } else {
            this.manifest = manifest;
            return this;
         }
      }

      @Override
      public final SapiStream.Builder videoStreamMetaData(VideoStreamMetaData videoStreamMetaData) {
         this.videoStreamMetaData = videoStreamMetaData;
         return this;
      }

      @Override
      public final SapiStream.Builder audioStreamMetaData(AudioStreamMetaData audioStreamMetaData) {
         this.audioStreamMetaData = audioStreamMetaData;
         return this;
      }

      @Override
      public final SapiStream build() {
         String missing = "";
         if(this.streamUrl == null) {
            missing = "" + " streamUrl";
         }

         String allMissing = missing;
         if(this.manifest == null) {
            allMissing = missing + " manifest";
         }

         if(!allMissing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + allMissing);
         } else {
            return new AutoValue_SapiStream(this.streamUrl, this.mimeType, this.manifest, this.videoStreamMetaData, this.audioStreamMetaData);
         }
      }
   }
}
