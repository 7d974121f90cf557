/*
 * Builds PopOutManager instances for dependency injection. The three providers given to the
 * constructor, or to the static create shortcut, are kept unchanged, and each get() asks them for
 * their values and passes them on.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PopOutManager_Factory implements Factory<PopOutManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public PopOutManager_Factory(Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public PopOutManager get() {
    // The providers are asked on every call rather than at construction, so each get() returns a
    // new PopOutManager. The arguments go in constructor order: context, auto-play registry,
    // feature manager.
    return new PopOutManager(contextProvider.get(), autoPlayManagerRegistryProvider.get(), featureManagerProvider.get());
  }

  public static PopOutManager_Factory create(Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new PopOutManager_Factory(contextProvider, autoPlayManagerRegistryProvider, featureManagerProvider);
  }
}
