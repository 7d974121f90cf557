/*
 * Makes LightboxPresenter objects for Dagger from a model provider and a view provider. get() and
 * the static provideInstance read both providers on every call, create() wraps the providers into
 * a factory, and newLightboxPresenter builds a presenter from objects that are already made.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies LightboxPresenter to Dagger; every get() builds a new presenter.
 */
public final class LightboxPresenter_Factory implements Factory<LightboxPresenter> {
  private final Provider<LightboxModel> lightboxModelProvider;

  private final Provider<LightboxView> lightboxViewProvider;

  public LightboxPresenter_Factory(Provider<LightboxModel> lightboxModelProvider,
      Provider<LightboxView> lightboxViewProvider) {
    this.lightboxModelProvider = lightboxModelProvider;
    this.lightboxViewProvider = lightboxViewProvider;
  }

  @Override
  public LightboxPresenter get() {
    return provideInstance(lightboxModelProvider, lightboxViewProvider);
  }

  public static LightboxPresenter provideInstance(Provider<LightboxModel> lightboxModelProvider,
      Provider<LightboxView> lightboxViewProvider) {
    // Nothing is cached: each call reads both providers again, so presenters share a model only if
    // the model provider returns the same one.
    return new LightboxPresenter(lightboxModelProvider.get(), lightboxViewProvider.get());
  }

  public static LightboxPresenter_Factory create(Provider<LightboxModel> lightboxModelProvider,
      Provider<LightboxView> lightboxViewProvider) {
    return new LightboxPresenter_Factory(lightboxModelProvider, lightboxViewProvider);
  }

  public static LightboxPresenter newLightboxPresenter(LightboxModel lightboxModel,
      LightboxView lightboxView) {
    return new LightboxPresenter(lightboxModel, lightboxView);
  }
}
