/*
 * Stores the fifty properties of a YVideo in final fields, returns them through YVideo's getters,
 * and defines toString, equals and hashCode over all of them. The nested Builder gathers the same
 * properties one setter at a time. Its autoBuild checks that the twelve required properties are
 * present and passes every value to the AutoValue_YVideo constructor. Ten of those required
 * properties are primitives that the builder keeps boxed, so null can mean "not yet set". The
 * other two, networkHeaders and cues, are refused as null both by their setters and by this
 * class's constructor. Every other reference property may be null, and equals and hashCode treat
 * null as a value of its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract, so it is only instantiated through a concrete subclass, and its package-private
 * constructor limits such subclasses to this package. Every field is final, but lists, maps and
 * JSON objects are held by reference rather than copied, so changing them after construction
 * changes this value, its equality and its hash code.
 */
abstract class $AutoValue_YVideo extends YVideo {

  private final String statusCode;

  /**
   * Never null once constructed, because the constructor and the Builder setter both throw
   * NullPointerException on null. That rule lets equals, hashCode and toString use it without a
   * null test.
   */
  private final Map<String, String> networkHeaders;

  private final String statusMessage;

  private final String title;

  private final String description;

  private final String streamingUrl;

  private final String cdn;

  private final String thumbnailUrl;

  /**
   * Primitive, so it always has a value, yet the Builder will not build until duration has been
   * set explicitly, even when the intended value is 0.
   */
  private final int duration;

  private final String id;

  private final String isrc;

  private final String mmActivityId;

  /**
   * The four name lists are optional, and null is kept distinct from an empty list. In hashCode a
   * null list contributes 0 and an empty list contributes 1, the hash an empty List has, and
   * equals never matches null with empty.
   */
  private final List<String> featuredArtistList;

  private final List<String> directorList;

  private final List<String> mainArtistList;

  private final List<String> labelList;

  private final String showName;

  private final String lmsId;

  private final String providerId;

  private final String providerName;

  /**
   * Required like duration, and also the one required property whose Builder getter can be read
   * before building.
   */
  private final int eventType;

  private final String publishTime;

  /**
   * A boxed Long, unlike viewCount, so it may be null and is compared with equals rather than ==;
   * the Builder does not require it.
   */
  private final Long midrollAdoptDur;

  private final String spaceId;

  private final String videoSessionId;

  private final String playerSessionId;

  private final String yvapAdBreaks;

  private final String yvapCategory;

  private final String yvapAdTargeting;

  private final String yvapAdResponse;

  /**
   * An org.json JSONObject, whereas playlistInstrumentation and vrm below are Gson JsonObjects;
   * the two JSON types are separate classes and are not interchangeable when setting these
   * properties.
   */
  private final JSONObject yvapAdResult;

  private final String playlistId;

  private final JsonObject playlistInstrumentation;

  private final JsonObject vrm;

  private final String rcMode;

  private final List<MarkerMetadata> segments;

  private final String liveState;

  private final List<String> tags;

  /**
   * Optional map. Null and an empty map both contribute 0 to hashCode, yet equals still tells them
   * apart, because a null field only matches a null value on the other side.
   */
  private final Map<String, Double> financeTickers;

  private final String articleUrl;

  private final int width;

  private final int height;

  /**
   * This flag, the two after it and wifiAllowed are all required by autoBuild, and each enters
   * hashCode as 1231 for true or 1237 for false.
   */
  private final boolean isCastable;

  private final boolean nielsenBeacons;

  private final boolean isDrmProtected;

  /**
   * Compared in equals by its raw float bits rather than with ==. So NaN equals NaN, while 0.0f
   * (bits 0) and -0.0f (bits 0x80000000) are unequal.
   */
  private final float aspectRatio;

  /**
   * Folded to 32 bits in hashCode by XORing its high half into its low half.
   */
  private final long viewCount;

  private final String drmType;

  private final boolean wifiAllowed;

  /**
   * The second never-null property: the constructor and the cues setter both throw
   * NullPointerException on null, so an empty list is how "no cues" is expressed.
   */
  private final List<Cue> cues;

