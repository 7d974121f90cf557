/*
 * Supplies a String by calling LightboxModule.provideExperienceName with no other dependencies.
 * Every get() asks the module again, and a null result is rejected.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideExperienceNameFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideExperienceNameFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(LightboxModule module) {
    return proxyProvideExperienceName(module);
  }

  public static LightboxModule_ProvideExperienceNameFactory create(LightboxModule module) {
    return new LightboxModule_ProvideExperienceNameFactory(module);
  }

  public static String proxyProvideExperienceName(LightboxModule module) {
    // checkNotNull throws a NullPointerException with this message when the module returns null,
    // so consumers can rely on a non-null String.
    return Preconditions.checkNotNull(module.provideExperienceName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
