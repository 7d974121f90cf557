/*
 * Holds immutable width, height and bitrate values for a video stream, with value-based equals,
 * hashCode and toString. The Builder keeps each value boxed so that an unset field can be told
 * apart from an explicit 0, and build() refuses to create an instance until all three have been
 * given.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

abstract class $AutoValue_SapiVideoStreamMetaData extends SapiVideoStreamMetaData {
   private final int width;
   private final int height;
   private final int bitrate;

   /**
    * No range checks: zero or negative values are stored as given.
    */
   $AutoValue_SapiVideoStreamMetaData(int width, int height, int bitrate) {
      this.width = width;
      this.height = height;
      this.bitrate = bitrate;
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   @Override
   public int getHeight() {
      return this.height;
   }

   @Override
   public int getBitrate() {
      return this.bitrate;
   }

   @Override
   public String toString() {
      return "SapiVideoStreamMetaData{width=" + this.width + ", height=" + this.height + ", bitrate=" + this.bitrate + "}";
   }

   @Override
   public boolean equals(Object other) {
      boolean equal;
      if(other == this) {
         equal = true;
      } else if(other instanceof SapiVideoStreamMetaData) {
         SapiVideoStreamMetaData data = (SapiVideoStreamMetaData)other;
         if(this.width == data.getWidth() && this.height == data.getHeight() && this.bitrate == data.getBitrate()) {
            equal = true;
         } else {
            equal = false;
         }
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      return ((this.width ^ 1000003) * 1000003 ^ this.height) * 1000003 ^ this.bitrate;
   }

   static final class Builder extends SapiVideoStreamMetaData.Builder {
      /**
       * Null means never set; setting 0 stores a boxed 0, which counts as set.
       */
      private Integer width;
      private Integer height;
      private Integer bitrate;

      Builder() {
      }

      @Override
      public final SapiVideoStreamMetaData.Builder width(int width) {
         this.width = Integer.valueOf(width);
         return this;
      }

      @Override
      public final SapiVideoStreamMetaData.Builder height(int height) {
         this.height = Integer.valueOf(height);
         return this;
      }

      @Override
      public final SapiVideoStreamMetaData.Builder bitrate(int bitrate) {
         this.bitrate = Integer.valueOf(bitrate);
         return this;
      }

      @Override
      public final SapiVideoStreamMetaData build() {
         String missing = "";
         if(this.width == null) {
            missing = "" + " width";
         }

         String missingWithHeight = missing;
         if(this.height == null) {
            missingWithHeight = missing + " height";
         }

         String allMissing = missingWithHeight;
         if(this.bitrate == null) {
            allMissing = missingWithHeight + " bitrate";
         }

         if(!allMissing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + allMissing);
         } else {
            // Unboxing cannot throw here because the checks above ruled out null for all three.
            return new AutoValue_SapiVideoStreamMetaData(this.width.intValue(), this.height.intValue(), this.bitrate.intValue());
         }
      }
   }
}
