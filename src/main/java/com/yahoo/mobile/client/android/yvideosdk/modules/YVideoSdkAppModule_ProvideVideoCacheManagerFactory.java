/*
 * Supplies Dagger with a VideoCache. Calls go from get() through provideInstance to
 * proxyProvideVideoCacheManager, which asks the module for a cache built from its Application and
 * rejects a null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.VideoCache;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCache> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public VideoCache get() {
    return provideInstance(module);
  }

  public static VideoCache provideInstance(YVideoSdkAppModule module) {
    // The factory holds no instance, and the module builds a new VideoCache on every call, so each
    // get() yields a distinct cache.
    return proxyProvideVideoCacheManager(module);
  }

  public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(
      YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }

  public static VideoCache proxyProvideVideoCacheManager(YVideoSdkAppModule instance) {
    return Preconditions.checkNotNull(instance.provideVideoCacheManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
