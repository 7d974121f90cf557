/*
 * Parses a response shaped as {"response":{"links":{"utos":...,"privacy":...}}}. A missing
 * "response" or "links" object throws JSONException, while a missing URL becomes "".
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

final class LegalLinks {

    // Url for Terms of Service
    String utosUrl;

    // Url for Privacy page
    String privacyUrl;

    static LegalLinks parse(String httpResponse) throws JSONException {
        JSONObject jsonLinks = new JSONObject(httpResponse);
        JSONObject jsonResponse = jsonLinks.getJSONObject("response");
        JSONObject jsonCredentials = jsonResponse.getJSONObject("links");
        LegalLinks linksObj = new LegalLinks();
        linksObj.utosUrl = jsonCredentials.optString("utos");
        linksObj.privacyUrl = jsonCredentials.optString("privacy");
        return linksObj;
    }
}
