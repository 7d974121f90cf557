/*
 * Supplies Dagger with the application Context of a YVideoSdkAppModule. Calls go from get()
 * through provideInstance to proxyGetContext, which calls getContext() on the module's Application
 * and throws a NullPointerException if that Context is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(YVideoSdkAppModule module) {
    return proxyGetContext(module);
  }

  public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetContextFactory(module);
  }

  public static Context proxyGetContext(YVideoSdkAppModule instance) {
    // getContext() dereferences the stored Application, so a null Application fails inside the
    // module before this check is reached.
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
