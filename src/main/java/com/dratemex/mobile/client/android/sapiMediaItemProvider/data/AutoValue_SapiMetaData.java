/*
 * writeToParcel writes seventeen metadata properties: the text fields, duration, the people and
 * label lists, cues, video types and the view count. CREATOR.createFromParcel reads them back in
 * the same sequence and passes them to the package-private constructor, which forwards them to the
 * superclass. Only duration and viewCount are primitives; every other property may be null and
 * comes back null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import java.util.List;

/**
 * Parcelable form of SapiMetaData, as the AutoValue parcel extension writes it: every property in
 * declaration order through Parcel.writeValue, read back in the same order.
 */
final class AutoValue_SapiMetaData extends $AutoValue_SapiMetaData {
   /**
    * Class loader that readValue uses to resolve classes named in the parcel, such as those of the
    * elements of the cue list.
    */
   private static final ClassLoader LOADER = SapiMetaData.class.getClassLoader();

   @SuppressWarnings("unchecked")
   public static final Parcelable.Creator<AutoValue_SapiMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiMetaData>() {
      @Override
      public AutoValue_SapiMetaData createFromParcel(Parcel parcel) {
         String posterUrl = (String) parcel.readValue(LOADER);
         String title = (String) parcel.readValue(LOADER);
         String description = (String) parcel.readValue(LOADER);
         // duration is written from a float getter, so it arrives as a boxed Float and unboxes
         // here; reading any other type at this position throws ClassCastException.
         float duration = (Float) parcel.readValue(LOADER);
         String articleUrl = (String) parcel.readValue(LOADER);
         String thumbnailUrl = (String) parcel.readValue(LOADER);
         String showName = (String) parcel.readValue(LOADER);
         String publishTime = (String) parcel.readValue(LOADER);
         String providerName = (String) parcel.readValue(LOADER);
         String providerId = (String) parcel.readValue(LOADER);
         List<String> featuredArtistList = (List<String>) parcel.readValue(LOADER);
         List<String> directorList = (List<String>) parcel.readValue(LOADER);
         List<String> mainArtistList = (List<String>) parcel.readValue(LOADER);
         List<String> labelList = (List<String>) parcel.readValue(LOADER);
         // Cue here is the media-item-provider data type imported above, not ExoPlayer's text Cue;
         // the list comes back as an ArrayList.
         List<Cue> cues = (List<Cue>) parcel.readValue(LOADER);
         List<String> videoTypes = (List<String>) parcel.readValue(LOADER);
         // viewCount is written as a boxed Long and must be read as a Long; an Integer at this
         // position would fail the cast.
         long viewCount = (Long) parcel.readValue(LOADER);
         return new AutoValue_SapiMetaData(posterUrl, title, description, duration, articleUrl, thumbnailUrl, showName, publishTime, providerName, providerId, featuredArtistList, directorList, mainArtistList, labelList, cues, videoTypes, viewCount);
      }

      @Override
      public AutoValue_SapiMetaData[] newArray(int size) {
         return new AutoValue_SapiMetaData[size];
      }
   };

   AutoValue_SapiMetaData(@Nullable String posterUrl, @Nullable String title, @Nullable String description, float duration, @Nullable String articleUrl, @Nullable String thumbnailUrl, @Nullable String showName, @Nullable String publishTime, @Nullable String providerName, @Nullable String providerId, @Nullable List<String> featuredArtistList, @Nullable List<String> directorList, @Nullable List<String> mainArtistList, @Nullable List<String> labelList, @Nullable List<Cue> cues, @Nullable List<String> videoTypes, long viewCount) {
      super(posterUrl, title, description, duration, articleUrl, thumbnailUrl, showName, publishTime, providerName, providerId, featuredArtistList, directorList, mainArtistList, labelList, cues, videoTypes, viewCount);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The write order is the read order in createFromParcel, so adding or moving a property
      // means changing both lists at the same position.
      parcel.writeValue(getPosterUrl());
      parcel.writeValue(getTitle());
      parcel.writeValue(getDescription());
      parcel.writeValue(getDuration());
      parcel.writeValue(getArticleUrl());
      parcel.writeValue(getThumbnailUrl());
      parcel.writeValue(getShowName());
      parcel.writeValue(getPublishTime());
      parcel.writeValue(getProviderName());
      parcel.writeValue(getProviderId());
      parcel.writeValue(getFeaturedArtistList());
      parcel.writeValue(getDirectorList());
      parcel.writeValue(getMainArtistList());
      parcel.writeValue(getLabelList());
      // Every list element, including each Cue, must be of a type writeValue can marshal, or
      // writing throws a RuntimeException.
      parcel.writeValue(getCues());
      parcel.writeValue(getVideoTypes());
      parcel.writeValue(getViewCount());
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
