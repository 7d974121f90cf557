/*
 * Extends the generated $AutoValue_YVideo, which holds the properties, and adds Parcel support.
 * writeToParcel writes all 50 values through their getters, and CREATOR's createFromParcel reads
 * them back in that exact order into the constructor. Parcels carry no field names, so adding,
 * removing or reordering a property means changing both lists the same way; a single mismatch
 * shifts every later value. Types a Parcel cannot write directly are converted on the way:
 * booleans as ints, JSON objects as strings, and nullable or custom-typed values through
 * writeValue.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The final value class of YVideo, with its Parcelable side: every property is written in the
 * order of the constructor and read back in the same order.
 */
@SuppressWarnings("unchecked")
final class AutoValue_YVideo extends $AutoValue_YVideo {
  public static final Parcelable.Creator<AutoValue_YVideo> CREATOR = new Parcelable.Creator<AutoValue_YVideo>() {
    @Override
    public AutoValue_YVideo createFromParcel(Parcel in) {
      // Each read here pairs with the write at the same position in writeToParcel. The casts of
      // readValue results are unchecked, which the class-level annotation silences. readValue is
      // given this class's loader so it can look up the element classes that writeValue recorded.
      return new AutoValue_YVideo(
          in.readString(),
          (Map<String, String>) in.readValue(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.createStringArrayList(),
          in.createStringArrayList(),
          in.createStringArrayList(),
          in.createStringArrayList(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          (Long) in.readValue(Long.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          jsonObject(in.readString()),
          in.readString(),
          gsonObject(in.readString()),
          gsonObject(in.readString()),
          in.readString(),
          (List<MarkerMetadata>) in.readValue(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.createStringArrayList(),
          (Map<String, Double>) in.readValue(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readInt(),
          in.readInt(),
          in.readInt() == 1,
          in.readInt() == 1,
          in.readInt() == 1,
          in.readFloat(),
          in.readLong(),
          in.readString(),
          in.readInt() == 1,
          (List<Cue>) in.readValue(AutoValue_YVideo.class.getClassLoader()));
    }

    @Override
    public AutoValue_YVideo[] newArray(int size) {
      // Required by Parcelable.Creator for typed arrays; the slots start null.
      return new AutoValue_YVideo[size];
    }
  };

  AutoValue_YVideo(String statusCode, Map<String, String> networkHeaders, String statusMessage, String title, String description, String streamingUrl, String cdn, String thumbnailUrl, int duration, String id, String isrc, String mmActivityId, List<String> featuredArtistList, List<String> directorList, List<String> mainArtistList, List<String> labelList, String showName, String lmsId, String providerId, String providerName, int eventType, String publishTime, Long midrollAdoptDur, String spaceId, String videoSessionId, String playerSessionId, String yvapAdBreaks, String yvapCategory, String yvapAdTargeting, String yvapAdResponse, JSONObject yvapAdResult, String playlistId, JsonObject playlistInstrumentation, JsonObject vrm, String rcMode, List<MarkerMetadata> segments, String liveState, List<String> tags, Map<String, Double> financeTickers, String articleUrl, int width, int height, boolean isCastable, boolean nielsenBeacons, boolean isDrmProtected, float aspectRatio, long viewCount, String drmType, boolean wifiAllowed, List<Cue> cues) {
    // The argument order here is the order in which createFromParcel reads the values.
    super(statusCode, networkHeaders, statusMessage, title, description, streamingUrl, cdn, thumbnailUrl, duration, id, isrc, mmActivityId, featuredArtistList, directorList, mainArtistList, labelList, showName, lmsId, providerId, providerName, eventType, publishTime, midrollAdoptDur, spaceId, videoSessionId, playerSessionId, yvapAdBreaks, yvapCategory, yvapAdTargeting, yvapAdResponse, yvapAdResult, playlistId, playlistInstrumentation, vrm, rcMode, segments, liveState, tags, financeTickers, articleUrl, width, height, isCastable, nielsenBeacons, isDrmProtected, aspectRatio, viewCount, drmType, wifiAllowed, cues);
  }

  /**
   * Rebuilds the org.json ad result from its toString form. A null string stays null, and a string
   * that fails to parse also gives null instead of throwing.
   */
  private static JSONObject jsonObject(String json) {
    if (json == null) {
      return null;
    }
    try {
      return new JSONObject(json);
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Rebuilds a Gson object from its toString form, and null stays null. Unlike jsonObject, this
   * method catches no parser exception.
   */
  private static JsonObject gsonObject(String json) {
    return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getStatusCode());
    dest.writeValue(getNetworkHeaders());
    dest.writeString(getStatusMessage());
    dest.writeString(getTitle());
    dest.writeString(getDescription());
    dest.writeString(getStreamingUrl());
    dest.writeString(getCdn());
    dest.writeString(getThumbnailUrl());
    dest.writeInt(getDuration());
    dest.writeString(getId());
    dest.writeString(getIsrc());
    dest.writeString(getMmActivityId());
    // writeStringList pairs with createStringArrayList, which returns an ArrayList; a null list is
    // written and read back as null.
    dest.writeStringList(getFeaturedArtistList());
    dest.writeStringList(getDirectorList());
    dest.writeStringList(getMainArtistList());
    dest.writeStringList(getLabelList());
    dest.writeString(getShowName());
    dest.writeString(getLmsId());
    dest.writeString(getProviderId());
    dest.writeString(getProviderName());
    dest.writeInt(getEventType());
    dest.writeString(getPublishTime());
    // writeValue keeps a null Long apart from 0, which writeLong could not do; it is read back by
    // readValue and cast.
    dest.writeValue(getMidrollAdoptDur());
    dest.writeString(getSpaceId());
    dest.writeString(getVideoSessionId());
    dest.writeString(getPlayerSessionId());
    dest.writeString(getYvapAdBreaks());
    dest.writeString(getYvapCategory());
    dest.writeString(getYvapAdTargeting());
    dest.writeString(getYvapAdResponse());
    // A null object is written as a null string and comes back as null through jsonObject or
    // gsonObject.
    dest.writeString(getYvapAdResult() == null ? null : getYvapAdResult().toString());
    dest.writeString(getPlaylistId());
    dest.writeString(getPlaylistInstrumentation() == null ? null : getPlaylistInstrumentation().toString());
    dest.writeString(getVrm() == null ? null : getVrm().toString());
    dest.writeString(getRcMode());
    dest.writeValue(getSegments());
    dest.writeString(getLiveState());
    dest.writeStringList(getTags());
    dest.writeValue(getFinanceTickers());
    dest.writeString(getArticleUrl());
    dest.writeInt(getWidth());
    dest.writeInt(getHeight());
    // Booleans go out as 1 or 0 and are read back with == 1: true writes 1, and 1 == 1 gives true
    // again.
    dest.writeInt(getIsCastable() ? 1 : 0);
    dest.writeInt(getNielsenBeacons() ? 1 : 0);
    dest.writeInt(getIsDrmProtected() ? 1 : 0);
    dest.writeFloat(getAspectRatio());
    dest.writeLong(getViewCount());
    dest.writeString(getDrmType());
    dest.writeInt(isWifiAllowed() ? 1 : 0);
    dest.writeValue(getCues());
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are set.
    return 0;
  }
}
