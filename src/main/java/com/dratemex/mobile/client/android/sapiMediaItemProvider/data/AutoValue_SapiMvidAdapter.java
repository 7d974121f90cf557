/*
 * Holds an immutable set of optional string and JSON values with a required int duration, and
 * gives value-based equals, hashCode and toString over all eight fields. The constructor is
 * private, so instances come only from the nested Builder. Its build() requires that duration has
 * been set and passes every other field through as given, null included. The getters are
 * package-private, so code outside this package cannot read the values directly. equals reads the
 * other object through these getters, and hashCode mixes the same fields, so equal objects hash
 * alike.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import org.json.JSONObject;

final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {
   private final String id;
   private final String category;
   /**
    * The only primitive field; it has no null state and always takes part in equals and hashCode
    * as a plain int.
    */
   private final int duration;
   private final String adBreaks;
   private final String adTargeting;
   private final JSONObject result;
   private final String adResponse;
   private final JSONObject nflAdData;

   /**
    * Reachable only through Builder.build(), which guarantees that duration was set; no other
    * field is checked.
    */
   private AutoValue_SapiMvidAdapter(@Nullable String id, @Nullable String category, int duration, @Nullable String adBreaks, @Nullable String adTargeting, @Nullable JSONObject result, @Nullable String adResponse, @Nullable JSONObject nflAdData) {
      this.id = id;
      this.category = category;
      this.duration = duration;
      this.adBreaks = adBreaks;
      this.adTargeting = adTargeting;
      this.result = result;
      this.adResponse = adResponse;
      this.nflAdData = nflAdData;
   }

   @Override
   @Nullable
   final String getId() {
      return this.id;
   }

   @Override
   @Nullable
   final String getCategory() {
      return this.category;
   }

   @Override
   final int getDuration() {
      return this.duration;
   }

   @Override
   @Nullable
   final String getAdBreaks() {
      return this.adBreaks;
   }

   @Override
   @Nullable
   final String getAdTargeting() {
      return this.adTargeting;
   }

   @Override
   @Nullable
   final JSONObject getResult() {
      return this.result;
   }

   @Override
   @Nullable
   final String getAdResponse() {
      return this.adResponse;
   }

   @Override
   @Nullable
   final JSONObject getNflAdData() {
      return this.nflAdData;
   }

   @Override
   public final String toString() {
      return "SapiMvidAdapter{id=" + this.id + ", category=" + this.category + ", duration=" + this.duration + ", adBreaks=" + this.adBreaks + ", adTargeting=" + this.adTargeting + ", result=" + this.result + ", adResponse=" + this.adResponse + ", nflAdData=" + this.nflAdData + "}";
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal;
      if(other == this) {
         equal = true;
      } else if(!(other instanceof SapiMvidAdapter)) {
         equal = false;
      } else {
         SapiMvidAdapter adapter = (SapiMvidAdapter)other;
         if(this.id == null) {
            if(adapter.getId() != null) {
               return false;
            }
         } else if(!this.id.equals(adapter.getId())) {
            return false;
         }

         if(this.category == null) {
            if(adapter.getCategory() != null) {
               return false;
            }
         } else if(!this.category.equals(adapter.getCategory())) {
            return false;
         }

         // A plain int comparison, so a duration of 0 matches only another 0.
         if(this.duration != adapter.getDuration()) {
            return false;
         }

         if(this.adBreaks == null) {
            if(adapter.getAdBreaks() != null) {
               return false;
            }
         } else if(!this.adBreaks.equals(adapter.getAdBreaks())) {
            return false;
         }

         if(this.adTargeting == null) {
            if(adapter.getAdTargeting() != null) {
               return false;
            }
         } else if(!this.adTargeting.equals(adapter.getAdTargeting())) {
            return false;
         }

         // The JSONObject fields are compared with their own equals method, the same way as the
         // strings.
         if(this.result == null) {
            if(adapter.getResult() != null) {
               return false;
            }
         } else if(!this.result.equals(adapter.getResult())) {
            return false;
         }

         if(this.adResponse == null) {
            if(adapter.getAdResponse() != null) {
               return false;
            }
         } else if(!this.adResponse.equals(adapter.getAdResponse())) {
            return false;
         }

         if(this.nflAdData == null) {
            if(adapter.getNflAdData() != null) {
               return false;
            }
         } else if(!this.nflAdData.equals(adapter.getNflAdData())) {
            return false;
         }

         equal = true;
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      byte nullHash = 0;
      int hash;
      int fieldHash;
      if(this.id == null) {
         hash = 0;
      } else {
         hash = this.id.hashCode();
      }

      hash = (hash ^ 1000003) * 1000003;
      if(this.category == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.category.hashCode();
      }

      // The duration goes in as its raw int value rather than through a hash call.
      hash = (hash ^ fieldHash) * 1000003 ^ this.duration;
      if(this.adBreaks == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.adBreaks.hashCode();
      }

      hash = (hash * 1000003 ^ fieldHash) * 1000003;
      if(this.adTargeting == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.adTargeting.hashCode();
      }

      hash = (hash ^ fieldHash) * 1000003;
      if(this.result == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.result.hashCode();
      }

      hash = (hash ^ fieldHash) * 1000003;
      if(this.adResponse == null) {
         fieldHash = 0;
      } else {
         fieldHash = this.adResponse.hashCode();
      }

      // From here the two variables swap roles: fieldHash holds the running total, and hash holds
      // the last JSON field's hash, which stays 0 when that field is null.
      fieldHash = (hash ^ fieldHash) * 1000003;
      hash = nullHash;
      if(this.nflAdData != null) {
         hash = this.nflAdData.hashCode();
      }

      return fieldHash ^ hash;
   }

   static final class Builder extends SapiMvidAdapter.Builder {
      private String id;
      private String category;
      /**
       * Boxed so that an unset duration stays null and can be told apart from an explicit 0.
       */
      private Integer duration;
      private String adBreaks;
      private String adTargeting;
      private JSONObject result;
      private String adResponse;
      private JSONObject nflAdData;

      Builder() {
      }

      /**
       * The optional setters store null as given and never throw.
       */
      @Override
      public final SapiMvidAdapter.Builder id(String id) {
         this.id = id;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder category(String category) {
         this.category = category;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder duration(int duration) {
         this.duration = Integer.valueOf(duration);
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder adBreaks(String adBreaks) {
         this.adBreaks = adBreaks;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder adTargeting(String adTargeting) {
         this.adTargeting = adTargeting;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder result(JSONObject result) {
         this.result = result;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder adResponse(String adResponse) {
         this.adResponse = adResponse;
         return this;
      }

      @Override
      public final SapiMvidAdapter.Builder nflAdData(JSONObject nflAdData) {
         this.nflAdData = nflAdData;
         return this;
      }

      @Override
      public final SapiMvidAdapter build() {
         String missing = "";
         if(this.duration == null) {
            missing = "" + " duration";
         }

         if(!missing.isEmpty()) {
            // Reached only when duration was never set; the message then reads "Missing required
            // properties: duration".
            throw new IllegalStateException("Missing required properties:" + missing);
         } else {
            // intValue cannot throw here because the check above ruled out a null duration.
            return new AutoValue_SapiMvidAdapter(this.id, this.category, this.duration.intValue(), this.adBreaks, this.adTargeting, this.result, this.adResponse, this.nflAdData);
         }
      }
   }
}
