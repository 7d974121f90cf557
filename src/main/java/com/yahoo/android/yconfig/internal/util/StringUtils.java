/*
 * Static helpers for null-tolerant empty checks, joining cookies into one string, extracting an
 * "l" value from an ampersand-separated string, and lowercase SHA-1 hex hashing. On null, empty or
 * failing input, each string-returning method gives "" rather than null.
 */
package com.yahoo.android.yconfig.internal.util;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class StringUtils {
    public static boolean isEmpty(String str) {
        return (str == null || str.equals(""));
    }

    public static String cookiesToString(CookieStore store) {
        if (store == null) {
            return "";
        }
        // A set drops exact duplicate name=value pairs, so the order of the joined result is
        // unspecified.
        Set<String> cookies = new HashSet<>();
        for (HttpCookie cookie : store.getCookies()) {
            cookies.add(cookie.getName() + "=" + cookie.getValue());
        }
        return join(cookies, ';');
    }

    /**
     * Builds "a;b;c": the counter puts ';' after each element except the last, so an empty
     * collection yields "".
     */
    private static String join(Collection<?> collection, char delimiter) {
        StringBuilder builder = new StringBuilder("");
        int size = collection.size();
        int i = 0;

        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            builder.append(iterator.next().toString());
            ++i;
            if (i < size) {
                builder.append(';');
            }
        }
        return builder.toString();
    }

    public static String extractLParam(String param) {
        if (isEmpty(param)) {
            return "";
        }

        // Each "l=" or "L=" segment overwrites the result, so the last one wins: "a=1&l=en&L=fr"
        // gives "fr", and no match gives "".
        String[] params = param.split("&");
        String l = "";
        for (String p : params) {
            if (p.startsWith("l=") || p.startsWith("L=")) {
                if (p.length() >= 2) {
                    l = p.substring(2);
                }
            }
        }
        return l;
    }

    static char[] digits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String sha1Hex(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] utf8 = str.getBytes("UTF-8");
            messageDigest.update(utf8, 0, utf8.length);
            byte[] sha1Hash = messageDigest.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : sha1Hash) {
                // Masking after the shift cancels sign extension: byte -1 (0xff) shifts to -1,
                // masks to 15 and maps to 'f', so the hash becomes 40 lowercase digits.
                hex.append(digits[(b >> 4) & 0x0f]);
                hex.append(digits[b & 0x0f]);
            }
            return hex.toString();
        } catch (Exception ex) {
            return "";
        }
    }
}