  /**
   * Assigns each argument as given. Nullable references may be null; primitives cannot be. If
   * networkHeaders or cues is null, construction throws NullPointerException naming that property,
   * so no instance ever holds either field as null.
   */
  $AutoValue_YVideo(@Nullable String statusCode, Map<String, String> networkHeaders, @Nullable String statusMessage, @Nullable String title, @Nullable String description, @Nullable String streamingUrl, @Nullable String cdn, @Nullable String thumbnailUrl, int duration, @Nullable String id, @Nullable String isrc, @Nullable String mmActivityId, @Nullable List<String> featuredArtistList, @Nullable List<String> directorList, @Nullable List<String> mainArtistList, @Nullable List<String> labelList, @Nullable String showName, @Nullable String lmsId, @Nullable String providerId, @Nullable String providerName, int eventType, @Nullable String publishTime, @Nullable Long midrollAdoptDur, @Nullable String spaceId, @Nullable String videoSessionId, @Nullable String playerSessionId, @Nullable String yvapAdBreaks, @Nullable String yvapCategory, @Nullable String yvapAdTargeting, @Nullable String yvapAdResponse, @Nullable JSONObject yvapAdResult, @Nullable String playlistId, @Nullable JsonObject playlistInstrumentation, @Nullable JsonObject vrm, @Nullable String rcMode, @Nullable List<MarkerMetadata> segments, @Nullable String liveState, @Nullable List<String> tags, @Nullable Map<String, Double> financeTickers, @Nullable String articleUrl, int width, int height, boolean isCastable, boolean nielsenBeacons, boolean isDrmProtected, float aspectRatio, long viewCount, @Nullable String drmType, boolean wifiAllowed, List<Cue> cues) {
    this.statusCode = statusCode;
    // Repeats the Builder's guard so the never-null rule holds for any caller of this constructor,
    // not only for autoBuild.
    if (networkHeaders == null) {
      throw new NullPointerException("Null networkHeaders");
    }
    this.networkHeaders = networkHeaders;
    this.statusMessage = statusMessage;
    this.title = title;
    this.description = description;
    this.streamingUrl = streamingUrl;
    this.cdn = cdn;
    this.thumbnailUrl = thumbnailUrl;
    this.duration = duration;
    this.id = id;
    this.isrc = isrc;
    this.mmActivityId = mmActivityId;
    this.featuredArtistList = featuredArtistList;
    this.directorList = directorList;
    this.mainArtistList = mainArtistList;
    this.labelList = labelList;
    this.showName = showName;
    this.lmsId = lmsId;
    this.providerId = providerId;
    this.providerName = providerName;
    this.eventType = eventType;
    this.publishTime = publishTime;
    this.midrollAdoptDur = midrollAdoptDur;
    this.spaceId = spaceId;
    this.videoSessionId = videoSessionId;
    this.playerSessionId = playerSessionId;
    this.yvapAdBreaks = yvapAdBreaks;
    this.yvapCategory = yvapCategory;
    this.yvapAdTargeting = yvapAdTargeting;
    this.yvapAdResponse = yvapAdResponse;
    this.yvapAdResult = yvapAdResult;
    this.playlistId = playlistId;
    this.playlistInstrumentation = playlistInstrumentation;
    this.vrm = vrm;
    this.rcMode = rcMode;
    this.segments = segments;
    this.liveState = liveState;
    this.tags = tags;
    this.financeTickers = financeTickers;
    this.articleUrl = articleUrl;
    this.width = width;
    this.height = height;
    this.isCastable = isCastable;
    this.nielsenBeacons = nielsenBeacons;
    this.isDrmProtected = isDrmProtected;
    this.aspectRatio = aspectRatio;
    this.viewCount = viewCount;
    this.drmType = drmType;
    this.wifiAllowed = wifiAllowed;
    // Runs after every other field is assigned. A null cues still aborts construction, so those
    // earlier assignments never become visible.
    if (cues == null) {
      throw new NullPointerException("Null cues");
    }
    this.cues = cues;
  }

  @Override
  @Nullable
  public String getStatusCode() {
    return statusCode;
  }

  /**
   * Returns the stored map itself, which is never null; changing its entries changes this value's
   * equality and hash code.
   */
  @Override
  public Map<String, String> getNetworkHeaders() {
    return networkHeaders;
  }

  @Override
  @Nullable
  public String getStatusMessage() {
    return statusMessage;
  }

  @Override
  @Nullable
  public String getTitle() {
    return title;
  }

  @Override
  @Nullable
  public String getDescription() {
    return description;
  }

  @Override
  @Nullable
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Override
  @Nullable
  public String getCdn() {
    return cdn;
  }

