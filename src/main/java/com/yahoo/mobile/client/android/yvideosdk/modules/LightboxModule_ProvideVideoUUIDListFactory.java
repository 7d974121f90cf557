/*
 * Supplies a List of String values from LightboxModule.provideVideoUUIDList, asking the module
 * again on each get(). Null results are rejected, while the module's list object is returned as
 * is.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class LightboxModule_ProvideVideoUUIDListFactory implements Factory<List<String>> {
  private final LightboxModule module;

  public LightboxModule_ProvideVideoUUIDListFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public List<String> get() {
    return provideInstance(module);
  }

  public static List<String> provideInstance(LightboxModule module) {
    return proxyProvideVideoUUIDList(module);
  }

  public static LightboxModule_ProvideVideoUUIDListFactory create(LightboxModule module) {
    return new LightboxModule_ProvideVideoUUIDListFactory(module);
  }

  public static List<String> proxyProvideVideoUUIDList(LightboxModule module) {
    // checkNotNull throws a NullPointerException with this message on a null list. An empty list
    // is accepted unchanged.
    return Preconditions.checkNotNull(module.provideVideoUUIDList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
