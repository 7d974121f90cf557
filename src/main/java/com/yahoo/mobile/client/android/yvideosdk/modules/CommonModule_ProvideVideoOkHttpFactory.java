/*
 * Wraps provideVideoOkHttp as an argument-free Factory. get forwards through provideInstance to
 * the static proxy, and each call yields a newly constructed YVideoOkHttp, null-checked before it
 * is returned.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  private final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YVideoOkHttp get() {
    return provideInstance(module);
  }

  public static YVideoOkHttp provideInstance(CommonModule module) {
    return proxyProvideVideoOkHttp(module);
  }

  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }

  public static YVideoOkHttp proxyProvideVideoOkHttp(CommonModule instance) {
    // A null module result becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideVideoOkHttp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
