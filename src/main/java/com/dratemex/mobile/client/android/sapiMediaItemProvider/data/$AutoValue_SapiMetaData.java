/*
 * Holds one media item's metadata as an immutable value: fifteen nullable strings and lists, plus
 * a float duration and a long view count. All seventeen are set once through the constructor and
 * read back through getters. Instances come from the nested Builder, which starts either empty or
 * seeded by toBuilder from an existing value. Its build method requires only duration and
 * viewCount to have been set. Equality and hashing cover every property, so two values built from
 * the same inputs compare equal and produce the same hash.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;

import java.util.List;

abstract class $AutoValue_SapiMetaData extends SapiMetaData {

  private final @Nullable String posterUrl;

  private final @Nullable String title;

  private final @Nullable String description;

  /**
   * Primitive, so unlike the string and list properties it can never be null; equals compares it
   * by bit pattern rather than with ==.
   */
  private final float duration;

  private final @Nullable String articleUrl;

  private final @Nullable String thumbnailUrl;

  private final @Nullable String showName;

  private final @Nullable String publishTime;

  private final @Nullable String providerName;

  private final @Nullable String providerId;

  private final @Nullable List<String> featuredArtistList;

  private final @Nullable List<String> directorList;

  private final @Nullable List<String> mainArtistList;

  private final @Nullable List<String> labelList;

  private final @Nullable List<Cue> cues;

  private final @Nullable List<String> videoTypes;

  /**
   * Primitive long; hashCode folds it into an int by XOR-ing its upper and lower 32-bit halves.
   */
  private final long viewCount;

  /**
   * Each argument is stored exactly as given, with no null checks and no copying, so a list passed
   * in stays shared with the caller and later changes to it show through the getters, equals and
   * hashCode.
   */
  $AutoValue_SapiMetaData(
      @Nullable String posterUrl,
      @Nullable String title,
      @Nullable String description,
      float duration,
      @Nullable String articleUrl,
      @Nullable String thumbnailUrl,
      @Nullable String showName,
      @Nullable String publishTime,
      @Nullable String providerName,
      @Nullable String providerId,
      @Nullable List<String> featuredArtistList,
      @Nullable List<String> directorList,
      @Nullable List<String> mainArtistList,
      @Nullable List<String> labelList,
      @Nullable List<Cue> cues,
      @Nullable List<String> videoTypes,
      long viewCount) {
    this.posterUrl = posterUrl;
    this.title = title;
    this.description = description;
    this.duration = duration;
    this.articleUrl = articleUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.showName = showName;
    this.publishTime = publishTime;
    this.providerName = providerName;
    this.providerId = providerId;
    this.featuredArtistList = featuredArtistList;
    this.directorList = directorList;
    this.mainArtistList = mainArtistList;
    this.labelList = labelList;
    this.cues = cues;
    this.videoTypes = videoTypes;
    this.viewCount = viewCount;
  }

  @Override
  public @Nullable String getPosterUrl() {
    return posterUrl;
  }

  @Override
  public @Nullable String getTitle() {
    return title;
  }

  @Override
  public @Nullable String getDescription() {
    return description;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Override
  public @Nullable String getArticleUrl() {
    return articleUrl;
  }

  @Override
  public @Nullable String getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public @Nullable String getShowName() {
    return showName;
  }

  @Override
  public @Nullable String getPublishTime() {
    return publishTime;
  }

  @Override
  public @Nullable String getProviderName() {
    return providerName;
  }

  @Override
  public @Nullable String getProviderId() {
    return providerId;
  }

  @Override
  public @Nullable List<String> getFeaturedArtistList() {
    return featuredArtistList;
  }

  @Override
  public @Nullable List<String> getDirectorList() {
    return directorList;
  }

  @Override
  public @Nullable List<String> getMainArtistList() {
    return mainArtistList;
  }

  @Override
  public @Nullable List<String> getLabelList() {
    return labelList;
  }

  @Override
  public @Nullable List<Cue> getCues() {
    return cues;
  }

  @Override
  public @Nullable List<String> getVideoTypes() {
    return videoTypes;
  }

  @Override
  public long getViewCount() {
    return viewCount;
  }

  /**
   * Lists all seventeen properties in declaration order; a null value prints as the word null and
   * lists use their own toString, e.g. "SapiMetaData{posterUrl=null, title=Clip, ...}".
   */
  @Override
  public String toString() {
    return "SapiMetaData{"
        + "posterUrl=" + posterUrl + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "duration=" + duration + ", "
        + "articleUrl=" + articleUrl + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "showName=" + showName + ", "
        + "publishTime=" + publishTime + ", "
        + "providerName=" + providerName + ", "
        + "providerId=" + providerId + ", "
        + "featuredArtistList=" + featuredArtistList + ", "
        + "directorList=" + directorList + ", "
        + "mainArtistList=" + mainArtistList + ", "
        + "labelList=" + labelList + ", "
        + "cues=" + cues + ", "
        + "videoTypes=" + videoTypes + ", "
        + "viewCount=" + viewCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut: the same instance is equal without comparing seventeen properties.
    if (o == this) {
      return true;
    }
    // Accepts any SapiMetaData and reads the other side only through its getters, so an instance
    // of another subclass can compare equal when every property matches; any other object,
    // including null, falls through to false.
    if (o instanceof SapiMetaData) {
      SapiMetaData that = (SapiMetaData) o;
      // A nullable property matches when both sides are null or equals() holds; duration goes
      // through Float.floatToIntBits, so NaN matches NaN while 0.0f and -0.0f do not; viewCount
      // uses ==; lists compare with List.equals, so element order matters.
      return ((this.posterUrl == null) ? (that.getPosterUrl() == null) : this.posterUrl.equals(that.getPosterUrl()))
           && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
           && (Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration()))
           && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
           && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
           && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
           && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
           && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
           && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
           && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
           && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
           && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
           && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
           && ((this.cues == null) ? (that.getCues() == null) : this.cues.equals(that.getCues()))
           && ((this.videoTypes == null) ? (that.getVideoTypes() == null) : this.videoTypes.equals(that.getVideoTypes()))
           && (this.viewCount == that.getViewCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash,
    // with 0 for null, letting int overflow wrap. Every property used by equals feeds in, so equal
    // values always hash alike; the step order only changes which number comes out.
    int h = 1;
    h *= 1000003;
    h ^= (posterUrl == null) ? 0 : this.posterUrl.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : this.description.hashCode();
    h *= 1000003;
    // Uses the same bits as equals, so two NaN durations that compare equal also hash alike.
    h ^= Float.floatToIntBits(this.duration);
    h *= 1000003;
    h ^= (articleUrl == null) ? 0 : this.articleUrl.hashCode();
    h *= 1000003;
    h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
    h *= 1000003;
    h ^= (showName == null) ? 0 : this.showName.hashCode();
    h *= 1000003;
    h ^= (publishTime == null) ? 0 : this.publishTime.hashCode();
    h *= 1000003;
    h ^= (providerName == null) ? 0 : this.providerName.hashCode();
    h *= 1000003;
    h ^= (providerId == null) ? 0 : this.providerId.hashCode();
    h *= 1000003;
    h ^= (featuredArtistList == null) ? 0 : this.featuredArtistList.hashCode();
    h *= 1000003;
    h ^= (directorList == null) ? 0 : this.directorList.hashCode();
    h *= 1000003;
    h ^= (mainArtistList == null) ? 0 : this.mainArtistList.hashCode();
    h *= 1000003;
    h ^= (labelList == null) ? 0 : this.labelList.hashCode();
    h *= 1000003;
    h ^= (cues == null) ? 0 : this.cues.hashCode();
    h *= 1000003;
    h ^= (videoTypes == null) ? 0 : this.videoTypes.hashCode();
    h *= 1000003;
    // Example: for viewCount 2^32 + 5 the high half is 1, 1 ^ 4294967301 is 4294967300, and the
    // cast to int keeps the low 32 bits, giving 4.
    h ^= (int) ((viewCount >>> 32) ^ viewCount);
    return h;
  }

  /**
   * Seeds a fresh builder with this value's properties; setters on that builder leave this
   * instance untouched, although its list properties are the very same list objects.
   */
  @Override
  public SapiMetaData.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable counterpart of the value: each setter overwrites one property and returns the builder
   * for chaining, and a later call to the same setter replaces the earlier one.
   */
  static final class Builder extends SapiMetaData.Builder {
    private @Nullable String posterUrl;
    private @Nullable String title;
    private @Nullable String description;
    /**
     * Boxed so that null can mean duration was never set, which build checks before creating an
     * instance.
     */
    private Float duration;
    private @Nullable String articleUrl;
    private @Nullable String thumbnailUrl;
    private @Nullable String showName;
    private @Nullable String publishTime;
    private @Nullable String providerName;
    private @Nullable String providerId;
    private @Nullable List<String> featuredArtistList;
    private @Nullable List<String> directorList;
    private @Nullable List<String> mainArtistList;
    private @Nullable List<String> labelList;
    private @Nullable List<Cue> cues;
    private @Nullable List<String> videoTypes;
    /**
     * Boxed for the same reason as duration: null marks a view count that was never set.
     */
    private Long viewCount;
    /**
     * Every property starts null here, so build fails until both duration and viewCount have been
     * given.
     */
    Builder() {
    }
    /**
     * Takes each getter's result as is; duration and viewCount are boxed from primitives, so a
     * builder made this way always passes build's required-property check.
     */
    private Builder(SapiMetaData source) {
      this.posterUrl = source.getPosterUrl();
      this.title = source.getTitle();
      this.description = source.getDescription();
      this.duration = source.getDuration();
      this.articleUrl = source.getArticleUrl();
      this.thumbnailUrl = source.getThumbnailUrl();
      this.showName = source.getShowName();
      this.publishTime = source.getPublishTime();
      this.providerName = source.getProviderName();
      this.providerId = source.getProviderId();
      this.featuredArtistList = source.getFeaturedArtistList();
      this.directorList = source.getDirectorList();
      this.mainArtistList = source.getMainArtistList();
      this.labelList = source.getLabelList();
      this.cues = source.getCues();
      this.videoTypes = source.getVideoTypes();
      this.viewCount = source.getViewCount();
    }
    @Override
    public final SapiMetaData.Builder posterUrl(@Nullable String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }
    @Override
    public final SapiMetaData.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public final SapiMetaData.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public final SapiMetaData.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final SapiMetaData.Builder articleUrl(@Nullable String articleUrl) {
      this.articleUrl = articleUrl;
      return this;
    }
    @Override
    public final SapiMetaData.Builder thumbnailUrl(@Nullable String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }
    @Override
    public final SapiMetaData.Builder showName(@Nullable String showName) {
      this.showName = showName;
      return this;
    }
    @Override
    public final SapiMetaData.Builder publishTime(@Nullable String publishTime) {
      this.publishTime = publishTime;
      return this;
    }
    @Override
    public final SapiMetaData.Builder providerName(@Nullable String providerName) {
      this.providerName = providerName;
      return this;
    }
    @Override
    public final SapiMetaData.Builder providerId(@Nullable String providerId) {
      this.providerId = providerId;
      return this;
    }
    @Override
    public final SapiMetaData.Builder featuredArtistList(@Nullable List<String> featuredArtistList) {
      this.featuredArtistList = featuredArtistList;
      return this;
    }
    @Override
    public final SapiMetaData.Builder directorList(@Nullable List<String> directorList) {
      this.directorList = directorList;
      return this;
    }
    @Override
    public final SapiMetaData.Builder mainArtistList(@Nullable List<String> mainArtistList) {
      this.mainArtistList = mainArtistList;
      return this;
    }
    @Override
    public final SapiMetaData.Builder labelList(@Nullable List<String> labelList) {
      this.labelList = labelList;
      return this;
    }
    @Override
    public final SapiMetaData.Builder cues(@Nullable List<Cue> cues) {
      this.cues = cues;
      return this;
    }
    @Override
    public final SapiMetaData.Builder videoTypes(@Nullable List<String> videoTypes) {
      this.videoTypes = videoTypes;
      return this;
    }
    @Override
    public final SapiMetaData.Builder viewCount(long viewCount) {
      this.viewCount = viewCount;
      return this;
    }
    /**
     * Collects the name of every unset required property before failing once, e.g. with neither
     * set the IllegalStateException reads "Missing required properties: duration viewCount";
     * nullable properties may stay unset.
     */
    @Override
    public final SapiMetaData build() {
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.viewCount == null) {
        missing += " viewCount";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only after both checks passed; build does not reset the builder, so calling it
      // again yields another instance with the same values and list references.
      return new AutoValue_SapiMetaData(
          this.posterUrl,
          this.title,
          this.description,
          this.duration,
          this.articleUrl,
          this.thumbnailUrl,
          this.showName,
          this.publishTime,
          this.providerName,
          this.providerId,
          this.featuredArtistList,
          this.directorList,
          this.mainArtistList,
          this.labelList,
          this.cues,
          this.videoTypes,
          this.viewCount);
    }
  }

}
