/*
 * Wraps one nullable list of SapiStream as an immutable value with a chaining Builder. Nothing is
 * required, so an empty builder yields an item whose streams are null. Equality and hashing follow
 * the list itself.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_SapiSourceItem extends SapiSourceItem {

  private final @Nullable List<SapiStream> streams;

  $AutoValue_SapiSourceItem(
      @Nullable List<SapiStream> streams) {
    // Stored by reference, so later changes to the caller's list show through getStreams, equals
    // and hashCode.
    this.streams = streams;
  }

  @Override
  public @Nullable List<SapiStream> getStreams() {
    return streams;
  }

  @Override
  public String toString() {
    return "SapiSourceItem{"
        + "streams=" + streams
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiSourceItem) {
      SapiSourceItem that = (SapiSourceItem) o;
      // Null matches only null; otherwise List.equals decides, comparing streams element by
      // element in order.
      return ((this.streams == null) ? (that.getStreams() == null) : this.streams.equals(that.getStreams()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: with streams null the result is 1 * 1000003 XOR 0, which is 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (streams == null) ? 0 : this.streams.hashCode();
    return h;
  }

  static final class Builder extends SapiSourceItem.Builder {
    private @Nullable List<SapiStream> streams;
    Builder() {
    }
    @Override
    public final SapiSourceItem.Builder streams(@Nullable List<SapiStream> streams) {
      this.streams = streams;
      return this;
    }
    @Override
    public final SapiSourceItem build() {
      return new AutoValue_SapiSourceItem(
          this.streams);
    }
  }

}
