/*
 * Static helpers for cookies: a blank check, building and validating cookies for the fixed
 * ".portal.example" domain, comparing cookies, and SHA-1 hex hashing. CookieSyncer relies on
 * createCookie for its main cookie and on isBlank for its null return.
 */
package com.yahoo.cookie.provider.util;

import com.yahoo.cookie.provider.model.CookieConstants;

import java.net.HttpCookie;
import java.security.MessageDigest;

public final class CookieUtils {
    public static boolean isBlank(final String value) {
        // Only null and the empty string count as blank. Whitespace such as " " does not.
        return value == null || value.equals("");
    }

    /**
     * Fixes the domain to ".portal.example" and the path to "/", so the caller controls only the
     * name, value and lifetime.
     */
    public static HttpCookie createCookie(String name, String value, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(".portal.example");
        cookie.setPath("/");
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    public static boolean cookiesEqual(HttpCookie a, HttpCookie b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        // Compares only name and value. Two cookies for different domains, paths or expiries still
        // count as equal.
        return a.getName().equals(b.getName()) && a.getValue().equals(b.getValue());
    }

    /**
     * Returns "" if any exception occurs, including a null str, which fails in getBytes inside the
     * try. Otherwise it returns two characters per digest byte, 40 for SHA-1.
     */
    public static String sha1Hex(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            byte[] utf8 = str.getBytes("UTF-8");
            digest.update(utf8, 0, utf8.length);
        } catch (Exception ignored) {
            return "";
        }

        byte[] bytes = digest.digest();
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask is needed because >> keeps the sign. For byte 0xA5 (-91), b >> 4 is -6, and
            // & 0xf makes it index 10, while b & 0xf gives index 5.
            hex.append(CookieConstants.HEX_DIGITS[(b >> 4) & 0xf]);
            hex.append(CookieConstants.HEX_DIGITS[b & 0xf]);
        }
        return hex.toString();
    }

    public static boolean isValidMainDomainCookie(HttpCookie cookie) {
        if (cookie == null) return false;
        // The domain must match ".portal.example" exactly, case included, unlike the
        // case-insensitive check in buildCookies. The cookie also must not have expired.
        return ".portal.example".equals(cookie.getDomain()) && !cookie.hasExpired();
    }
}
