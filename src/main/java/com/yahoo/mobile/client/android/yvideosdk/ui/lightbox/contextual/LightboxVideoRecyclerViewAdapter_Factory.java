/*
 * Makes LightboxVideoRecyclerViewAdapter objects for Dagger from three providers: the auto-play
 * manager, the contextual manager list and the lightbox video factory. The constructor only stores
 * the providers. get() hands them to the static provideInstance, which reads each one once per
 * build in the adapter constructor's order, and create() is the static way to make the factory.
 * Each build is a fresh adapter with an empty video list, so it shows no rows until setVideos is
 * called, and it has no seed presentation until setSeedPresentation is called.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

/**
 * Supplies LightboxVideoRecyclerViewAdapter to Dagger; every get() builds a new adapter.
 */
public final class LightboxVideoRecyclerViewAdapter_Factory implements Factory<LightboxVideoRecyclerViewAdapter> {
  private final Provider<AutoPlayManager> autoPlayManagerProvider;

  /**
   * The list's order is the order in which each row's contextual content is bound under the
   * player.
   */
  private final Provider<List<ContextualManager>> contextualManagersProvider;

  /**
   * The adapter uses this factory both for each row's input options and for the experience check
   * that decides whether the seed player is moved into a row or paused.
   */
  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public LightboxVideoRecyclerViewAdapter_Factory(Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    this.contextualManagersProvider = contextualManagersProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
  }

  @Override
  public LightboxVideoRecyclerViewAdapter get() {
    return provideInstance(autoPlayManagerProvider, contextualManagersProvider, lightboxVideoFactoryProvider);
  }

  public static LightboxVideoRecyclerViewAdapter provideInstance(
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new LightboxVideoRecyclerViewAdapter(autoPlayManagerProvider.get(),
        contextualManagersProvider.get(), lightboxVideoFactoryProvider.get());
  }

  public static LightboxVideoRecyclerViewAdapter_Factory create(
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<List<ContextualManager>> contextualManagersProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider) {
    return new LightboxVideoRecyclerViewAdapter_Factory(autoPlayManagerProvider,
        contextualManagersProvider, lightboxVideoFactoryProvider);
  }
}
