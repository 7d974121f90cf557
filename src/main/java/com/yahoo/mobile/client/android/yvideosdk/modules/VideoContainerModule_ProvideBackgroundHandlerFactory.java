/*
 * Supplies Dagger with an android.os.Handler that a VideoContainerModule builds from the
 * YVideoSdk. A call to get() goes to provideInstance, which asks the YVideoSdk provider and passes
 * the result to proxyProvideBackgroundHandler. That method calls the module and turns a null
 * result into a NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideBackgroundHandlerFactory implements Factory<Handler> {
  private final VideoContainerModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideBackgroundHandlerFactory(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Handler get() {
    return provideInstance(module, yVideoSdkProvider);
  }

  public static Handler provideInstance(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    // The YVideoSdk provider is asked on every call, so this factory keeps no Handler of its own.
    return proxyProvideBackgroundHandler(module, yVideoSdkProvider.get());
  }

  public static VideoContainerModule_ProvideBackgroundHandlerFactory create(
      VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideBackgroundHandlerFactory(module, yVideoSdkProvider);
  }

  public static Handler proxyProvideBackgroundHandler(VideoContainerModule instance,
      YVideoSdk yVideoSdk) {
    // The module's Handler is rejected if null, so callers of get() either get a Handler or an
    // exception.
    return Preconditions.checkNotNull(instance.provideBackgroundHandler(yVideoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
