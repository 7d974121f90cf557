// Stand-in for the maker's Comet push client: told when a registration is ready or failed.
package com.yahoo.push.comet.api;

public interface CompletionListener {
    void onComplete(RegistrationStatus status, RegistrationInfo registration);
}
