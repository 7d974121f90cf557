/*
 * Adapts CommonModule.provideAudioManager to the Factory interface. On each get, a Context is
 * taken from the held provider and passed to the module. The static proxy turns a null result into
 * a NullPointerException with the message shown. Nothing is cached, so every get returns a newly
 * constructed YAudioManager.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import javax.inject.Provider;

public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YAudioManager get() {
    return provideInstance(module, contextProvider);
  }

  public static YAudioManager provideInstance(CommonModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved at get time, not when the factory is created, so the provider must
    // be ready only when an audio manager is requested.
    return proxyProvideAudioManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideAudioManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }

  /**
   * Static entry point for callers that already hold a module and Context and want no provider
   * indirection.
   */
  public static YAudioManager proxyProvideAudioManager(CommonModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAudioManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
