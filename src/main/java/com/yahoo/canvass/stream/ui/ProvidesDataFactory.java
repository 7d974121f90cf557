/*
 * Supplies the TooltipStore binding. Each get() builds a new TrendingTagTooltipStore from the
 * module's context and passes it through the standard non-null check.
 */
package com.yahoo.canvass.stream.ui;

import com.yahoo.canvass.stream.state.TooltipStore;
import com.yahoo.canvass.stream.state.TrendingTagTooltipStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidesDataFactory implements Factory<TooltipStore> {
  private final StreamUiHelper module;

  public ProvidesDataFactory(StreamUiHelper module) {
    this.module = module;
  }

  @Override
  public TooltipStore get() {
    return Preconditions.checkNotNull(new TrendingTagTooltipStore(module.getContext()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
