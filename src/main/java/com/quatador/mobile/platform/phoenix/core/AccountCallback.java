/*
 * Callback contract with a completion hook and an integer status-change hook.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface AccountCallback {

    void onFinished();

    void onStatusChanged(int status);
}
