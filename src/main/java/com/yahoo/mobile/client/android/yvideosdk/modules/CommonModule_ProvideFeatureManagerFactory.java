/*
 * Adapts provideFeatureManager to the Factory interface, resolving a Context from its provider on
 * each get. The module decides the config source anew on every call, so two gets may produce
 * FeatureManagers backed by different configs if the SDK's registered provider changes in between.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.dratemex.mobile.client.android.core.config.FeatureManager;

import javax.inject.Provider;

public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureManager get() {
    return provideInstance(module, contextProvider);
  }

  public static FeatureManager provideInstance(CommonModule module,
      Provider<Context> contextProvider) {
    // The Context provider is consulted here, just before the module runs.
    return proxyProvideFeatureManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }

  public static FeatureManager proxyProvideFeatureManager(CommonModule instance, Context context) {
    // Null from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFeatureManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
