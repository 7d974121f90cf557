/*
 * Supplies the VideoPresentation returned by LightboxModule.seedPresentation. get() goes through
 * provideInstance to the static proxy, which calls the module on every request and rejects a null
 * result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class LightboxModule_SeedPresentationFactory implements Factory<VideoPresentation> {
  private final LightboxModule module;

  public LightboxModule_SeedPresentationFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public VideoPresentation get() {
    return provideInstance(module);
  }

  public static VideoPresentation provideInstance(LightboxModule module) {
    return proxySeedPresentation(module);
  }

  public static LightboxModule_SeedPresentationFactory create(LightboxModule module) {
    return new LightboxModule_SeedPresentationFactory(module);
  }

  public static VideoPresentation proxySeedPresentation(LightboxModule module) {
    // If seedPresentation returns null, a NullPointerException with this message is thrown here,
    // so any class that injects a VideoPresentation from this binding always receives an object.
    return Preconditions.checkNotNull(module.seedPresentation(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
