package com.quatador.mobile.platform.phoenix.core;

/**
 * Outcome of making a stored account usable again (selecting it in the picker, or turning it back
 * on in manage accounts): onSuccess, or onError with whether the network or anything else failed.
 */
interface AccountSelectionCallback {

    enum ErrorType {
        NETWORK_ERROR,
        GENERAL_ERROR
    }

    void onSuccess();

    void onError(ErrorType errorType);
}
