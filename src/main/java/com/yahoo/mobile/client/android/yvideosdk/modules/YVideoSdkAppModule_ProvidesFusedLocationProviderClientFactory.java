/*
 * Supplies Dagger with a FusedLocationProviderClient. A call to get() goes to provideInstance,
 * which takes a Context from contextProvider and passes it to
 * proxyProvidesFusedLocationProviderClient. That method asks the module for a client built from
 * that Context.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideInstance(module, contextProvider);
  }

  public static FusedLocationProviderClient provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    // A new client is built on each get(), because the module constructs one per call and nothing
    // is stored here.
    return proxyProvidesFusedLocationProviderClient(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(module, contextProvider);
  }

  public static FusedLocationProviderClient proxyProvidesFusedLocationProviderClient(
      YVideoSdkAppModule instance, Context context) {
    // The module uses a constructor, which never returns null, so this check only guards against a
    // changed module. The location provider factory obtains this client on every call, whether or
    // not it uses it.
    return Preconditions.checkNotNull(instance.providesFusedLocationProviderClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
