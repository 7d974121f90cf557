/*
 * Makes LightboxVideoFactory objects for Dagger from two string providers, the experience name and
 * the lightbox videos mode. get() goes through the static provideInstance, create() wraps the
 * providers, and newLightboxVideoFactory takes strings that are already made.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies LightboxVideoFactory to Dagger; every get() builds a new factory.
 */
public final class LightboxVideoFactory_Factory implements Factory<LightboxVideoFactory> {
  private final Provider<String> experienceNameProvider;

  private final Provider<String> lightboxVideosModeProvider;

  public LightboxVideoFactory_Factory(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider) {
    this.experienceNameProvider = experienceNameProvider;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
  }

  @Override
  public LightboxVideoFactory get() {
    return provideInstance(experienceNameProvider, lightboxVideosModeProvider);
  }

  public static LightboxVideoFactory provideInstance(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider) {
    // Both values are Strings, so only the argument order tells them apart. The experience name
    // must come first, because the built factory compares it with each video's experience name to
    // decide whether the seed video is reused or asked for again.
    return new LightboxVideoFactory(experienceNameProvider.get(), lightboxVideosModeProvider.get());
  }

  public static LightboxVideoFactory_Factory create(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider) {
    return new LightboxVideoFactory_Factory(experienceNameProvider, lightboxVideosModeProvider);
  }

  public static LightboxVideoFactory newLightboxVideoFactory(String experienceName,
      String lightboxVideosMode) {
    return new LightboxVideoFactory(experienceName, lightboxVideosMode);
  }
}
