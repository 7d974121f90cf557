/*
 * Builds LightboxModel objects on demand for Dagger. The constructor only keeps the six providers
 * and reads none of them until get() runs. get() passes them to the static provideInstance, which
 * calls each provider's get() once, in the model constructor's parameter order, and hands the
 * results straight on. create() is the static way to make the factory itself. Nothing is cached
 * here, so two get() calls give two models with separate video lists and load state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import java.util.List;

import javax.inject.Provider;

/**
 * Supplies LightboxModel to Dagger; every get() builds a new model from the six providers.
 */
public final class LightboxModel_Factory implements Factory<LightboxModel> {
  /**
   * The model's seed video parameter is nullable; with no seed, loadVideos asks the metadata
   * service for every id.
   */
  private final Provider<SapiMediaItem> seedVideoProvider;

  private final Provider<YVideoToolbox> seedToolboxProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final Provider<String> lightboxVideosModeProvider;

  private final Provider<MediaItemDelegate> mediaItemDelegateProvider;

  /**
   * The model keeps this list as given; in the single-video mode only its first id is used.
   */
  private final Provider<List<String>> videoUUIDListProvider;

  public LightboxModel_Factory(Provider<SapiMediaItem> seedVideoProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> mediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    this.seedVideoProvider = seedVideoProvider;
    this.seedToolboxProvider = seedToolboxProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
    this.mediaItemDelegateProvider = mediaItemDelegateProvider;
    this.videoUUIDListProvider = videoUUIDListProvider;
  }

  @Override
  public LightboxModel get() {
    return provideInstance(seedVideoProvider, seedToolboxProvider, lightboxVideoFactoryProvider,
        lightboxVideosModeProvider, mediaItemDelegateProvider, videoUUIDListProvider);
  }

  public static LightboxModel provideInstance(Provider<SapiMediaItem> seedVideoProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> mediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    // All six providers are read before the constructor runs, and the constructor starts no
    // loading, so loadVideos must still be called on the result (the presenter does this in
    // onCreate).
    return new LightboxModel(seedVideoProvider.get(), seedToolboxProvider.get(),
        lightboxVideoFactoryProvider.get(), lightboxVideosModeProvider.get(),
        mediaItemDelegateProvider.get(), videoUUIDListProvider.get());
  }

  public static LightboxModel_Factory create(Provider<SapiMediaItem> seedVideoProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> mediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    return new LightboxModel_Factory(seedVideoProvider, seedToolboxProvider,
        lightboxVideoFactoryProvider, lightboxVideosModeProvider, mediaItemDelegateProvider,
        videoUUIDListProvider);
  }
}
