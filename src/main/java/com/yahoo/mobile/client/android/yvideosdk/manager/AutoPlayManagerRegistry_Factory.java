/*
 * Supplies AutoPlayManagerRegistry objects through Dagger's Factory interface. get(),
 * provideInstance() and newAutoPlayManagerRegistry() each build a new registry on every call,
 * while create() always returns the same factory object.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.internal.Factory;

public final class AutoPlayManagerRegistry_Factory implements Factory<AutoPlayManagerRegistry> {
  /**
   * The factory holds no state, so one shared instance is enough for every create() call.
   */
  private static final AutoPlayManagerRegistry_Factory INSTANCE = new AutoPlayManagerRegistry_Factory();

  @Override
  public final AutoPlayManagerRegistry get() {
    // No caching here: each get() returns a new registry.
    return provideInstance();
  }

  public static AutoPlayManagerRegistry provideInstance() {
    return new AutoPlayManagerRegistry();
  }

  public static AutoPlayManagerRegistry_Factory create() {
    return INSTANCE;
  }

  public static AutoPlayManagerRegistry newAutoPlayManagerRegistry() {
    return new AutoPlayManagerRegistry();
  }
}
