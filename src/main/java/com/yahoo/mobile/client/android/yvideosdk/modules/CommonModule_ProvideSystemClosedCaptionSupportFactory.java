/*
 * Adapts provideSystemClosedCaptionSupport to the Factory interface with no inputs. Every get
 * builds a fresh YSystemClosedCaptionSupport through the module, and the static proxy turns a null
 * result into a NullPointerException. create is the static way to obtain the factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

public final class CommonModule_ProvideSystemClosedCaptionSupportFactory implements Factory<YSystemClosedCaptionSupport> {
  private final CommonModule module;

  public CommonModule_ProvideSystemClosedCaptionSupportFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YSystemClosedCaptionSupport get() {
    return provideInstance(module);
  }

  public static YSystemClosedCaptionSupport provideInstance(CommonModule module) {
    return proxyProvideSystemClosedCaptionSupport(module);
  }

  public static CommonModule_ProvideSystemClosedCaptionSupportFactory create(CommonModule module) {
    return new CommonModule_ProvideSystemClosedCaptionSupportFactory(module);
  }

  public static YSystemClosedCaptionSupport proxyProvideSystemClosedCaptionSupport(
      CommonModule instance) {
    // The message names the non-null contract that the module method is held to.
    return Preconditions.checkNotNull(instance.provideSystemClosedCaptionSupport(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
