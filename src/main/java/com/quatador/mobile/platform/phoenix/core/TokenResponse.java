package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the data extracted from a token response.
 */

final class TokenResponse {

    // access token in the response
    String accessToken;

    // refresh token in the response
    String refreshToken;

    // device secret
    String deviceSecret;

    // id token
    String idToken;

    // COOKIES string
    String cookies;

    // TCRUMB string
    String tcrumb;

    // Time until the access token expires
    String expiresIn;

    /**
     * Parse a server response and build the token response object
     *
     * @param httpResponse
     * @return The parsed token response
     * @throws JSONException
     */
    static com.quatador.mobile.platform.phoenix.core.TokenResponse parse(String httpResponse) throws JSONException {

        // Only access_token is required: getString throws JSONException when it is missing. The
        // other fields use optString, so an absent key becomes "" rather than null, and a numeric
        // expires_in of 3600 becomes "3600".
        com.quatador.mobile.platform.phoenix.core.TokenResponse tokenResponse = new com.quatador.mobile.platform.phoenix.core.TokenResponse();
        JSONObject json = new JSONObject(httpResponse);
        tokenResponse.accessToken = json.getString("access_token");
        tokenResponse.refreshToken = json.optString("refresh_token");
        tokenResponse.idToken = json.optString("id_token");
        tokenResponse.cookies = json.optString("cookies");
        tokenResponse.deviceSecret = json.optString("device_secret");
        tokenResponse.tcrumb = json.optString("tcrumb");
        tokenResponse.expiresIn = json.optString("expires_in");

        return tokenResponse;
    }

}
