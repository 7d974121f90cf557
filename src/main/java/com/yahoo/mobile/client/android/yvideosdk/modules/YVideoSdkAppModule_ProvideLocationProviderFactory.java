/*
 * Supplies Dagger with a LocationProvider chosen by YVideoSdkAppModule. A call to get() goes to
 * provideInstance, which takes a Context, a LocationManager and a FusedLocationProviderClient from
 * three providers. It hands all three to proxyProvideLocationProvider, which calls the module and
 * rejects a null result. The module checks Google Play services availability and uses either the
 * fused client or the LocationManager.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * This provider is called on every get(), even on devices where the module ends up using the
   * LocationManager.
   */
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public YVideoSdkAppModule_ProvideLocationProviderFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public LocationProvider get() {
    return provideInstance(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
  }

  public static LocationProvider provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    // The three dependencies are obtained in the order Context, LocationManager, fused client, and
    // all of them exist before the module makes its choice. A failure in any one, such as a null
    // LocationManager, stops the call even if that dependency would not be used.
    return proxyProvideLocationProvider(module, contextProvider.get(), locationManagerProvider.get(), fusedLocationProviderClientProvider.get());
  }

  public static YVideoSdkAppModule_ProvideLocationProviderFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new YVideoSdkAppModule_ProvideLocationProviderFactory(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
  }

  public static LocationProvider proxyProvideLocationProvider(YVideoSdkAppModule instance,
      Context context, LocationManager locationManager,
      FusedLocationProviderClient fusedLocationProviderClient) {
    // For example, if Play services report SUCCESS, the result is a
    // GooglePlayServicesLocationProvider built from the context and the fused client. Otherwise it
    // is an AndroidLocationProvider built from the context and the LocationManager. Neither branch
    // returns null, so this check passes.
    return Preconditions.checkNotNull(instance.provideLocationProvider(context, locationManager, fusedLocationProviderClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
