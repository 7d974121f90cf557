/*
 * Supplies Dagger with an AccessibilityManager. A call to get() goes to provideInstance, which
 * takes a Context from contextProvider and passes it to proxyProvideAccessibilityManager. The
 * module then looks up the system service and casts it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideAccessibilityManagerFactory implements Factory<AccessibilityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideAccessibilityManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccessibilityManager get() {
    return provideInstance(module, contextProvider);
  }

  public static AccessibilityManager provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched again on every get(), so the manager returned depends on whatever
    // Context the provider supplies at that moment.
    return proxyProvideAccessibilityManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideAccessibilityManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideAccessibilityManagerFactory(module, contextProvider);
  }

  public static AccessibilityManager proxyProvideAccessibilityManager(YVideoSdkAppModule instance,
      Context context) {
    // If getSystemService returns null for the accessibility service, this throws a
    // NullPointerException rather than passing null on to dependents.
    return Preconditions.checkNotNull(instance.provideAccessibilityManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
