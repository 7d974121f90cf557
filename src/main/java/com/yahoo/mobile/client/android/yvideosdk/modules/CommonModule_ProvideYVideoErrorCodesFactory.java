/*
 * Adapts provideYVideoErrorCodes to the Factory interface. A Context is taken from the held
 * provider on every get and passed to the module, which builds a new YVideoErrorCodes from it. The
 * static proxy rejects a null result, so consumers always get an object or an exception.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    return provideInstance(module, contextProvider);
  }

  public static YVideoErrorCodes provideInstance(CommonModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved lazily here, at request time.
    return proxyProvideYVideoErrorCodes(module, contextProvider.get());
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }

  /**
   * Static entry point for callers that already hold the Context.
   */
  public static YVideoErrorCodes proxyProvideYVideoErrorCodes(CommonModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideYVideoErrorCodes(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
