package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for utility methods.
 */
final class ShadowfaxUtils {

    /**
     * Built once when the class loads and shared by all callers. Gson instances are thread-safe.
     */
    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    static Gson getGson() {
        return gson;
    }

    /**
     * Returns a 40-character sha1 hex string corresponding to the supplied string. If an
     * error occurs while attempting to create the hash, this method will return the supplied
     * string itself.
     *
     * @param str The string to be hashed.
     */
    static String sha1Hex(@NonNull final String str) {
        // A null digest returns the input unchanged, so callers cannot assume a 40-character
        // result.
        byte[] sha1 = digest(str, "SHA-1", "UTF-8");

        if (sha1 == null) {
            return str;
        }

        Formatter formatter = new Formatter();
        for (byte b : sha1) {
            // %02x prints each byte as two lowercase hex digits, negative bytes included. 20 SHA-1
            // bytes give 40 characters.
            formatter.format("%02x", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Returns null when there is no cookie snapshot or no yCookie.
     */
    static String getUserId(final Context context) {
        CookieSnapshot cookies = CookieProviderFactory.getInstance(context).getLatestSnapshot();
        if (cookies != null && cookies.yCookie != null) {
            return cookies.yCookie.getValue();
        }
        return null;
    }

    @VisibleForTesting
    private static byte[] digest(@NonNull final String str,
                                 @NonNull final String algorithm,
                                 @NonNull final String encoding) {
        // Null input yields null, which sha1Hex then returns as is.
        if (str == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(str.getBytes(encoding));
            return digest.digest();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException ignored) {
            return null;
        }
    }

    /**
     * Gracefully parse json string.
     *
     * @param source json source string
     * @return parsed json object
     */
    @Nullable
    static JSONObject parseJson(final String source) {
        try {
            return new JSONObject(source);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Get error code from json response
     *
     * @param response response string
     * @return error code
     */
    static int getErrorCode(@NonNull String response) {
        // Returns 0 when the JSON is invalid, the key is missing or the value is not an int. None
        // of these can be told apart from an explicit errorCode of 0.
        int errorCode = 0;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (!jsonResponse.has("errorCode")) {
                return errorCode;
            }
            errorCode = jsonResponse.getInt("errorCode");
        } catch (JSONException e) {
            // invalid JSON response, fall back to 0
        }
        return errorCode;
    }

    /**
     * Simple hash function.
     *
     * @param text text to be hashed
     * @return hash string
     */
    static String hashString(String text) {
        // Each character is XORed in and then multiplied, and overflow wraps modulo 2^64. %016x
        // prints negative longs as 16 unsigned hex digits, so an empty text gives
        // "cbf29ce484222325".
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            hash = (hash ^ text.charAt(i)) * 0x100000001b3L;
        }
        return String.format("%016x", hash & 0xffffffffffffffffL);
    }
}
