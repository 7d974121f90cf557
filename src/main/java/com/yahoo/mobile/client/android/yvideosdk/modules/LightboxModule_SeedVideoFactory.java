/*
 * Supplies a SapiMediaItem by passing a YVideoToolbox from its provider into
 * LightboxModule.seedVideo. Unlike most factories here, get(), provideInstance and the proxy are
 * all marked @Nullable, and no null check is made. A null item from the module therefore reaches
 * the consumer. The toolbox is fetched anew on each get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import javax.inject.Provider;

public final class LightboxModule_SeedVideoFactory implements Factory<SapiMediaItem> {
  private final LightboxModule module;

  private final Provider<YVideoToolbox> seedVideoToolboxProvider;

  public LightboxModule_SeedVideoFactory(LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    this.module = module;
    this.seedVideoToolboxProvider = seedVideoToolboxProvider;
  }

  @Override
  @Nullable
  public SapiMediaItem get() {
    return provideInstance(module, seedVideoToolboxProvider);
  }

  @Nullable
  public static SapiMediaItem provideInstance(LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    // The toolbox is passed on exactly as the provider returns it. If the provider yields null,
    // seedVideo receives null.
    return proxySeedVideo(module, seedVideoToolboxProvider.get());
  }

  public static LightboxModule_SeedVideoFactory create(LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    return new LightboxModule_SeedVideoFactory(module, seedVideoToolboxProvider);
  }

  @Nullable
  public static SapiMediaItem proxySeedVideo(LightboxModule module,
      YVideoToolbox seedVideoToolbox) {
    // Returned without checkNotNull because the binding is @Nullable. Consumers must handle a null
    // SapiMediaItem.
    return module.seedVideo(seedVideoToolbox);
  }
}
