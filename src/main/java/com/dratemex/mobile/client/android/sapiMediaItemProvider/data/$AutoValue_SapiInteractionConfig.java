/*
 * Holds immutable interaction settings: two booleans, a float offset and three optional strings.
 * The nested Builder stores each value in a boxed slot. Its build() requires allowSeek,
 * allowSkipOffset and chromeLess to have been set before calling the
 * AutoValue_SapiInteractionConfig constructor, while the strings may stay null. equals, hashCode
 * and toString cover all six fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

abstract class $AutoValue_SapiInteractionConfig extends SapiInteractionConfig {

  private final boolean allowSeek;

  private final float allowSkipOffset;

  private final boolean chromeLess;

  private final String clickUrl;

  private final String adChoiceUrl;

  private final String adChoiceIcon;

  /**
   * Stores the values without checks, so a NaN or negative offset is accepted as is.
   */
  $AutoValue_SapiInteractionConfig(
      boolean allowSeek,
      float allowSkipOffset,
      boolean chromeLess,
      @Nullable String clickUrl,
      @Nullable String adChoiceUrl,
      @Nullable String adChoiceIcon) {
    this.allowSeek = allowSeek;
    this.allowSkipOffset = allowSkipOffset;
    this.chromeLess = chromeLess;
    this.clickUrl = clickUrl;
    this.adChoiceUrl = adChoiceUrl;
    this.adChoiceIcon = adChoiceIcon;
  }

  @Override
  public boolean getAllowSeek() {
    return allowSeek;
  }

  @Override
  public float getAllowSkipOffset() {
    return allowSkipOffset;
  }

  @Override
  public boolean getChromeLess() {
    return chromeLess;
  }

  @Nullable
  @Override
  public String getClickUrl() {
    return clickUrl;
  }

  @Nullable
  @Override
  public String getAdChoiceUrl() {
    return adChoiceUrl;
  }

  @Nullable
  @Override
  public String getAdChoiceIcon() {
    return adChoiceIcon;
  }

  @Override
  public String toString() {
    return "SapiInteractionConfig{"
        + "allowSeek=" + allowSeek + ", "
        + "allowSkipOffset=" + allowSkipOffset + ", "
        + "chromeLess=" + chromeLess + ", "
        + "clickUrl=" + clickUrl + ", "
        + "adChoiceUrl=" + adChoiceUrl + ", "
        + "adChoiceIcon=" + adChoiceIcon
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiInteractionConfig) {
      SapiInteractionConfig that = (SapiInteractionConfig) o;
      // Offsets compare by bit pattern through Float.floatToIntBits, so NaN equals NaN and 0.0f
      // differs from -0.0f, which matches hashCode.
      return (this.allowSeek == that.getAllowSeek())
           && (Float.floatToIntBits(this.allowSkipOffset) == Float.floatToIntBits(that.getAllowSkipOffset()))
           && (this.chromeLess == that.getChromeLess())
           && ((this.clickUrl == null) ? (that.getClickUrl() == null) : this.clickUrl.equals(that.getClickUrl()))
           && ((this.adChoiceUrl == null) ? (that.getAdChoiceUrl() == null) : this.adChoiceUrl.equals(that.getAdChoiceUrl()))
           && ((this.adChoiceIcon == null) ? (that.getAdChoiceIcon() == null) : this.adChoiceIcon.equals(that.getAdChoiceIcon()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the two flag
    // states contribute different values at this step.
    h$ ^= allowSeek ? 1231 : 1237;
    h$ *= 1000003;
    // Mixes in the raw float bits; for example, 1.0f contributes 0x3F800000.
    h$ ^= Float.floatToIntBits(allowSkipOffset);
    h$ *= 1000003;
    h$ ^= chromeLess ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (clickUrl == null) ? 0 : clickUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adChoiceUrl == null) ? 0 : adChoiceUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adChoiceIcon == null) ? 0 : adChoiceIcon.hashCode();
    return h$;
  }

  static final class Builder extends SapiInteractionConfig.Builder {
    /**
     * Boxed so that null means unset. Primitive defaults are never filled in, so allowSeek(false)
     * and allowSkipOffset(0f) must still be called explicitly.
     */
    private Boolean allowSeek;
    private Float allowSkipOffset;
    private Boolean chromeLess;
    private String clickUrl;
    private String adChoiceUrl;
    private String adChoiceIcon;
    @Override
    public final SapiInteractionConfig.Builder allowSeek(boolean allowSeek) {
      this.allowSeek = allowSeek;
      return this;
    }
    @Override
    public final SapiInteractionConfig.Builder allowSkipOffset(float allowSkipOffset) {
      this.allowSkipOffset = allowSkipOffset;
      return this;
    }
    @Override
    public final SapiInteractionConfig.Builder chromeLess(boolean chromeLess) {
      this.chromeLess = chromeLess;
      return this;
    }
    @Override
    public final SapiInteractionConfig.Builder clickUrl(String clickUrl) {
      this.clickUrl = clickUrl;
      return this;
    }
    @Override
    public final SapiInteractionConfig.Builder adChoiceUrl(String adChoiceUrl) {
      this.adChoiceUrl = adChoiceUrl;
      return this;
    }
    @Override
    public final SapiInteractionConfig.Builder adChoiceIcon(String adChoiceIcon) {
      this.adChoiceIcon = adChoiceIcon;
      return this;
    }
    @Override
    public final SapiInteractionConfig build() {
      // Lists every unset required name. For example, with only chromeLess set the message is
      // "Missing required properties: allowSeek allowSkipOffset".
      String missing = "";
      if (this.allowSeek == null) {
        missing += " allowSeek";
      }
      if (this.allowSkipOffset == null) {
        missing += " allowSkipOffset";
      }
      if (this.chromeLess == null) {
        missing += " chromeLess";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiInteractionConfig(
          this.allowSeek,
          this.allowSkipOffset,
          this.chromeLess,
          this.clickUrl,
          this.adChoiceUrl,
          this.adChoiceIcon);
    }
  }

}
