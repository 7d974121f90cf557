/*
 * Dagger factory that builds InputOptionsVideoRequesterFactory from a CookieProvider provider and
 * a network util provider. get() routes through provideInstance, which reads both providers on
 * each call, so every call returns a new factory object. create wraps the providers, and
 * newInputOptionsVideoRequesterFactory builds straight from ready values.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.core.CookieProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputOptionsVideoRequesterFactory_Factory implements Factory<InputOptionsVideoRequesterFactory> {
  private final Provider<CookieProvider> optionsProvider;

  private final Provider<YVideoNetworkUtil> networkUtilProvider;

  public InputOptionsVideoRequesterFactory_Factory(Provider<CookieProvider> optionsProvider,
      Provider<YVideoNetworkUtil> networkUtilProvider) {
    this.optionsProvider = optionsProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public InputOptionsVideoRequesterFactory get() {
    return provideInstance(optionsProvider, networkUtilProvider);
  }

  public static InputOptionsVideoRequesterFactory provideInstance(
      Provider<CookieProvider> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    // The providers are read in argument order, the CookieProvider first and then the network
    // util.
    return new InputOptionsVideoRequesterFactory(optionsProvider.get(), networkUtilProvider.get());
  }

  public static InputOptionsVideoRequesterFactory_Factory create(
      Provider<CookieProvider> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    return new InputOptionsVideoRequesterFactory_Factory(optionsProvider, networkUtilProvider);
  }

  /**
   * Skips the providers when the caller already holds both dependencies.
   */
  public static InputOptionsVideoRequesterFactory newInputOptionsVideoRequesterFactory(
      CookieProvider options, YVideoNetworkUtil networkUtil) {
    return new InputOptionsVideoRequesterFactory(options, networkUtil);
  }
}
