// Stand-in for the maker's Comet push client: the task that tells a completion listener about an existing registration.
package com.yahoo.push.comet;

import com.yahoo.push.comet.api.CompletionListener;
import com.yahoo.push.comet.api.RegistrationInfo;
import com.yahoo.push.comet.api.RegistrationStatus;

public final class CometClient$1 implements Runnable {
    private final CompletionListener listener;
    private final RegistrationStatus status;
    private final RegistrationInfo registration;

    public CometClient$1(CometClient client, CompletionListener listener, RegistrationStatus status, RegistrationInfo registration) {
        this.listener = listener;
        this.status = status;
        this.registration = registration;
    }

    @Override
    public void run() {
        listener.onComplete(status, registration);
    }
}
