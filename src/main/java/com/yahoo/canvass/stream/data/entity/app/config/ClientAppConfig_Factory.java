/*
 * Dagger factory for ClientAppConfig. create hands out one shared factory whose get builds a new
 * config each time, and newInstance builds one directly without going through the factory.
 */
package com.yahoo.canvass.stream.data.entity.app.config;

import dagger.internal.Factory;

public final class ClientAppConfig_Factory implements Factory<ClientAppConfig> {
  private static final ClientAppConfig_Factory INSTANCE = new ClientAppConfig_Factory();

  @Override
  public ClientAppConfig get() {
    return new ClientAppConfig();
  }

  public static ClientAppConfig_Factory create() {
    return INSTANCE;
  }

  public static ClientAppConfig newInstance() {
    return new ClientAppConfig();
  }
}
