/*
 * Adapts a provided CanvassRepositoryImpl into the CanvassStreamApi binding. Each get() pulls one
 * impl from the provider and converts it with the static StreamUiHelper.toStreamInteractor call,
 * so the result depends only on that provider.
 */
package com.yahoo.canvass.stream.ui;

import com.yahoo.canvass.stream.api.CanvassRepositoryImpl;
import com.yahoo.canvass.stream.api.CanvassStreamApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidesRepositoryFactory implements Factory<CanvassStreamApi> {
  private final StreamUiHelper module;

  private final Provider<CanvassRepositoryImpl> repositoryImplProvider;

  public ProvidesRepositoryFactory(StreamUiHelper module,
      Provider<CanvassRepositoryImpl> repositoryImplProvider) {
    this.module = module;
    this.repositoryImplProvider = repositoryImplProvider;
  }

  @Override
  public CanvassStreamApi get() {
    // Throws NullPointerException with this message if toStreamInteractor returns null.
    return Preconditions.checkNotNull(StreamUiHelper.toStreamInteractor(repositoryImplProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
