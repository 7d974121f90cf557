/*
 * Dagger factory for SapiService that holds a provider of the requester factory and asks it for a
 * value on each get.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapiService_Factory implements Factory<SapiService> {
  private final Provider<InputOptionsVideoRequesterFactory> requesterFactoryProvider;

  public SapiService_Factory(Provider<InputOptionsVideoRequesterFactory> requesterFactoryProvider) {
    this.requesterFactoryProvider = requesterFactoryProvider;
  }

  @Override
  public SapiService get() {
    // Nothing is cached, so every get builds a new SapiService around a fresh provider lookup.
    return new SapiService(requesterFactoryProvider.get());
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static SapiService_Factory create(Provider requesterFactoryProvider) {
    return new SapiService_Factory(requesterFactoryProvider);
  }
}
