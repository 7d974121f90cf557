/*
 * Holds an immutable identifier made of an id, a base URL, a channel id and name, a list of
 * strings, a second base URL and an ad debug string, every one optional. The nested Builder only
 * records values. Its build() passes them straight to the AutoValue_SapiMediaItemIdentifier
 * constructor without any check, so an untouched builder yields an instance whose fields are all
 * null. equals, hashCode and toString span all seven fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_SapiMediaItemIdentifier extends SapiMediaItemIdentifier {

  private final String id;

  private final String baseUrl;

  private final String channelId;

  private final String channelName;

  /**
   * The list reference is kept as passed, not copied, so changes to the caller's list show through
   * getUuidList, equals and hashCode.
   */
  private final List<String> uuidList;

  private final String recommendedMediaItemsBaseUrl;

  private final String adDebug;

  $AutoValue_SapiMediaItemIdentifier(
      @Nullable String id,
      @Nullable String baseUrl,
      @Nullable String channelId,
      @Nullable String channelName,
      @Nullable List<String> uuidList,
      @Nullable String recommendedMediaItemsBaseUrl,
      @Nullable String adDebug) {
    this.id = id;
    this.baseUrl = baseUrl;
    this.channelId = channelId;
    this.channelName = channelName;
    this.uuidList = uuidList;
    this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
    this.adDebug = adDebug;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  @Nullable
  @Override
  public String getChannelId() {
    return channelId;
  }

  @Nullable
  @Override
  public String getChannelName() {
    return channelName;
  }

  @Nullable
  @Override
  public List<String> getUuidList() {
    return uuidList;
  }

  /**
   * Marked deprecated, yet the value still takes part in equals, hashCode and toString, so two
   * identifiers that differ only here are unequal.
   */
  @Deprecated
  @Nullable
  @Override
  public String getRecommendedMediaItemsBaseUrl() {
    return recommendedMediaItemsBaseUrl;
  }

  @Nullable
  @Override
  public String getAdDebug() {
    return adDebug;
  }

  @Override
  public String toString() {
    return "SapiMediaItemIdentifier{"
        + "id=" + id + ", "
        + "baseUrl=" + baseUrl + ", "
        + "channelId=" + channelId + ", "
        + "channelName=" + channelName + ", "
        + "uuidList=" + uuidList + ", "
        + "recommendedMediaItemsBaseUrl=" + recommendedMediaItemsBaseUrl + ", "
        + "adDebug=" + adDebug
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiMediaItemIdentifier) {
      SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) o;
      // Each field matches when both sides are null or when equals holds. uuidList uses
      // List.equals, which is order-sensitive, so [a, b] and [b, a] differ.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.baseUrl == null) ? (that.getBaseUrl() == null) : this.baseUrl.equals(that.getBaseUrl()))
           && ((this.channelId == null) ? (that.getChannelId() == null) : this.channelId.equals(that.getChannelId()))
           && ((this.channelName == null) ? (that.getChannelName() == null) : this.channelName.equals(that.getChannelName()))
           && ((this.uuidList == null) ? (that.getUuidList() == null) : this.uuidList.equals(that.getUuidList()))
           && ((this.recommendedMediaItemsBaseUrl == null) ? (that.getRecommendedMediaItemsBaseUrl() == null) : this.recommendedMediaItemsBaseUrl.equals(that.getRecommendedMediaItemsBaseUrl()))
           && ((this.adDebug == null) ? (that.getAdDebug() == null) : this.adDebug.equals(that.getAdDebug()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same scheme as the other values in this package: multiply by 1000003, then XOR in
    // each field's hash in declaration order, using 0 for null. With all fields null, the result
    // is 1000003 to the seventh power, wrapped to int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (baseUrl == null) ? 0 : baseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (channelId == null) ? 0 : channelId.hashCode();
    h$ *= 1000003;
    h$ ^= (channelName == null) ? 0 : channelName.hashCode();
    h$ *= 1000003;
    h$ ^= (uuidList == null) ? 0 : uuidList.hashCode();
    h$ *= 1000003;
    h$ ^= (recommendedMediaItemsBaseUrl == null) ? 0 : recommendedMediaItemsBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adDebug == null) ? 0 : adDebug.hashCode();
    return h$;
  }

  static final class Builder extends SapiMediaItemIdentifier.Builder {
    private String id;
    private String baseUrl;
    private String channelId;
    private String channelName;
    private List<String> uuidList;
    private String recommendedMediaItemsBaseUrl;
    private String adDebug;
    /**
     * Setters accept null, later calls overwrite earlier ones, and each setter returns this for
     * chaining.
     */
    @Override
    public final SapiMediaItemIdentifier.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder channelId(String channelId) {
      this.channelId = channelId;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder channelName(String channelName) {
      this.channelName = channelName;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder uuidList(List<String> uuidList) {
      this.uuidList = uuidList;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder recommendedMediaItemsBaseUrl(String recommendedMediaItemsBaseUrl) {
      this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier.Builder adDebug(String adDebug) {
      this.adDebug = adDebug;
      return this;
    }
    @Override
    public final SapiMediaItemIdentifier build() {
      // No properties are required here, so build() cannot fail and can be called on a fresh
      // builder.
      return new AutoValue_SapiMediaItemIdentifier(
          this.id,
          this.baseUrl,
          this.channelId,
          this.channelName,
          this.uuidList,
          this.recommendedMediaItemsBaseUrl,
          this.adDebug);
    }
  }

}
