package com.yahoo.cookie.provider.model;

/**
 * Constants of the cookie provider.
 */
public final class CookieConstants {

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** The base32 alphabet the bcookie is encoded with. */
    public static final char[] ALPHABET = "0123456789abcdefghijklmnopqrstuv".toCharArray();

    /** Lifetime of the B and AO cookies, in seconds (two years). */
    public static final long expiry = 2L * 365 * 24 * 60 * 60;

    /** Lifetime of the synced cookies, in seconds (one year). */
    public static final long maxAge = 365L * 24 * 60 * 60;

    private CookieConstants() {
    }
}
