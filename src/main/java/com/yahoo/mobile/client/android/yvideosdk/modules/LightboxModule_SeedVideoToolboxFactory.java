/*
 * Supplies the YVideoToolbox returned by LightboxModule.seedVideoToolbox, calling it again on each
 * get(). The methods are marked @Nullable and no null check is applied, so null can flow to
 * consumers.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

public final class LightboxModule_SeedVideoToolboxFactory implements Factory<YVideoToolbox> {
  private final LightboxModule module;

  public LightboxModule_SeedVideoToolboxFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public YVideoToolbox get() {
    return provideInstance(module);
  }

  @Nullable
  public static YVideoToolbox provideInstance(LightboxModule module) {
    return proxySeedVideoToolbox(module);
  }

  public static LightboxModule_SeedVideoToolboxFactory create(LightboxModule module) {
    return new LightboxModule_SeedVideoToolboxFactory(module);
  }

  @Nullable
  public static YVideoToolbox proxySeedVideoToolbox(LightboxModule module) {
    // Passed through unchecked. A null toolbox here becomes a null value for get() and for
    // anything that injects this binding.
    return module.seedVideoToolbox();
  }
}
