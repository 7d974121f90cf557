/*
 * Supplies Dagger with a ConnectivityManager. A call to get() goes to provideInstance, which takes
 * a Context from contextProvider and passes it to proxyProvideConnectivityManager. That method
 * asks the module to look up the connectivity system service.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideInstance(module, contextProvider);
  }

  public static ConnectivityManager provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    // A new lookup runs on each get(); this factory does not cache the manager.
    return proxyProvideConnectivityManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }

  public static ConnectivityManager proxyProvideConnectivityManager(YVideoSdkAppModule instance,
      Context context) {
    // A null from getSystemService, for example where the service is missing, becomes a
    // NullPointerException here rather than a null dependency.
    return Preconditions.checkNotNull(instance.provideConnectivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
