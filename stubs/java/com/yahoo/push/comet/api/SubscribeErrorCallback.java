// Stand-in for the maker's Comet push client: told when a channel subscription fails (never, in process).
package com.yahoo.push.comet.api;

public final class SubscribeErrorCallback {
    private final RegistrationInfo registration;

    public SubscribeErrorCallback(RegistrationInfo registration) {
        this.registration = registration;
    }
}
