/*
 * Resolves an Application from its provider and passes it to provideLightraySdk, returning the
 * result as a plain Object. It has no null check, unlike most sibling factories, so the null that
 * the module returns when the class lookup fails reaches consumers unchanged.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import android.app.Application;

import androidx.annotation.Nullable;

import javax.inject.Provider;

public final class CommonModule_ProvideLightraySdkFactory implements Factory<Object> {
  private final CommonModule module;

  private final Provider<Application> applicationProvider;

  public CommonModule_ProvideLightraySdkFactory(CommonModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Nullable
  @Override
  public Object get() {
    return provideInstance(module, applicationProvider);
  }

  @Nullable
  public static Object provideInstance(CommonModule module,
      Provider<Application> applicationProvider) {
    // The Application is taken from the provider only at this point.
    return proxyProvideLightraySdk(module, applicationProvider.get());
  }

  public static CommonModule_ProvideLightraySdkFactory create(CommonModule module,
      Provider<Application> applicationProvider) {
    return new CommonModule_ProvideLightraySdkFactory(module, applicationProvider);
  }

  @Nullable
  public static Object proxyProvideLightraySdk(CommonModule instance, Application application) {
    // No Preconditions check here, so null passes through.
    return instance.provideLightraySdk(application);
  }
}
