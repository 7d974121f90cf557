package com.yahoo.canvass.widget.carousel.ui.presenter;

import com.yahoo.canvass.stream.api.CanvassStreamApi;

import java.util.concurrent.Executor;

public final class CarouselPresenterFactory implements a.a.b_2<CarouselPresenter> {
  private final javax.a.a_2<Executor> executorProvider;
  private final javax.a.a_2<CanvassStreamApi> canvassStreamApiProvider;

  public CarouselPresenterFactory(
      javax.a.a_2<Executor> executorProvider,
      javax.a.a_2<CanvassStreamApi> canvassStreamApiProvider) {
    this.executorProvider = executorProvider;
    this.canvassStreamApiProvider = canvassStreamApiProvider;
  }

  /**
   * Builds a new presenter on each call. The API is set on the field after construction, so the
   * constructor cannot use it.
   */
  @Override public CarouselPresenter get() {
    CarouselPresenter provider =  new CarouselPresenter(executorProvider.get());
    provider.canvassStreamApi = canvassStreamApiProvider.get();
    return provider;
  }
}
