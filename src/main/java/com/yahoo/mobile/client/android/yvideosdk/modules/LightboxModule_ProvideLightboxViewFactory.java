/*
 * Supplies the LightboxView by passing a ContextualLightboxView from its provider into
 * LightboxModule.provideLightboxView. get() resolves that dependency through provideInstance, and
 * the static proxy then checks the module's result for null. The factory keeps only the module and
 * the provider, so each get() fetches the contextual view again and asks the module anew.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;

import javax.inject.Provider;

public final class LightboxModule_ProvideLightboxViewFactory implements Factory<LightboxView> {
  private final LightboxModule module;

  /**
   * Supplies the ContextualLightboxView argument that provideLightboxView receives on each call.
   */
  private final Provider<ContextualLightboxView> contextualLightboxViewProvider;

  public LightboxModule_ProvideLightboxViewFactory(LightboxModule module,
      Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    this.module = module;
    this.contextualLightboxViewProvider = contextualLightboxViewProvider;
  }

  @Override
  public LightboxView get() {
    return provideInstance(module, contextualLightboxViewProvider);
  }

  public static LightboxView provideInstance(LightboxModule module,
      Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    // The contextual view is resolved here on every call. Whether it is a fresh or a shared
    // instance depends only on the provider.
    return proxyProvideLightboxView(module, contextualLightboxViewProvider.get());
  }

  public static LightboxModule_ProvideLightboxViewFactory create(LightboxModule module,
      Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    return new LightboxModule_ProvideLightboxViewFactory(module, contextualLightboxViewProvider);
  }

  public static LightboxView proxyProvideLightboxView(LightboxModule module,
      ContextualLightboxView contextualLightboxView) {
    // The module's result passes through checkNotNull, so a null LightboxView throws a
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideLightboxView(contextualLightboxView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
