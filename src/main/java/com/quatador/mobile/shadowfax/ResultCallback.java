package com.quatador.mobile.shadowfax;

/**
 * Outcome of a registration or association request: onSuccess, or onFailure with the SDK's error
 * code and a message. Codes: 1 network, 2 server (5xx), 3 bad request, 4 no registration id, 5 no
 * endpoint, 6 other, 7 no push token yet, 8 registration id revoked, 9 and 10 forbidden.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
