/*
 * Supplies Dagger with the Application held by a YVideoSdkAppModule. Calls go from get() through
 * provideInstance to proxyGetApp, which reads getApp() and throws a NullPointerException if the
 * module was built with a null Application.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.app.Application;

public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideInstance(module);
  }

  public static Application provideInstance(YVideoSdkAppModule module) {
    return proxyGetApp(module);
  }

  public static YVideoSdkAppModule_GetAppFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetAppFactory(module);
  }

  public static Application proxyGetApp(YVideoSdkAppModule instance) {
    // The module passes its constructor argument straight through, so a null here means the module
    // got a null Application.
    return Preconditions.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
