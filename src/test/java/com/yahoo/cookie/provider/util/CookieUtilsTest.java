package com.yahoo.cookie.provider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;

import org.junit.Test;

/**
 * Cookie handling: cookies are made for the main domain, compared by name and value, and ids are
 * hashed over their UTF-8 bytes.
 */
public class CookieUtilsTest {

    @Test
    public void cookiesAreMadeComparedAndHashed() {
        HttpCookie b = CookieUtils.createCookie("B", "abc123", 3600);
        assertTrue(CookieUtils.isValidMainDomainCookie(b));
        assertTrue(CookieUtils.cookiesEqual(b, new HttpCookie("B", "abc123")));
        assertFalse(CookieUtils.cookiesEqual(b, new HttpCookie("B", "other")));
        assertFalse(CookieUtils.cookiesEqual(b, null));

        HttpCookie expired = CookieUtils.createCookie("B", "abc123", 0);
        assertFalse(CookieUtils.isValidMainDomainCookie(expired));

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CookieUtils.sha1Hex("abc"));
        // "é" is two bytes in UTF-8; all of them are hashed.
        assertEquals("bf15be717ac1b080b4f1c456692825891ff5073d", CookieUtils.sha1Hex("\u00e9"));
    }
}
