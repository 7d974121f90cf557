/*
 * Reads the payload of a three-part dot-separated token into fields. parse splits the string on
 * dots and requires exactly three parts. It then Base64url-decodes only the middle part as UTF-8
 * JSON, keeps the whole claims object in claims, and copies the known claims into fields.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class IdToken {
    private static final String TAG = "bi";

    String issuer = null;
    String subject = null;
    private String audience = null;
    /**
     * Before parse runs, -1 means not set. After parse, a missing exp or iat becomes 0, because
     * optLong falls back to 0.
     */
    private long expiration = -1;
    private long issuedAt = -1;
    String nonce = null;
    private String atHash = null;

    // Additional claims that we parse out if we see them in the payload
    String name = null;
    String email = null;
    String givenName = null;
    String familyName = null;
    String alias = null;
    String brand = null;
    String elsid = null;
    String esid = null;
    String profileImage192 = null;
    String yid = null;
    String reg = null;
    String attestationNonce = null;
    String nickname = null;
    String iafClaim = null;
    boolean verifyPhone;

    private String dsHash = null;

    JSONObject claims;

    /**
     * Throws IllegalArgumentException for null, empty or wrongly split input, or for a payload
     * that is not valid Base64. Throws JSONException when the payload is not a JSON object or has
     * no "alias".
     */
    static IdToken parse(String idTokenRawStr) throws JSONException, IllegalArgumentException {
        IdToken idToken = new IdToken();
        if (idTokenRawStr == null || idTokenRawStr.isEmpty()) {
            throw new IllegalArgumentException("Null or empty argument");
        }
        // "a.b.c" gives three parts. split drops trailing empty strings, so "a.b." gives only two
        // parts and is rejected.
        String[] parts = idTokenRawStr.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string");
        }
        byte[] claimsBytes = Base64.decode(parts[1], Base64.URL_SAFE);
        String payloadString = new String(claimsBytes, StandardCharsets.UTF_8);

        //Parse claims json into object
        JSONObject claims = new JSONObject(payloadString);
        idToken.claims = claims;
        idToken.issuer = claims.optString("iss");
        idToken.subject = claims.optString("sub");
        idToken.audience = claims.optString("aud");
        idToken.expiration = claims.optLong("exp");
        idToken.issuedAt = claims.optLong("iat");
        // Claims read with a null fallback stay null when they are absent. Claims read with plain
        // optString become "" instead, so a missing nonce is null but a missing name is empty.
        idToken.nonce = claims.optString("nonce", null);
        idToken.atHash = claims.optString("at_hash", null);
        idToken.name = claims.optString("name");
        idToken.givenName = claims.optString("given_name");
        idToken.familyName = claims.optString("family_name");
        idToken.email = claims.optString("email");
        // alias is the only claim that must be present. getString throws JSONException when it is
        // missing, and that makes the whole parse fail.
        idToken.alias = claims.getString("alias");
        idToken.brand = claims.optString("brand");
        idToken.elsid = claims.optString("elsid", null);
        idToken.esid = claims.optString("esid", null);
        idToken.yid = claims.optString("yid", null);

        JSONObject profileImages = claims.optJSONObject("profile_images");
        if (profileImages != null) {
            // Set only when profile_images is a JSON object; otherwise the field stays null.
            idToken.profileImage192 = profileImages.optString("image192");
        }

        idToken.reg = claims.optString("reg");
        idToken.dsHash = claims.optString("ds_hash");
        idToken.attestationNonce = claims.optString("attestation_nonce");
        // optBoolean gives false when the claim is missing or is neither a boolean nor the text
        // "true" or "false".
        idToken.verifyPhone = claims.optBoolean("verify_phone");
        idToken.nickname = claims.optString("nickname");
        idToken.iafClaim = claims.optString("urn:x-vz:oidc:claim:iaf");

        return idToken;
    }
}
