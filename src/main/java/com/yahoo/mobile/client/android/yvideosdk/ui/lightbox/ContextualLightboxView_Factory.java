/*
 * Builds ContextualLightboxView objects for Dagger from eight providers: the activity, feature
 * manager, autoplay manager, recycler adapter, video factory, toolbar, seed presentation and
 * experience name. The constructor only stores the providers. Each get call pulls a fresh value
 * from every provider through the static provideInstance. The view is then constructed with those
 * values in the order its constructor declares. The two other static helpers cover the remaining
 * cases: create wraps a set of providers in a new factory, and newContextualLightboxView builds
 * the view from values that are already resolved.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

/**
 * Holds no state besides the eight providers, so one factory can serve any number of get calls.
 */
public final class ContextualLightboxView_Factory implements Factory<ContextualLightboxView> {
  private final Provider<FragmentActivity> fragmentActivityProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AutoPlayManager> autoPlayManagerProvider;

  private final Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final Provider<LightboxToolbar> lightboxToolbarProvider;

  private final Provider<VideoPresentation> seedPresentationProvider;

  /**
   * Carries the experience name as a plain String; it is resolved like the others and is not
   * checked for null here.
   */
  private final Provider<String> experienceNameProvider;

  public ContextualLightboxView_Factory(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxToolbarProvider = lightboxToolbarProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.experienceNameProvider = experienceNameProvider;
  }

  @Override
  public ContextualLightboxView get() {
    // Resolves all eight providers again on every call, so whether two views share a dependency
    // depends on how each provider is scoped, not on this factory.
    return provideInstance(fragmentActivityProvider, featureManagerProvider, autoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider, seedPresentationProvider, experienceNameProvider);
  }

  public static ContextualLightboxView provideInstance(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    // Providers are queried left to right, and their values are passed positionally. Reordering
    // the constructor parameters of ContextualLightboxView requires reordering these calls to
    // match, because two same-typed slots would not be caught by the compiler.
    return new ContextualLightboxView(fragmentActivityProvider.get(), featureManagerProvider.get(), autoPlayManagerProvider.get(), lightboxVideoRecyclerViewAdapterProvider.get(), lightboxVideoFactoryProvider.get(), lightboxToolbarProvider.get(), seedPresentationProvider.get(), experienceNameProvider.get());
  }

  public static ContextualLightboxView_Factory create(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    // Only wires the providers; no provider is asked for a value until get is called.
    return new ContextualLightboxView_Factory(fragmentActivityProvider, featureManagerProvider, autoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider, seedPresentationProvider, experienceNameProvider);
  }

  public static ContextualLightboxView newContextualLightboxView(
      FragmentActivity fragmentActivity,
      FeatureManager featureManager,
      AutoPlayManager autoPlayManager,
      LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
      LightboxVideoFactory lightboxVideoFactory,
      LightboxToolbar lightboxToolbar,
      VideoPresentation seedPresentation,
      String experienceName) {
    // Bypasses Provider entirely, for callers that already hold every dependency.
    return new ContextualLightboxView(fragmentActivity, featureManager, autoPlayManager, lightboxVideoRecyclerViewAdapter, lightboxVideoFactory, lightboxToolbar, seedPresentation, experienceName);
  }
}
