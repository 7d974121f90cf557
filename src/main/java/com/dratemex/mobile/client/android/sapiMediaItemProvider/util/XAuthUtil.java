/*
 * Builds signed authorization header values and URL-encoded location strings for API requests.
 * loadProperties reads a raw properties resource once and caches it in a static field.
 * buildXAuthHeader takes the version and key properties from that cache, signs a query-style
 * string with HMAC-SHA1 through hmacSha1, and assembles a comma-separated header. All inputs come
 * from the SapiClientConfig singleton, which must be initialized first.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.util;

import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.ResourceIds;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This is an utils class for SapiMediaItemProvider.
 */
public final class XAuthUtil {
    private static final String TAG = "XAuthUtil";

    private static Properties properties;

    /**
     * Computes HMAC-SHA1 over the UTF-8 text with the UTF-8 key and returns it Base64-encoded
     * without line wrapping. Any failure, including a null key, becomes a SignatureException.
     */
    private static String hmacSha1(@NonNull String inputText, @NonNull String mApiKey)
            throws SignatureException {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(mApiKey.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            byte[] result = mac.doFinal(inputText.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    /**
     * The method is synchronized so that concurrent first calls load only once. After a failed
     * read the empty or partly filled Properties is still cached, so there is no retry and missing
     * keys return null.
     */
    public synchronized static Properties loadProperties(SapiClientConfig config) {
        // The properties are loaded only once and cached afterwards.
        if (properties != null) {
            return properties;
        }
        properties = new Properties();
        try (InputStream inputStream = config.getContext().getResources().openRawResource(ResourceIds.StringIds.yvideo_api_key)) {
            properties.load(inputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "raw/yvideo_api_key.properties file not found", e);
        } catch (IOException e) {
            Log.e(TAG, "IO Exception on reading raw/yvideo_api_key.properties", e);
        }
        return properties;
    }

    public static String buildXAuthHeader(String id) {
        // A null or empty id produces no header, and null is returned.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // A fresh random nonce and a millisecond timestamp make every signature different, even
        // for the same id.
        final String nonce = UUID.randomUUID().toString();
        final String ts = Long.toString(System.currentTimeMillis());
        // The fields are in alphabetical order. For id "abc" the string is
        // dev_id=<apiKey>&nonce=<uuid>&ts=<ms>&uuid=abc&v=<version>, and a missing version
        // property formats as "null".
        final String signatureValueStr = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                SapiClientConfig.getInstance().getApiKey(), nonce, ts, id,
                XAuthUtil.loadProperties(SapiClientConfig.getInstance())
                        .getProperty("YVideoAPIXAuthVersion"));
        String signature, devId;
        try {
            // The Base64 signature can contain +, / and =, so it is URL-encoded before it goes
            // into the header.
            signature = URLEncoder.encode(hmacSha1(signatureValueStr,
                    XAuthUtil.loadProperties(SapiClientConfig.getInstance()).getProperty("YVideoAPIXAuthKey")), "UTF-8");
            devId = URLEncoder.encode(SapiClientConfig.getInstance().getApiKey(), "UTF-8");
        } catch (SignatureException e) {
            Log.e(TAG, "Exception on generating HMAC signature", e);
            // A signing failure gives a null header rather than an unsigned one.
            return null;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error encoding signature", e);
            return null;
        }
        // The header order (dev_id, ts, nonce, v, signature) differs from the signed order. The
        // uuid is left out, so the receiver must already know the id. Example: dev_id=K, ts=1,
        // nonce=N, v=2, signature=S.
        final StringBuilder headerStrBuilder = new StringBuilder();
        headerStrBuilder.append("dev_id");
        headerStrBuilder.append("=");
        headerStrBuilder.append(devId);
        headerStrBuilder.append(", ");
        headerStrBuilder.append("ts");
        headerStrBuilder.append("=");
        headerStrBuilder.append(ts);
        headerStrBuilder.append(", ");
        headerStrBuilder.append("nonce");
        headerStrBuilder.append("=");
        headerStrBuilder.append(nonce);
        headerStrBuilder.append(", ");
        headerStrBuilder.append("v");
        headerStrBuilder.append("=");
        // The version is read again from the cached properties, so it matches the value that was
        // signed.
        headerStrBuilder.append(XAuthUtil.loadProperties(SapiClientConfig.getInstance())
                .getProperty("YVideoAPIXAuthVersion"));
        headerStrBuilder.append(", ");
        headerStrBuilder.append("signature");
        headerStrBuilder.append("=");
        headerStrBuilder.append(signature);
        return headerStrBuilder.toString();
    }

    public static String encodeLocation(@NonNull Location location) {
        StringBuilder geoBuilder = new StringBuilder();
        // Example: latitude 1.5, longitude 2.25 and accuracy 10.0 give "1.5;2.25 epu=10.0", which
        // encodes to "1.5%3B2.25+epu%3D10.0".
        geoBuilder.append(location.getLatitude()).append(";").append(location.getLongitude());
        geoBuilder.append(" epu=").append(location.getAccuracy());
        try {
            return URLEncoder.encode(geoBuilder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error encoding Geo-Position", e);
            return null;
        }
    }
}
