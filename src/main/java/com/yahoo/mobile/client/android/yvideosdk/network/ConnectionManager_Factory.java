/*
 * Dagger factory that wraps a ConnectivityManager provider and builds a ConnectionManager around
 * it. get() goes through provideInstance, which reads the provider at each call, so every call
 * returns a new ConnectionManager. newConnectionManager does the same from a ConnectivityManager
 * the caller already holds.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import android.net.ConnectivityManager;

import javax.inject.Provider;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectionManager_Factory(Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public ConnectionManager get() {
    return provideInstance(connectivityManagerProvider);
  }

  public static ConnectionManager provideInstance(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectionManager(connectivityManagerProvider.get());
  }

  public static ConnectionManager_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectionManager_Factory(connectivityManagerProvider);
  }

  /**
   * Used when no provider lookup is wanted.
   */
  public static ConnectionManager newConnectionManager(ConnectivityManager connectivityManager) {
    return new ConnectionManager(connectivityManager);
  }
}
