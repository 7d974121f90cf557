// Stand-in for the maker's Comet push client: completes a registration once its channel is subscribed.
package com.yahoo.push.comet.api;

import com.yahoo.push.comet.Dispatcher;
import com.yahoo.push.comet.ErrorCode;

public final class SubscribeCallback {
    private final CompletionListener listener;
    private final RegistrationInfo registration;

    public SubscribeCallback(CompletionListener listener, RegistrationInfo registration) {
        this.listener = listener;
        this.registration = registration;
    }

    void onSubscribed() {
        if (listener != null) {
            final RegistrationStatus status = new RegistrationStatus(ErrorCode.ERR_OK, registration.credential, registration.notificationType);
            Dispatcher.post(() -> listener.onComplete(status, registration));
        }
    }
}
