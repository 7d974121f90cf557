/*
 * Builds a new CastPopoutManager on each get call. It reads each of its four providers once, in
 * the constructor's order: context, auto-play registry, cast manager, then feature manager. The
 * static create only stores the providers, so nothing is built until get runs.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastPopoutManager_Factory implements Factory<CastPopoutManager> {
  /**
   * Each provider supplies one constructor argument, and none is read before get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<CastManager> castManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public CastPopoutManager_Factory(Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider, Provider<FeatureManager> featureManagerProvider) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.castManagerProvider = castManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public CastPopoutManager get() {
    // A null cast manager from its provider does not fail here. CastPopoutManager.isEnabled then
    // reports false, so swap returns false without casting. A null feature manager would fail
    // later, inside isEnabled.
    return new CastPopoutManager(contextProvider.get(), autoPlayManagerRegistryProvider.get(),
        castManagerProvider.get(), featureManagerProvider.get());
  }

  /**
   * This does the same as the constructor, and the providers are not called yet.
   */
  public static CastPopoutManager_Factory create(Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider, Provider<FeatureManager> featureManagerProvider) {
    return new CastPopoutManager_Factory(contextProvider, autoPlayManagerRegistryProvider,
        castManagerProvider, featureManagerProvider);
  }
}
