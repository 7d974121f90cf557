package com.quatador.mobile.platform.phoenix.core;

/**
 * A package-private pair of start and stop hooks with no arguments.
 */
interface AuthCallback {

    void onStart();

    void onStop();
}
