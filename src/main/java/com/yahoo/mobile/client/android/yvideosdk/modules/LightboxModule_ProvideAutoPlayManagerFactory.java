/*
 * Supplies an AutoPlayManager to the Dagger graph by calling
 * LightboxModule.provideAutoPlayManager. The constructor and create() only store the module and
 * two providers and touch neither provider. Each get() fetches the LightboxModel and the toolbar
 * icon-controller list from their providers, then hands them with the module to the static proxy,
 * which rejects a null result. Nothing is cached here, so every get() calls the module method
 * again with freshly fetched arguments.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideAutoPlayManagerFactory implements Factory<AutoPlayManager> {
  private final LightboxModule module;

  private final Provider<LightboxModel> lightboxModelProvider;

  /**
   * Supplies the icon-controller list that is passed unchanged as the second argument of
   * provideAutoPlayManager.
   */
  private final Provider<List<LightboxToolbar.IconController>> controllersProvider;

  public LightboxModule_ProvideAutoPlayManagerFactory(LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    this.module = module;
    this.lightboxModelProvider = lightboxModelProvider;
    this.controllersProvider = controllersProvider;
  }

  @Override
  public AutoPlayManager get() {
    return provideInstance(module, lightboxModelProvider, controllersProvider);
  }

  public static AutoPlayManager provideInstance(LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    // Java evaluates arguments left to right, so the model is fetched before the controllers. An
    // exception thrown by either provider surfaces from this factory's get() before the module is
    // called.
    return proxyProvideAutoPlayManager(module, lightboxModelProvider.get(), controllersProvider.get());
  }

  public static LightboxModule_ProvideAutoPlayManagerFactory create(LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    return new LightboxModule_ProvideAutoPlayManagerFactory(module, lightboxModelProvider, controllersProvider);
  }

  public static AutoPlayManager proxyProvideAutoPlayManager(LightboxModule module,
      LightboxModel lightboxModel,
      List<LightboxToolbar.IconController> controllers) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // get() never yields null.
    return Preconditions.checkNotNull(module.provideAutoPlayManager(lightboxModel, controllers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
