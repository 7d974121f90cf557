/*
 * Supplies a YAdsComscoreLogger by fetching a FeatureManager from its provider and passing it to
 * VideoContainerModule.provideAdsComscoreLogger. get() resolves the FeatureManager through
 * provideInstance, and the static proxy then checks the result for null. The factory itself caches
 * nothing. Any sharing that @VideoContainerScope implies has to come from whatever wraps this
 * factory, since each get() here calls the module again and so builds a new logger and ComScore.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsComscoreLoggerFactory implements Factory<YAdsComscoreLogger> {
  private final VideoContainerModule module;

  /**
   * Supplies the FeatureManager that the module hands to the YAdsComscoreLogger constructor.
   */
  private final Provider<FeatureManager> featureManagerProvider;

  public VideoContainerModule_ProvideAdsComscoreLoggerFactory(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    this.module = module;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YAdsComscoreLogger get() {
    return provideInstance(module, featureManagerProvider);
  }

  public static YAdsComscoreLogger provideInstance(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    // The FeatureManager is fetched on every call. An exception thrown by its provider surfaces
    // from this factory's get() before any logger is built.
    return proxyProvideAdsComscoreLogger(module, featureManagerProvider.get());
  }

  public static VideoContainerModule_ProvideAdsComscoreLoggerFactory create(
      VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
    return new VideoContainerModule_ProvideAdsComscoreLoggerFactory(module, featureManagerProvider);
  }

  public static YAdsComscoreLogger proxyProvideAdsComscoreLogger(VideoContainerModule module,
      FeatureManager featureManager) {
    // provideAdsComscoreLogger always constructs a new logger, so this check only fails if that
    // method is changed to return null. It then throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideAdsComscoreLogger(featureManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
