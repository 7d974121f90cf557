/*
 * Supplies YVideoNetworkUtil instances to Dagger from a FeatureManager provider. Each get asks the
 * provider again and builds a new instance. Because the constructor writes a static field, every
 * instance created replaces the FeatureManager that all existing instances and static helpers
 * read.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.core.config.FeatureManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoNetworkUtil_Factory implements Factory<YVideoNetworkUtil> {
  private final Provider<FeatureManager> featureManagerProvider;

  public YVideoNetworkUtil_Factory(Provider<FeatureManager> featureManagerProvider) {
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public final YVideoNetworkUtil get() {
    return provideInstance(featureManagerProvider);
  }

  public static YVideoNetworkUtil provideInstance(
      Provider<FeatureManager> featureManagerProvider) {
    return new YVideoNetworkUtil(featureManagerProvider.get());
  }

  public static YVideoNetworkUtil_Factory create(
      Provider<FeatureManager> featureManagerProvider) {
    return new YVideoNetworkUtil_Factory(featureManagerProvider);
  }

  /**
   * Builds directly from a given FeatureManager without a provider, and this also overwrites the
   * shared static FeatureManager.
   */
  public static YVideoNetworkUtil newYVideoNetworkUtil(FeatureManager featureManager) {
    return new YVideoNetworkUtil(featureManager);
  }
}
