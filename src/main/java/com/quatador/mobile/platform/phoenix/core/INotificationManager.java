package com.quatador.mobile.platform.phoenix.core;

/**
 * It has a single method, so a lambda can supply it.
 */
interface INotificationManager {

  /**
   * Subscribes the given account to notifications.
   * @param user the account to subscribe
   */
  void subscribe(Account2 user);
}
