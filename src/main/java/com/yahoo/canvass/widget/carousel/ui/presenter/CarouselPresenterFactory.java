/*
 * Builds a CarouselPresenter from two injected providers. The executor goes through the
 * constructor, and the stream API is assigned to the presenter's dataSource field afterwards.
 */
package com.yahoo.canvass.widget.carousel.ui.presenter;

import com.yahoo.canvass.stream.api.CanvassStreamApi;

import java.util.concurrent.Executor;

public final class CarouselPresenterFactory implements dagger.internal.Factory<CarouselPresenter> {
  private final javax.inject.Provider<Executor> executorProvider;
  private final javax.inject.Provider<CanvassStreamApi> canvassStreamApiProvider;

  public CarouselPresenterFactory(
      javax.inject.Provider<Executor> executorProvider,
      javax.inject.Provider<CanvassStreamApi> canvassStreamApiProvider) {
    this.executorProvider = executorProvider;
    this.canvassStreamApiProvider = canvassStreamApiProvider;
  }

  /**
   * Each call pulls fresh values from both providers and builds a new presenter. The dataSource is
   * set before the presenter is returned.
   */
  @Override public CarouselPresenter get() {
    CarouselPresenter provider =  new CarouselPresenter(executorProvider.get());
    provider.dataSource = canvassStreamApiProvider.get();
    return provider;
  }
}
