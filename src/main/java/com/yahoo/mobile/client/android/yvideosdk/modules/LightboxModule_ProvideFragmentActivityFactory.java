/*
 * Supplies the FragmentActivity held behind LightboxModule.provideFragmentActivity. get(),
 * provideInstance and the proxy form one chain that calls the module once per request and rejects
 * null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import androidx.fragment.app.FragmentActivity;

public final class LightboxModule_ProvideFragmentActivityFactory implements Factory<FragmentActivity> {
  private final LightboxModule module;

  public LightboxModule_ProvideFragmentActivityFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentActivity get() {
    return provideInstance(module);
  }

  public static FragmentActivity provideInstance(LightboxModule module) {
    return proxyProvideFragmentActivity(module);
  }

  public static LightboxModule_ProvideFragmentActivityFactory create(LightboxModule module) {
    return new LightboxModule_ProvideFragmentActivityFactory(module);
  }

  public static FragmentActivity proxyProvideFragmentActivity(LightboxModule module) {
    // A null activity from the module raises a NullPointerException here rather than reaching the
    // classes that inject it, so a module that has no activity yet fails at injection time.
    return Preconditions.checkNotNull(module.provideFragmentActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
