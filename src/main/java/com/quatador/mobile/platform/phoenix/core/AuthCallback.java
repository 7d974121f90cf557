package com.quatador.mobile.platform.phoenix.core;

/**
 * A package-private pair of success and error hooks with no arguments.
 */
interface AuthCallback {

    void onSuccess();

    void onError();
}
