/*
 * Wraps LightboxModule.fragmentManager as an argument-free Factory. Each get goes through
 * provideInstance to the static proxy, which returns the activity's support FragmentManager and
 * throws a NullPointerException if that is null. create is the static way to build the factory
 * from a module.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import androidx.fragment.app.FragmentManager;

public final class LightboxModule_FragmentManagerFactory implements Factory<FragmentManager> {
  private final LightboxModule module;

  public LightboxModule_FragmentManagerFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return provideInstance(module);
  }

  public static FragmentManager provideInstance(LightboxModule module) {
    return proxyFragmentManager(module);
  }

  public static LightboxModule_FragmentManagerFactory create(LightboxModule module) {
    return new LightboxModule_FragmentManagerFactory(module);
  }

  public static FragmentManager proxyFragmentManager(LightboxModule instance) {
    // Null from the activity's getSupportFragmentManager fails here with this message.
    return Preconditions.checkNotNull(instance.fragmentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
