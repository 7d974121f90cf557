/*
 * Immutable value object behind SapiMvidAdapter. The nested Builder collects eight properties and
 * build() checks that duration was set before calling the private constructor. The resulting
 * object answers the abstract getters from its final fields. equals, hashCode and toString all use
 * the same eight properties, so two instances built from equal values compare equal and hash
 * alike.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import androidx.annotation.Nullable;

import org.json.JSONObject;

final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final @Nullable String id;
  private final @Nullable String category;
  /**
   * The only primitive property, so it always has a value and is the one that build() requires.
   */
  private final int duration;
  private final @Nullable String adBreaks;
  private final @Nullable String adTargeting;
  private final @Nullable JSONObject result;
  private final @Nullable String adResponse;
  private final @Nullable JSONObject nflAdData;

  /**
   * Private, so within this class only Builder.build() creates instances, and each instance has
   * passed its duration check.
   */
  private AutoValue_SapiMvidAdapter(
      @Nullable String id,
      @Nullable String category,
      int duration,
      @Nullable String adBreaks,
      @Nullable String adTargeting,
      @Nullable JSONObject result,
      @Nullable String adResponse,
      @Nullable JSONObject nflAdData) {
    this.id = id;
    this.category = category;
    this.duration = duration;
    this.adBreaks = adBreaks;
    this.adTargeting = adTargeting;
    this.result = result;
    this.adResponse = adResponse;
    this.nflAdData = nflAdData;
  }

  @Nullable
  @Override
  String getId() {
    return id;
  }

  @Nullable
  @Override
  String getCategory() {
    return category;
  }

  @Override
  int getDuration() {
    return duration;
  }

  @Nullable
  @Override
  String getAdBreaks() {
    return adBreaks;
  }

  @Nullable
  @Override
  String getAdTargeting() {
    return adTargeting;
  }

  @Nullable
  @Override
  JSONObject getResult() {
    return result;
  }

  @Nullable
  @Override
  String getAdResponse() {
    return adResponse;
  }

  @Nullable
  @Override
  JSONObject getNflAdData() {
    return nflAdData;
  }

  @Override
  public String toString() {
    // Prints every field, null ones as "null", and includes the full text of the result and
    // nflAdData JSON objects.
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "category=" + category + ", "
        + "duration=" + duration + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adTargeting=" + adTargeting + ", "
        + "result=" + result + ", "
        + "adResponse=" + adResponse + ", "
        + "nflAdData=" + nflAdData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiMvidAdapter, not only this class, and reads the other side through its
    // getters.
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      // Each nullable field matches only if both sides are null or equals() holds. For result and
      // nflAdData that is JSONObject.equals, which org.json does not override, so those match only
      // when both sides hold the same object.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.category == null) ? (that.getCategory() == null) : this.category.equals(that.getCategory()))
           && (this.duration == that.getDuration())
           && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
           && ((this.adTargeting == null) ? (that.getAdTargeting() == null) : this.adTargeting.equals(that.getAdTargeting()))
           && ((this.result == null) ? (that.getResult() == null) : this.result.equals(that.getResult()))
           && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()))
           && ((this.nflAdData == null) ? (that.getNflAdData() == null) : this.nflAdData.equals(that.getNflAdData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // the field's hash, using 0 for null. The first step gives 1 * 1000003 = 1000003 before id is
    // mixed in. Later steps overflow int and wrap, which is expected.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (category == null) ? 0 : this.category.hashCode();
    h$ *= 1000003;
    // duration is mixed in as its raw value, so a duration of 30 XORs in 30.
    h$ ^= duration;
    h$ *= 1000003;
    h$ ^= (adBreaks == null) ? 0 : this.adBreaks.hashCode();
    h$ *= 1000003;
    h$ ^= (adTargeting == null) ? 0 : this.adTargeting.hashCode();
    h$ *= 1000003;
    h$ ^= (result == null) ? 0 : this.result.hashCode();
    h$ *= 1000003;
    h$ ^= (adResponse == null) ? 0 : this.adResponse.hashCode();
    h$ *= 1000003;
    h$ ^= (nflAdData == null) ? 0 : this.nflAdData.hashCode();
    return h$;
  }

  /**
   * Mutable and not thread-safe. Each setter overwrites the previous value and returns this for
   * chaining, and build() may be called more than once.
   */
  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    private String category;
    /**
     * Boxed so that null can mean "never set", which is how build() spots a missing duration.
     */
    private Integer duration;
    private String adBreaks;
    private String adTargeting;
    private JSONObject result;
    private String adResponse;
    private JSONObject nflAdData;
    Builder() {
    }
    @Override
    public SapiMvidAdapter.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder category(String category) {
      this.category = category;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder duration(int duration) {
      // The int is autoboxed here, so after any call to duration() the field is no longer null.
      this.duration = duration;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adBreaks(String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adTargeting(String adTargeting) {
      this.adTargeting = adTargeting;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder result(JSONObject result) {
      this.result = result;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adResponse(String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder nflAdData(JSONObject nflAdData) {
      this.nflAdData = nflAdData;
      return this;
    }
    @Override
    public SapiMvidAdapter build() {
      // Names of missing required properties are collected into one message. duration is the only
      // one checked, so the error reads "Missing required properties: duration".
      // SapiMvidAdapter.builder() presets duration to 0, so builders obtained there never hit
      // this.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.category,
          this.duration,
          this.adBreaks,
          this.adTargeting,
          this.result,
          this.adResponse,
          this.nflAdData);
    }
  }

}
