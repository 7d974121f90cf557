/*
 * Makes LightboxToolbar objects for Dagger from a provider of the icon controller list. get() goes
 * through the static provideInstance, create() wraps the provider, and newLightboxToolbar takes a
 * list that is already made.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

/**
 * Supplies LightboxToolbar to Dagger; every get() builds a new toolbar.
 */
public final class LightboxToolbar_Factory implements Factory<LightboxToolbar> {
  private final Provider<List<LightboxToolbar.IconController>> iconControllersProvider;

  public LightboxToolbar_Factory(Provider<List<LightboxToolbar.IconController>> iconControllersProvider) {
    this.iconControllersProvider = iconControllersProvider;
  }

  @Override
  public LightboxToolbar get() {
    return provideInstance(iconControllersProvider);
  }

  public static LightboxToolbar provideInstance(
      Provider<List<LightboxToolbar.IconController>> iconControllersProvider) {
    // The list is handed over as given; bind adds the icons after the close button in this list's
    // order.
    return new LightboxToolbar(iconControllersProvider.get());
  }

  public static LightboxToolbar_Factory create(
      Provider<List<LightboxToolbar.IconController>> iconControllersProvider) {
    return new LightboxToolbar_Factory(iconControllersProvider);
  }

  public static LightboxToolbar newLightboxToolbar(List<LightboxToolbar.IconController> iconControllers) {
    return new LightboxToolbar(iconControllers);
  }
}
