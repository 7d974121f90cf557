/*
 * Bundles five nullable properties into one immutable value: a streaming URL, a manifest, a list
 * of SapiSourceItem entries, a content type and a LightrayData. They are filled through the nested
 * Builder's chaining setters and fixed once build runs. No property is required, so build always
 * succeeds, and a builder with nothing set yields a value whose five properties are all null.
 * Equality and hashing treat null as a value of its own, so two all-null instances are equal and
 * share a hash.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;

import java.util.List;

abstract class $AutoValue_SapiSource extends SapiSource {

  private final @Nullable String streamingUrl;

  private final @Nullable String manifest;

  private final @Nullable List<SapiSourceItem> sourceItemList;

  private final @Nullable String contentType;

  private final @Nullable LightrayData lightrayData;

  /**
   * Arguments are kept exactly as given, without copying, so the caller's sourceItemList stays
   * shared and later changes to it show through getSourceItemList, equals and hashCode.
   */
  $AutoValue_SapiSource(
      @Nullable String streamingUrl,
      @Nullable String manifest,
      @Nullable List<SapiSourceItem> sourceItemList,
      @Nullable String contentType,
      @Nullable LightrayData lightrayData) {
    this.streamingUrl = streamingUrl;
    this.manifest = manifest;
    this.sourceItemList = sourceItemList;
    this.contentType = contentType;
    this.lightrayData = lightrayData;
  }

  @Override
  public @Nullable String getStreamingUrl() {
    return streamingUrl;
  }

  @Override
  public @Nullable String getManifest() {
    return manifest;
  }

  @Override
  public @Nullable List<SapiSourceItem> getSourceItemList() {
    return sourceItemList;
  }

  @Override
  public @Nullable String getContentType() {
    return contentType;
  }

  @Override
  public @Nullable LightrayData getLightrayData() {
    return lightrayData;
  }

  /**
   * Prints all five properties in declaration order; nulls appear as the word null, and the source
   * item list and LightrayData use their own toString.
   */
  @Override
  public String toString() {
    return "SapiSource{"
        + "streamingUrl=" + streamingUrl + ", "
        + "manifest=" + manifest + ", "
        + "sourceItemList=" + sourceItemList + ", "
        + "contentType=" + contentType + ", "
        + "lightrayData=" + lightrayData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiSource and reads the other side through its getters; each property matches
    // when both are null or equals() holds, and the list comparison is element by element in
    // order.
    if (o instanceof SapiSource) {
      SapiSource that = (SapiSource) o;
      return ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
           && ((this.manifest == null) ? (that.getManifest() == null) : this.manifest.equals(that.getManifest()))
           && ((this.sourceItemList == null) ? (that.getSourceItemList() == null) : this.sourceItemList.equals(that.getSourceItemList()))
           && ((this.contentType == null) ? (that.getContentType() == null) : this.contentType.equals(that.getContentType()))
           && ((this.lightrayData == null) ? (that.getLightrayData() == null) : this.lightrayData.equals(that.getLightrayData()));
    }
    return false;
  }

  /**
   * Same scheme as equals' fields: multiply by 1000003, then XOR in each property's hash, with 0
   * for a null property, letting int overflow wrap, so equal values always hash alike.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
    h *= 1000003;
    h ^= (manifest == null) ? 0 : this.manifest.hashCode();
    h *= 1000003;
    h ^= (sourceItemList == null) ? 0 : this.sourceItemList.hashCode();
    h *= 1000003;
    h ^= (contentType == null) ? 0 : this.contentType.hashCode();
    h *= 1000003;
    h ^= (lightrayData == null) ? 0 : this.lightrayData.hashCode();
    return h;
  }

  /**
   * Setters overwrite one property and return the builder for chaining; any property never set
   * stays null in the built value.
   */
  static final class Builder extends SapiSource.Builder {
    private @Nullable String streamingUrl;
    private @Nullable String manifest;
    private @Nullable List<SapiSourceItem> sourceItemList;
    private @Nullable String contentType;
    private @Nullable LightrayData lightrayData;
    Builder() {
    }
    @Override
    public final SapiSource.Builder streamingUrl(@Nullable String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }
    @Override
    public final SapiSource.Builder manifest(@Nullable String manifest) {
      this.manifest = manifest;
      return this;
    }
    @Override
    public final SapiSource.Builder sourceItemList(@Nullable List<SapiSourceItem> sourceItemList) {
      this.sourceItemList = sourceItemList;
      return this;
    }
    @Override
    public final SapiSource.Builder contentType(@Nullable String contentType) {
      this.contentType = contentType;
      return this;
    }
    @Override
    public final SapiSource.Builder lightrayData(@Nullable LightrayData lightrayData) {
      this.lightrayData = lightrayData;
      return this;
    }
    /**
     * No required-property check: build never throws for unset values and passes nulls straight
     * through.
     */
    @Override
    public final SapiSource build() {
      return new AutoValue_SapiSource(
          this.streamingUrl,
          this.manifest,
          this.sourceItemList,
          this.contentType,
          this.lightrayData);
    }
  }

}
