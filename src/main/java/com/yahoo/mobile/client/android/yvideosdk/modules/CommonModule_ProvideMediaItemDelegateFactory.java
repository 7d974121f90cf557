/*
 * Wraps provideMediaItemDelegate as an argument-free Factory. Each get goes through
 * provideInstance and the proxy to the module, which builds a new SapiMediaItemDelegate, so
 * instances are never shared by this factory itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

public final class CommonModule_ProvideMediaItemDelegateFactory implements Factory<MediaItemDelegate> {
  private final CommonModule module;

  public CommonModule_ProvideMediaItemDelegateFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public MediaItemDelegate get() {
    return provideInstance(module);
  }

  public static MediaItemDelegate provideInstance(CommonModule module) {
    return proxyProvideMediaItemDelegate(module);
  }

  public static CommonModule_ProvideMediaItemDelegateFactory create(CommonModule module) {
    return new CommonModule_ProvideMediaItemDelegateFactory(module);
  }

  public static MediaItemDelegate proxyProvideMediaItemDelegate(CommonModule instance) {
    // Null from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMediaItemDelegate(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
