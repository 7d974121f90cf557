/*
 * Supplies a CookieProvider by calling LightboxModule.yVideoSdkOptions on each get(). As with the
 * other non-nullable factories, get() goes through provideInstance to a static proxy that rejects
 * null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.core.CookieProvider;

public final class LightboxModule_YVideoSdkOptionsFactory implements Factory<CookieProvider> {
  private final LightboxModule module;

  public LightboxModule_YVideoSdkOptionsFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public CookieProvider get() {
    return provideInstance(module);
  }

  public static CookieProvider provideInstance(LightboxModule module) {
    return proxyYVideoSdkOptions(module);
  }

  public static LightboxModule_YVideoSdkOptionsFactory create(LightboxModule module) {
    return new LightboxModule_YVideoSdkOptionsFactory(module);
  }

  public static CookieProvider proxyYVideoSdkOptions(LightboxModule module) {
    // The module method named yVideoSdkOptions returns the CookieProvider. checkNotNull throws a
    // NullPointerException with this message if it is null.
    return Preconditions.checkNotNull(module.yVideoSdkOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
