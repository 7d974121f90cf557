/*
 * Supplies Dagger with a DisplayManager. A call to get() goes to provideInstance, which takes a
 * Context from contextProvider and passes it to proxyProvideDisplayManager. That method asks the
 * module to look up and cast the display system service.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.hardware.display.DisplayManager;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideDisplayManagerFactory implements Factory<DisplayManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideDisplayManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DisplayManager get() {
    return provideInstance(module, contextProvider);
  }

  public static DisplayManager provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    // The Context provider is asked on each call, and the service lookup is repeated each time.
    return proxyProvideDisplayManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideDisplayManagerFactory create(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideDisplayManagerFactory(module, contextProvider);
  }

  public static DisplayManager proxyProvideDisplayManager(YVideoSdkAppModule instance,
      Context context) {
    // If the display service lookup returns null, this throws a NullPointerException with the
    // shown message.
    return Preconditions.checkNotNull(instance.provideDisplayManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
