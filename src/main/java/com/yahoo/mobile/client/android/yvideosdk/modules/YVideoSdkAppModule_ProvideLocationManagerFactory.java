/*
 * Supplies Dagger with a LocationManager. A call to get() goes to provideInstance, which takes a
 * Context from contextProvider and passes it to proxyProvideLocationManager. That method asks the
 * module to look up the location system service.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.location.LocationManager;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideLocationManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return provideInstance(module, contextProvider);
  }

  public static LocationManager provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    // Nothing is cached here; each get() asks for a Context and repeats the lookup.
    return proxyProvideLocationManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideLocationManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideLocationManagerFactory(module, contextProvider);
  }

  public static LocationManager proxyProvideLocationManager(YVideoSdkAppModule instance,
      Context context) {
    // A null location service from getSystemService fails here with a NullPointerException, before
    // any location provider is built from it.
    return Preconditions.checkNotNull(instance.provideLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