  @Override
  @Nullable
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public int getDuration() {
    return duration;
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public String getIsrc() {
    return isrc;
  }

  @Override
  @Nullable
  public String getMmActivityId() {
    return mmActivityId;
  }

  @Override
  @Nullable
  public List<String> getFeaturedArtistList() {
    return featuredArtistList;
  }

  @Override
  @Nullable
  public List<String> getDirectorList() {
    return directorList;
  }

  @Override
  @Nullable
  public List<String> getMainArtistList() {
    return mainArtistList;
  }

  @Override
  @Nullable
  public List<String> getLabelList() {
    return labelList;
  }

  @Override
  @Nullable
  public String getShowName() {
    return showName;
  }

  @Override
  @Nullable
  public String getLmsId() {
    return lmsId;
  }

  @Override
  @Nullable
  public String getProviderId() {
    return providerId;
  }

  @Override
  @Nullable
  public String getProviderName() {
    return providerName;
  }

  @Override
  public int getEventType() {
    return eventType;
  }

  @Override
  @Nullable
  public String getPublishTime() {
    return publishTime;
  }

  /**
   * May return null, so unboxing the result into a long without a check throws
   * NullPointerException.
   */
  @Override
  @Nullable
  public Long getMidrollAdoptDur() {
    return midrollAdoptDur;
  }

  @Override
  @Nullable
  public String getSpaceId() {
    return spaceId;
  }

  @Override
  @Nullable
  public String getVideoSessionId() {
    return videoSessionId;
  }

  @Override
  @Nullable
  public String getPlayerSessionId() {
    return playerSessionId;
  }

  @Override
  @Nullable
  public String getYvapAdBreaks() {
    return yvapAdBreaks;
  }

  @Override
  @Nullable
  public String getYvapCategory() {
    return yvapCategory;
  }

  @Override
  @Nullable
  public String getYvapAdTargeting() {
    return yvapAdTargeting;
  }

  @Override
  @Nullable
  public String getYvapAdResponse() {
    return yvapAdResponse;
  }

  @Override
  @Nullable
  public JSONObject getYvapAdResult() {
    return yvapAdResult;
  }

  @Override
  @Nullable
  public String getPlaylistId() {
    return playlistId;
  }

  @Override
  @Nullable
  public JsonObject getPlaylistInstrumentation() {
    return playlistInstrumentation;
  }

  @Override
  @Nullable
  public JsonObject getVrm() {
    return vrm;
  }

  @Override
  @Nullable
  public String getRcMode() {
    return rcMode;
  }

  @Override
  @Nullable
  public List<MarkerMetadata> getSegments() {
    return segments;
  }

  @Override
  @Nullable
  public String getLiveState() {
    return liveState;
  }

  @Override
  @Nullable
  public List<String> getTags() {
    return tags;
  }

  @Override
  @Nullable
  public Map<String, Double> getFinanceTickers() {
    return financeTickers;
  }

  @Override
  @Nullable
  public String getArticleUrl() {
    return articleUrl;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public boolean getIsCastable() {
    return isCastable;
  }

  @Override
  public boolean getNielsenBeacons() {
    return nielsenBeacons;
  }

  @Override
  public boolean getIsDrmProtected() {
    return isDrmProtected;
  }

  @Override
  public float getAspectRatio() {
    return aspectRatio;
  }

  @Override
  public long getViewCount() {
    return viewCount;
  }

  @Override
  @Nullable
  public String getDrmType() {
    return drmType;
  }

  /**
   * Named with "is" rather than "get", and equals reads the other object's value through this same
   * name.
   */
  @Override
  public boolean isWifiAllowed() {
    return wifiAllowed;
  }

  /**
   * Never null, because the constructor refuses a null cues list.
   */
  @Override
  public List<Cue> getCues() {
    return cues;
  }

  /**
   * Lists every property in declaration order as name=value pairs inside YVideo{...}, separated by
   * a comma and a space. Null references print as null, and lists and maps use their own toString.
   * Nothing is masked, so header values, URLs and ad payloads appear in full. A value with null
   * statusCode and an empty header map begins YVideo{statusCode=null, networkHeaders={}, and so
   * on.
   */
  @Override
  public String toString() {
    return "YVideo{"
        + "statusCode=" + statusCode + ", "
        + "networkHeaders=" + networkHeaders + ", "
        + "statusMessage=" + statusMessage + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "streamingUrl=" + streamingUrl + ", "
        + "cdn=" + cdn + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "duration=" + duration + ", "
        + "id=" + id + ", "
        + "isrc=" + isrc + ", "
        + "mmActivityId=" + mmActivityId + ", "
        + "featuredArtistList=" + featuredArtistList + ", "
        + "directorList=" + directorList + ", "
        + "mainArtistList=" + mainArtistList + ", "
        + "labelList=" + labelList + ", "
        + "showName=" + showName + ", "
        + "lmsId=" + lmsId + ", "
        + "providerId=" + providerId + ", "
        + "providerName=" + providerName + ", "
        + "eventType=" + eventType + ", "
        + "publishTime=" + publishTime + ", "
        + "midrollAdoptDur=" + midrollAdoptDur + ", "
        + "spaceId=" + spaceId + ", "
        + "videoSessionId=" + videoSessionId + ", "
        + "playerSessionId=" + playerSessionId + ", "
        + "yvapAdBreaks=" + yvapAdBreaks + ", "
        + "yvapCategory=" + yvapCategory + ", "
        + "yvapAdTargeting=" + yvapAdTargeting + ", "
        + "yvapAdResponse=" + yvapAdResponse + ", "
        + "yvapAdResult=" + yvapAdResult + ", "
        + "playlistId=" + playlistId + ", "
        + "playlistInstrumentation=" + playlistInstrumentation + ", "
        + "vrm=" + vrm + ", "
        + "rcMode=" + rcMode + ", "
        + "segments=" + segments + ", "
        + "liveState=" + liveState + ", "
        + "tags=" + tags + ", "
        + "financeTickers=" + financeTickers + ", "
        + "articleUrl=" + articleUrl + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "isCastable=" + isCastable + ", "
        + "nielsenBeacons=" + nielsenBeacons + ", "
        + "isDrmProtected=" + isDrmProtected + ", "
        + "aspectRatio=" + aspectRatio + ", "
        + "viewCount=" + viewCount + ", "
        + "drmType=" + drmType + ", "
        + "wifiAllowed=" + wifiAllowed + ", "
        + "cues=" + cues
        + "}";
  }

  /**
   * Two values are equal only when all fifty properties match. The other object may be any YVideo,
   * and its side is read through its getters, so equality depends on what those getters return,
   * not on the concrete class.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the fifty comparisons when both references are the same object.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to the final return false.
    if (o instanceof YVideo) {
      YVideo that = (YVideo) o;
      // Each nullable field follows one rule: null here matches only null there, otherwise the
      // field's own equals decides, so a null title against "Clip" is unequal and null against
      // null is equal. networkHeaders and cues skip the null test because they are never null
      // here. Primitives use ==, and aspectRatio compares floatToIntBits. The && chain stops at
      // the first mismatch.
      return ((this.statusCode == null) ? (that.getStatusCode() == null) : this.statusCode.equals(that.getStatusCode()))
           && (this.networkHeaders.equals(that.getNetworkHeaders()))
           && ((this.statusMessage == null) ? (that.getStatusMessage() == null) : this.statusMessage.equals(that.getStatusMessage()))
           && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
           && ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
           && ((this.cdn == null) ? (that.getCdn() == null) : this.cdn.equals(that.getCdn()))
           && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
           && (this.duration == that.getDuration())
           && ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.isrc == null) ? (that.getIsrc() == null) : this.isrc.equals(that.getIsrc()))
           && ((this.mmActivityId == null) ? (that.getMmActivityId() == null) : this.mmActivityId.equals(that.getMmActivityId()))
           && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
           && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
           && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
           && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
           && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
           && ((this.lmsId == null) ? (that.getLmsId() == null) : this.lmsId.equals(that.getLmsId()))
           && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
           && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
           && (this.eventType == that.getEventType())
           && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
           && ((this.midrollAdoptDur == null) ? (that.getMidrollAdoptDur() == null) : this.midrollAdoptDur.equals(that.getMidrollAdoptDur()))
           && ((this.spaceId == null) ? (that.getSpaceId() == null) : this.spaceId.equals(that.getSpaceId()))
           && ((this.videoSessionId == null) ? (that.getVideoSessionId() == null) : this.videoSessionId.equals(that.getVideoSessionId()))
           && ((this.playerSessionId == null) ? (that.getPlayerSessionId() == null) : this.playerSessionId.equals(that.getPlayerSessionId()))
           && ((this.yvapAdBreaks == null) ? (that.getYvapAdBreaks() == null) : this.yvapAdBreaks.equals(that.getYvapAdBreaks()))
           && ((this.yvapCategory == null) ? (that.getYvapCategory() == null) : this.yvapCategory.equals(that.getYvapCategory()))
           && ((this.yvapAdTargeting == null) ? (that.getYvapAdTargeting() == null) : this.yvapAdTargeting.equals(that.getYvapAdTargeting()))
           && ((this.yvapAdResponse == null) ? (that.getYvapAdResponse() == null) : this.yvapAdResponse.equals(that.getYvapAdResponse()))
           && ((this.yvapAdResult == null) ? (that.getYvapAdResult() == null) : this.yvapAdResult.equals(that.getYvapAdResult()))
           && ((this.playlistId == null) ? (that.getPlaylistId() == null) : this.playlistId.equals(that.getPlaylistId()))
           && ((this.playlistInstrumentation == null) ? (that.getPlaylistInstrumentation() == null) : this.playlistInstrumentation.equals(that.getPlaylistInstrumentation()))
           && ((this.vrm == null) ? (that.getVrm() == null) : this.vrm.equals(that.getVrm()))
           && ((this.rcMode == null) ? (that.getRcMode() == null) : this.rcMode.equals(that.getRcMode()))
           && ((this.segments == null) ? (that.getSegments() == null) : this.segments.equals(that.getSegments()))
           && ((this.liveState == null) ? (that.getLiveState() == null) : this.liveState.equals(that.getLiveState()))
           && ((this.tags == null) ? (that.getTags() == null) : this.tags.equals(that.getTags()))
           && ((this.financeTickers == null) ? (that.getFinanceTickers() == null) : this.financeTickers.equals(that.getFinanceTickers()))
           && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
           && (this.width == that.getWidth())
           && (this.height == that.getHeight())
           && (this.isCastable == that.getIsCastable())
           && (this.nielsenBeacons == that.getNielsenBeacons())
           && (this.isDrmProtected == that.getIsDrmProtected())
           && (Float.floatToIntBits(this.aspectRatio) == Float.floatToIntBits(that.getAspectRatio()))
           && (this.viewCount == that.getViewCount())
           && ((this.drmType == null) ? (that.getDrmType() == null) : this.drmType.equals(that.getDrmType()))
           && (this.wifiAllowed == that.isWifiAllowed())
           && (this.cues.equals(that.getCues()));
    }
    // Reached for null and for any object that is not a YVideo.
    return false;
  }

  /**
   * Folds the properties into h in the same order equals compares them: multiply by 1000003, then
   * XOR in the property's hash. Values that are equal therefore always hash equally, and swapping
   * two field values generally changes the hash. Int overflow simply wraps, as Java defines.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Worked start, with statusCode null and an empty networkHeaders map. h becomes 1 × 1000003 =
    // 1000003, and XOR with 0 leaves it there. Then 1000003 × 1000003 wraps to -721379959, and XOR
    // with the empty map's hash 0 leaves -721379959.
    h ^= (statusCode == null) ? 0 : statusCode.hashCode();
    h *= 1000003;
    h ^= networkHeaders.hashCode();
    h *= 1000003;
    h ^= (statusMessage == null) ? 0 : statusMessage.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : title.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    h ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
    h *= 1000003;
    h ^= (cdn == null) ? 0 : cdn.hashCode();
    h *= 1000003;
    h ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
    h *= 1000003;
    // Int properties are XORed in directly, so a duration of 0 leaves h unchanged at this step,
    // just as a null reference does.
    h ^= duration;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (isrc == null) ? 0 : isrc.hashCode();
    h *= 1000003;
    h ^= (mmActivityId == null) ? 0 : mmActivityId.hashCode();
    h *= 1000003;
    h ^= (featuredArtistList == null) ? 0 : featuredArtistList.hashCode();
    h *= 1000003;
    h ^= (directorList == null) ? 0 : directorList.hashCode();
    h *= 1000003;
    h ^= (mainArtistList == null) ? 0 : mainArtistList.hashCode();
    h *= 1000003;
    h ^= (labelList == null) ? 0 : labelList.hashCode();
    h *= 1000003;
    h ^= (showName == null) ? 0 : showName.hashCode();
    h *= 1000003;
    h ^= (lmsId == null) ? 0 : lmsId.hashCode();
    h *= 1000003;
    h ^= (providerId == null) ? 0 : providerId.hashCode();
    h *= 1000003;
    h ^= (providerName == null) ? 0 : providerName.hashCode();
    h *= 1000003;
    h ^= eventType;
    h *= 1000003;
    h ^= (publishTime == null) ? 0 : publishTime.hashCode();
    h *= 1000003;
    h ^= (midrollAdoptDur == null) ? 0 : midrollAdoptDur.hashCode();
    h *= 1000003;
    h ^= (spaceId == null) ? 0 : spaceId.hashCode();
    h *= 1000003;
    h ^= (videoSessionId == null) ? 0 : videoSessionId.hashCode();
    h *= 1000003;
    h ^= (playerSessionId == null) ? 0 : playerSessionId.hashCode();
    h *= 1000003;
    h ^= (yvapAdBreaks == null) ? 0 : yvapAdBreaks.hashCode();
    h *= 1000003;
    h ^= (yvapCategory == null) ? 0 : yvapCategory.hashCode();
    h *= 1000003;
    h ^= (yvapAdTargeting == null) ? 0 : yvapAdTargeting.hashCode();
    h *= 1000003;
    h ^= (yvapAdResponse == null) ? 0 : yvapAdResponse.hashCode();
    h *= 1000003;
    h ^= (yvapAdResult == null) ? 0 : yvapAdResult.hashCode();
    h *= 1000003;
    h ^= (playlistId == null) ? 0 : playlistId.hashCode();
    h *= 1000003;
    h ^= (playlistInstrumentation == null) ? 0 : playlistInstrumentation.hashCode();
    h *= 1000003;
    h ^= (vrm == null) ? 0 : vrm.hashCode();
    h *= 1000003;
    h ^= (rcMode == null) ? 0 : rcMode.hashCode();
    h *= 1000003;
    h ^= (segments == null) ? 0 : segments.hashCode();
    h *= 1000003;
    h ^= (liveState == null) ? 0 : liveState.hashCode();
    h *= 1000003;
    h ^= (tags == null) ? 0 : tags.hashCode();
    h *= 1000003;
    h ^= (financeTickers == null) ? 0 : financeTickers.hashCode();
    h *= 1000003;
    h ^= (articleUrl == null) ? 0 : articleUrl.hashCode();
    h *= 1000003;
    h ^= width;
    h *= 1000003;
    h ^= height;
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns.
    h ^= isCastable ? 1231 : 1237;
    h *= 1000003;
    h ^= nielsenBeacons ? 1231 : 1237;
    h *= 1000003;
    h ^= isDrmProtected ? 1231 : 1237;
    h *= 1000003;
    // Hashes the same bit pattern that equals compares, keeping hashCode consistent with equals
    // for NaN and for signed zero.
    h ^= Float.floatToIntBits(aspectRatio);
    h *= 1000003;
    // XORs the high 32 bits into the low 32, and the compound assignment keeps only the low 32
    // bits, which matches Long.hashCode. For a viewCount of 1L << 32, (1 ^ 4294967296) truncates
    // to 1.
    h ^= (viewCount >>> 32) ^ viewCount;
    h *= 1000003;
    h ^= (drmType == null) ? 0 : drmType.hashCode();
    h *= 1000003;
    h ^= wifiAllowed ? 1231 : 1237;
    h *= 1000003;
    // Last property folded in; like networkHeaders, it needs no null test.
    h ^= cues.hashCode();
    return h;
  }

  /**
   * Mutable collector for the same fifty properties. Each setter stores its argument and returns
   * this for chaining, and autoBuild validates the current values before passing them on.
   * Primitive properties are held in boxed fields so that null means "never set", as distinct from
   * 0 or false. autoBuild does not reset the builder, so building twice yields two objects that
   * share the same list and map references.
   */
  static final class Builder extends YVideo.Builder {
    private String statusCode;
    private Map<String, String> networkHeaders;
    private String statusMessage;
    private String title;
    private String description;
    private String streamingUrl;
    private String cdn;
    private String thumbnailUrl;
    /**
     * Boxed so autoBuild can tell whether duration(int) was ever called; the same reason applies
     * to every other Integer, Boolean, Float and Long field below except midrollAdoptDur.
     */
    private Integer duration;
    private String id;
    private String isrc;
    private String mmActivityId;
    private List<String> featuredArtistList;
    private List<String> directorList;
    private List<String> mainArtistList;
    private List<String> labelList;
    private String showName;
    private String lmsId;
    private String providerId;
    private String providerName;
    private Integer eventType;
    private String publishTime;
    private Long midrollAdoptDur;
    private String spaceId;
    private String videoSessionId;
    private String playerSessionId;
    private String yvapAdBreaks;
    private String yvapCategory;
    private String yvapAdTargeting;
    private String yvapAdResponse;
    private JSONObject yvapAdResult;
    private String playlistId;
    private JsonObject playlistInstrumentation;
    private JsonObject vrm;
    private String rcMode;
    private List<MarkerMetadata> segments;
    private String liveState;
    private List<String> tags;
    private Map<String, Double> financeTickers;
    private String articleUrl;
    private Integer width;
    private Integer height;
    private Boolean isCastable;
    private Boolean nielsenBeacons;
    private Boolean isDrmProtected;
    private Float aspectRatio;
    private Long viewCount;
    private String drmType;
    private Boolean wifiAllowed;
    private List<Cue> cues;
    /**
     * Starts with every field null; nothing is checked until autoBuild runs.
     */
    Builder() {
    }

    @Override
    public final YVideo.Builder statusCode(String statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    @Override
    public final YVideo.Builder networkHeaders(Map<String, String> networkHeaders) {
      // Refuses null at once, so the stack trace points at the caller that passed it. A setter
      // that is never called is reported later by autoBuild as missing.
      if (networkHeaders == null) {
        throw new NullPointerException("Null networkHeaders");
      }
      this.networkHeaders = networkHeaders;
      return this;
    }

    @Override
    public final YVideo.Builder statusMessage(String statusMessage) {
      this.statusMessage = statusMessage;
      return this;
    }

    @Override
    public final YVideo.Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Returns whatever title was last set, or null if none was set, without any check; unlike
     * getEventType, it never throws.
     */
    @Override
    @Nullable
    public final String getTitle() {
      return title;
    }

    @Override
    public final YVideo.Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * Like getTitle, returns the current description or null, with no required-property check.
     */
    @Override
    @Nullable
    public final String getDescription() {
      return description;
    }

    @Override
    public final YVideo.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }

    @Override
    public final YVideo.Builder cdn(String cdn) {
      this.cdn = cdn;
      return this;
    }

    @Override
    public final YVideo.Builder thumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }

    /**
     * Autoboxes the int, so calling it with 0 still counts as set for autoBuild.
     */
    @Override
    public final YVideo.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public final YVideo.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public final YVideo.Builder isrc(String isrc) {
      this.isrc = isrc;
      return this;
    }

    /**
     * Readable before building. A null result cannot tell "never set" apart from "set to null".
     */
    @Override
    @Nullable
    public final String getIsrc() {
      return isrc;
    }

    @Override
    public final YVideo.Builder mmActivityId(String mmActivityId) {
      this.mmActivityId = mmActivityId;
      return this;
    }

    /**
     * Readable before building, returning null when unset, the same as getIsrc.
     */
    @Override
    @Nullable
    public final String getMmActivityId() {
      return mmActivityId;
    }

    @Override
    public final YVideo.Builder featuredArtistList(List<String> featuredArtistList) {
      this.featuredArtistList = featuredArtistList;
      return this;
    }

    @Override
    public final YVideo.Builder directorList(List<String> directorList) {
      this.directorList = directorList;
      return this;
    }

    @Override
    public final YVideo.Builder mainArtistList(List<String> mainArtistList) {
      this.mainArtistList = mainArtistList;
      return this;
    }

    @Override
    public final YVideo.Builder labelList(List<String> labelList) {
      this.labelList = labelList;
      return this;
    }

    @Override
    public final YVideo.Builder showName(String showName) {
      this.showName = showName;
      return this;
    }

    @Override
    public final YVideo.Builder lmsId(String lmsId) {
      this.lmsId = lmsId;
      return this;
    }

    @Override
    public final YVideo.Builder providerId(String providerId) {
      this.providerId = providerId;
      return this;
    }

    @Override
    public final YVideo.Builder providerName(String providerName) {
      this.providerName = providerName;
      return this;
    }

    @Override
    public final YVideo.Builder eventType(int eventType) {
      this.eventType = eventType;
      return this;
    }

    /**
     * Must return an int, so an unset eventType cannot be reported as null and throws
     * IllegalStateException instead. Call eventType(int) before reading it.
     */
    @Override
    public final int getEventType() {
      if (eventType == null) {
        throw new IllegalStateException("Property \"eventType\" has not been set");
      }
      return eventType;
    }

    @Override
    public final YVideo.Builder publishTime(String publishTime) {
      this.publishTime = publishTime;
      return this;
    }

    /**
     * Takes a boxed Long and accepts null, which clears an earlier value. autoBuild does not
     * require this property.
     */
    @Override
    public final YVideo.Builder midrollAdoptDur(Long midrollAdoptDur) {
      this.midrollAdoptDur = midrollAdoptDur;
      return this;
    }

    @Override
    public final YVideo.Builder spaceId(String spaceId) {
      this.spaceId = spaceId;
      return this;
    }

    @Override
    public final YVideo.Builder videoSessionId(String videoSessionId) {
      this.videoSessionId = videoSessionId;
      return this;
    }

    @Override
    public final YVideo.Builder playerSessionId(String playerSessionId) {
      this.playerSessionId = playerSessionId;
      return this;
    }

    @Override
    public final YVideo.Builder yvapAdBreaks(String yvapAdBreaks) {
      this.yvapAdBreaks = yvapAdBreaks;
      return this;
    }

    @Override
    public final YVideo.Builder yvapCategory(String yvapCategory) {
      this.yvapCategory = yvapCategory;
      return this;
    }

    @Override
    public final YVideo.Builder yvapAdTargeting(String yvapAdTargeting) {
      this.yvapAdTargeting = yvapAdTargeting;
      return this;
    }

    @Override
    public final YVideo.Builder yvapAdResponse(String yvapAdResponse) {
      this.yvapAdResponse = yvapAdResponse;
      return this;
    }

    @Override
    public final YVideo.Builder yvapAdResult(JSONObject yvapAdResult) {
      this.yvapAdResult = yvapAdResult;
      return this;
    }

    @Override
    public final YVideo.Builder playlistId(String playlistId) {
      this.playlistId = playlistId;
      return this;
    }

    @Override
    public final YVideo.Builder playlistInstrumentation(JsonObject playlistInstrumentation) {
      this.playlistInstrumentation = playlistInstrumentation;
      return this;
    }

    @Override
    public final YVideo.Builder vrm(JsonObject vrm) {
      this.vrm = vrm;
      return this;
    }

    @Override
    public final YVideo.Builder rcMode(String rcMode) {
      this.rcMode = rcMode;
      return this;
    }

    @Override
    public final YVideo.Builder segments(List<MarkerMetadata> segments) {
      this.segments = segments;
      return this;
    }

    @Override
    public final YVideo.Builder liveState(String liveState) {
      this.liveState = liveState;
      return this;
    }

    @Override
    public final YVideo.Builder tags(List<String> tags) {
      this.tags = tags;
      return this;
    }

    @Override
    public final YVideo.Builder financeTickers(Map<String, Double> financeTickers) {
      this.financeTickers = financeTickers;
      return this;
    }

    @Override
    public final YVideo.Builder articleUrl(String articleUrl) {
      this.articleUrl = articleUrl;
      return this;
    }

    @Override
    public final YVideo.Builder width(int width) {
      this.width = width;
      return this;
    }

    @Override
    public final YVideo.Builder height(int height) {
      this.height = height;
      return this;
    }

    @Override
    public final YVideo.Builder isCastable(boolean isCastable) {
      this.isCastable = isCastable;
      return this;
    }

    @Override
    public final YVideo.Builder nielsenBeacons(boolean nielsenBeacons) {
      this.nielsenBeacons = nielsenBeacons;
      return this;
    }

    @Override
    public final YVideo.Builder isDrmProtected(boolean isDrmProtected) {
      this.isDrmProtected = isDrmProtected;
      return this;
    }

    /**
     * Any float is accepted, including NaN, 0 and negative values; nothing here checks its range.
     */
    @Override
    public final YVideo.Builder aspectRatio(float aspectRatio) {
      this.aspectRatio = aspectRatio;
      return this;
    }

    @Override
    public final YVideo.Builder viewCount(long viewCount) {
      this.viewCount = viewCount;
      return this;
    }

    @Override
    public final YVideo.Builder drmType(String drmType) {
      this.drmType = drmType;
      return this;
    }

    /**
     * Must be called even to set false, because autoBuild treats an unset flag as missing rather
     * than defaulting it.
     */
    @Override
    public final YVideo.Builder wifiAllowed(boolean wifiAllowed) {
      this.wifiAllowed = wifiAllowed;
      return this;
    }

    /**
     * Same immediate null refusal as networkHeaders; pass an empty list when there are no cues.
     */
    @Override
    public final YVideo.Builder cues(List<Cue> cues) {
      if (cues == null) {
        throw new NullPointerException("Null cues");
      }
      this.cues = cues;
      return this;
    }

    /**
     * Checks the twelve required properties in field order and collects the name of each one still
     * unset, then throws a single IllegalStateException naming them all. Otherwise it passes every
     * field, set or not, to the AutoValue_YVideo constructor. For example, a builder with
     * everything set except width and cues throws "Missing required properties: width cues".
     */
    @Override
    public final YVideo autoBuild() {
      // Each unset property appends a space and then its name, so the names come out
      // space-separated after the colon.
      String missing = "";
      if (this.networkHeaders == null) {
        missing += " networkHeaders";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.eventType == null) {
        missing += " eventType";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (this.isCastable == null) {
        missing += " isCastable";
      }
      if (this.nielsenBeacons == null) {
        missing += " nielsenBeacons";
      }
      if (this.isDrmProtected == null) {
        missing += " isDrmProtected";
      }
      if (this.aspectRatio == null) {
        missing += " aspectRatio";
      }
      if (this.viewCount == null) {
        missing += " viewCount";
      }
      if (this.wifiAllowed == null) {
        missing += " wifiAllowed";
      }
      if (this.cues == null) {
        missing += " cues";
      }
      // Any appended name makes missing non-empty. Optional properties are never checked and pass
      // through as null when unset.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // At this point none of the twelve required fields is null. Optional ones are passed as they
      // are, null included, and lists, maps and JSON objects go by reference, so the new object
      // and this builder share them.
      return new AutoValue_YVideo(
          this.statusCode,
          this.networkHeaders,
          this.statusMessage,
          this.title,
          this.description,
          this.streamingUrl,
          this.cdn,
          this.thumbnailUrl,
          this.duration,
          this.id,
          this.isrc,
          this.mmActivityId,
          this.featuredArtistList,
          this.directorList,
          this.mainArtistList,
          this.labelList,
          this.showName,
          this.lmsId,
          this.providerId,
          this.providerName,
          this.eventType,
          this.publishTime,
          this.midrollAdoptDur,
          this.spaceId,
          this.videoSessionId,
          this.playerSessionId,
          this.yvapAdBreaks,
          this.yvapCategory,
          this.yvapAdTargeting,
          this.yvapAdResponse,
          this.yvapAdResult,
          this.playlistId,
          this.playlistInstrumentation,
          this.vrm,
          this.rcMode,
          this.segments,
          this.liveState,
          this.tags,
          this.financeTickers,
          this.articleUrl,
          this.width,
          this.height,
          this.isCastable,
          this.nielsenBeacons,
          this.isDrmProtected,
          this.aspectRatio,
          this.viewCount,
          this.drmType,
          this.wifiAllowed,
          this.cues);
    }
  }

}
