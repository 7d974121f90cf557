/*
 * Holds a start and a count as an immutable pair of ints, both required. The nested Builder keeps
 * them boxed so that build can report whichever one was never set. Equality compares both ints,
 * and hashCode mixes them in that order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

abstract class $AutoValue_SapiRecommendationsConfig extends SapiRecommendationsConfig {

  private final int start;

  private final int count;

  $AutoValue_SapiRecommendationsConfig(
      int start,
      int count) {
    this.start = start;
    this.count = count;
  }

  @Override
  public int getStart() {
    return start;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public String toString() {
    return "SapiRecommendationsConfig{"
        + "start=" + start + ", "
        + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiRecommendationsConfig) {
      SapiRecommendationsConfig that = (SapiRecommendationsConfig) o;
      return (this.start == that.getStart())
           && (this.count == that.getCount());
    }
    return false;
  }

  /**
   * Example with start 0 and count 10: 1 becomes 1000003, XOR 0 leaves it, the second multiply
   * wraps to -721379959, and XOR 10 gives -721379965.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.start;
    h *= 1000003;
    h ^= this.count;
    return h;
  }

  static final class Builder extends SapiRecommendationsConfig.Builder {
    private Integer start;
    private Integer count;
    Builder() {
    }
    @Override
    public final SapiRecommendationsConfig.Builder start(int start) {
      this.start = start;
      return this;
    }
    @Override
    public final SapiRecommendationsConfig.Builder count(int count) {
      this.count = count;
      return this;
    }
    /**
     * With nothing set this throws IllegalStateException with "Missing required properties: start
     * count"; zero or negative values are accepted without any check.
     */
    @Override
    public final SapiRecommendationsConfig build() {
      String missing = "";
      if (this.start == null) {
        missing += " start";
      }
      if (this.count == null) {
        missing += " count";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiRecommendationsConfig(
          this.start,
          this.count);
    }
  }

}
