/*
 * Holds one immutable break item: an id, a source, a type, a float duration, an interaction config
 * and a string map, all fixed at construction. Instances come from the nested Builder. Its setters
 * fill boxed slots, and build() checks that duration was set before passing everything to the
 * AutoValue_SapiBreakItem constructor. equals, hashCode and toString cover all six fields, so two
 * items built from equal inputs compare equal and share a hash code.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

abstract class $AutoValue_SapiBreakItem extends SapiBreakItem {

  private final String id;

  private final Source source;

  private final String type;

  private final float duration;

  private final SapiInteractionConfig config;

  /**
   * The map reference is kept exactly as passed and no copy is made here, so later changes to that
   * map change what equals, hashCode and toString see.
   */
  private final Map<String, String> customInfo;

  /**
   * Accepts null for every reference field and any float for duration, including NaN. Only the
   * builder enforces that a duration was supplied.
   */
  $AutoValue_SapiBreakItem(
      @Nullable String id,
      @Nullable Source source,
      @Nullable String type,
      float duration,
      @Nullable SapiInteractionConfig config,
      @Nullable Map<String, String> customInfo) {
    this.id = id;
    this.source = source;
    this.type = type;
    this.duration = duration;
    this.config = config;
    this.customInfo = customInfo;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public Source getSource() {
    return source;
  }

  @Nullable
  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Nullable
  @Override
  public SapiInteractionConfig getConfig() {
    return config;
  }

  @Nullable
  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public String toString() {
    return "SapiBreakItem{"
        + "id=" + id + ", "
        + "source=" + source + ", "
        + "type=" + type + ", "
        + "duration=" + duration + ", "
        + "config=" + config + ", "
        + "customInfo=" + customInfo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiBreakItem) {
      SapiBreakItem that = (SapiBreakItem) o;
      // Compares against any SapiBreakItem through its getters, so the other side need not be this
      // class. Durations match by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
      // which keeps equals in step with hashCode.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.source == null) ? (that.getSource() == null) : this.source.equals(that.getSource()))
           && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
           && (Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration()))
           && ((this.config == null) ? (that.getConfig() == null) : this.config.equals(that.getConfig()))
           && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // the field's hash, using 0 for null. Int overflow simply wraps. Reordering the fields changes
    // the resulting hash values.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (config == null) ? 0 : config.hashCode();
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    return h$;
  }

  static final class Builder extends SapiBreakItem.Builder {
    private String id;
    private Source source;
    private String type;
    /**
     * Boxed so that null means never set, while duration(0f) still counts as set.
     */
    private Float duration;
    private SapiInteractionConfig config;
    private Map<String, String> customInfo;
    @Override
    public final SapiBreakItem.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public final SapiBreakItem.Builder source(Source source) {
      this.source = source;
      return this;
    }
    @Override
    public final SapiBreakItem.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public final SapiBreakItem.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final SapiBreakItem.Builder config(SapiInteractionConfig config) {
      this.config = config;
      return this;
    }
    @Override
    public final SapiBreakItem.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public final SapiBreakItem build() {
      // Only duration is required. With it unset, the message reads "Missing required properties:
      // duration". Every other field may stay null.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiBreakItem(
          this.id,
          this.source,
          this.type,
          this.duration,
          this.config,
          this.customInfo);
    }
  }

}
