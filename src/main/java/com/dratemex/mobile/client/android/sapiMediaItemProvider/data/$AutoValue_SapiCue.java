/*
 * Holds one immutable cue: a non-null type and underlying type, three long millisecond values and
 * an optional Gson JsonObject. The nested Builder gathers values and rejects null strings as soon
 * as they are set. Its build() checks that all five required values are present before calling the
 * AutoValue_SapiCue constructor, which repeats the null checks. equals, hashCode and toString span
 * all six fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

abstract class $AutoValue_SapiCue extends SapiCue {

  private final String type;

  private final String underlyingType;

  private final long startTimeMS;

  private final long rawStartTimeMS;

  private final long durationMS;

  /**
   * The only optional field. The JsonObject reference is stored as given, so mutating it
   * afterwards changes the equality and hashing of this cue.
   */
  private final JsonObject parsedContent;

  $AutoValue_SapiCue(
      String type,
      String underlyingType,
      long startTimeMS,
      long rawStartTimeMS,
      long durationMS,
      @Nullable JsonObject parsedContent) {
    // A null type or underlyingType fails here with NullPointerException. Every instance therefore
    // holds non-null strings, and equals and hashCode can call them without guards.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (underlyingType == null) {
      throw new NullPointerException("Null underlyingType");
    }
    this.underlyingType = underlyingType;
    this.startTimeMS = startTimeMS;
    this.rawStartTimeMS = rawStartTimeMS;
    this.durationMS = durationMS;
    this.parsedContent = parsedContent;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getUnderlyingType() {
    return underlyingType;
  }

  @Override
  public long getStartTimeMS() {
    return startTimeMS;
  }

  @Override
  public long getRawStartTimeMS() {
    return rawStartTimeMS;
  }

  @Override
  public long getDurationMS() {
    return durationMS;
  }

  @Nullable
  @Override
  public JsonObject getParsedContent() {
    return parsedContent;
  }

  @Override
  public String toString() {
    return "SapiCue{"
        + "type=" + type + ", "
        + "underlyingType=" + underlyingType + ", "
        + "startTimeMS=" + startTimeMS + ", "
        + "rawStartTimeMS=" + rawStartTimeMS + ", "
        + "durationMS=" + durationMS + ", "
        + "parsedContent=" + parsedContent
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof SapiCue) {
      SapiCue that = (SapiCue) obj;
      // The three longs compare with ==, exact to the millisecond, and only parsedContent needs a
      // null branch.
      return this.type.equals(that.getType())
          && this.underlyingType.equals(that.getUnderlyingType())
          && this.startTimeMS == that.getStartTimeMS()
          && this.rawStartTimeMS == that.getRawStartTimeMS()
          && this.durationMS == that.getDurationMS()
          && ((this.parsedContent == null) ? (that.getParsedContent() == null) : this.parsedContent.equals(that.getParsedContent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= underlyingType.hashCode();
    h$ *= 1000003;
    // Folds each long into 32 bits: the high word XORed with the low word, after which ^= narrows
    // the result to int. For 0x100000005 this gives 0x100000004, whose low bits are 4. For small
    // non-negative values such as 5, the result is the value itself.
    h$ ^= (startTimeMS >>> 32) ^ startTimeMS;
    h$ *= 1000003;
    h$ ^= (rawStartTimeMS >>> 32) ^ rawStartTimeMS;
    h$ *= 1000003;
    h$ ^= (durationMS >>> 32) ^ durationMS;
    h$ *= 1000003;
    h$ ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
    return h$;
  }

  static final class Builder extends SapiCue.Builder {
    private String type;
    private String underlyingType;
    /**
     * Boxed Longs, so null marks an unset value while startTimeMS(0) still counts as set.
     */
    private Long startTimeMS;
    private Long rawStartTimeMS;
    private Long durationMS;
    private JsonObject parsedContent;
    @Override
    public final SapiCue.Builder type(String type) {
      // Null is rejected at the setter, so the check in build() for type only fires when type()
      // was never called.
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public final SapiCue.Builder underlyingType(String underlyingType) {
      if (underlyingType == null) {
        throw new NullPointerException("Null underlyingType");
      }
      this.underlyingType = underlyingType;
      return this;
    }
    @Override
    public final SapiCue.Builder startTimeMS(long startTimeMS) {
      this.startTimeMS = startTimeMS;
      return this;
    }
    @Override
    public final SapiCue.Builder rawStartTimeMS(long rawStartTimeMS) {
      this.rawStartTimeMS = rawStartTimeMS;
      return this;
    }
    @Override
    public final SapiCue.Builder durationMS(long durationMS) {
      this.durationMS = durationMS;
      return this;
    }
    @Override
    public final SapiCue.Builder parsedContent(JsonObject parsedContent) {
      this.parsedContent = parsedContent;
      return this;
    }
    @Override
    public final SapiCue build() {
      // Collects every absent name before failing. For example, with type and durationMS unset the
      // message is "Missing required properties: type durationMS".
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.underlyingType == null) {
        missing += " underlyingType";
      }
      if (this.startTimeMS == null) {
        missing += " startTimeMS";
      }
      if (this.rawStartTimeMS == null) {
        missing += " rawStartTimeMS";
      }
      if (this.durationMS == null) {
        missing += " durationMS";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiCue(
          this.type,
          this.underlyingType,
          this.startTimeMS,
          this.rawStartTimeMS,
          this.durationMS,
          this.parsedContent);
    }
  }

}
