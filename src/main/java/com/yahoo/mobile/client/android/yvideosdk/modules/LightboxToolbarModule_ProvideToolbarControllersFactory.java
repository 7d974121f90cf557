/*
 * Supplies the list of LightboxToolbar.IconController values from
 * LightboxToolbarModule.provideToolbarControllers. Its element type matches the Provider parameter
 * that LightboxModule_ProvideAutoPlayManagerFactory takes for its controllers. get() calls the
 * module on every request, and the proxy rejects a null list.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

public final class LightboxToolbarModule_ProvideToolbarControllersFactory implements Factory<List<LightboxToolbar.IconController>> {
  /**
   * Unlike the neighbouring factories, this one holds a LightboxToolbarModule rather than a
   * LightboxModule.
   */
  private final LightboxToolbarModule module;

  public LightboxToolbarModule_ProvideToolbarControllersFactory(LightboxToolbarModule module) {
    this.module = module;
  }

  @Override
  public List<LightboxToolbar.IconController> get() {
    return provideInstance(module);
  }

  public static List<LightboxToolbar.IconController> provideInstance(LightboxToolbarModule module) {
    return proxyProvideToolbarControllers(module);
  }

  public static LightboxToolbarModule_ProvideToolbarControllersFactory create(
      LightboxToolbarModule module) {
    return new LightboxToolbarModule_ProvideToolbarControllersFactory(module);
  }

  public static List<LightboxToolbar.IconController> proxyProvideToolbarControllers(
      LightboxToolbarModule module) {
    // A null list from the module throws a NullPointerException with this message. An empty list
    // is passed along unchanged, and provideAutoPlayManager would then receive no controllers if
    // the two bindings are wired together.
    return Preconditions.checkNotNull(module.provideToolbarControllers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
