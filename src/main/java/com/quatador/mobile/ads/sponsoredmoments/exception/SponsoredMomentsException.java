/*
 * Checked exception that carries only a message.
 */
package com.quatador.mobile.ads.sponsoredmoments.exception;

public final class SponsoredMomentsException extends Exception {
    public SponsoredMomentsException(String err) {
        super(err);
    }
}
