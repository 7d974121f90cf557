/*
 * Turns an error response body into its error code and an optional description.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiError {
    String error;
    private String errorDescription;

    /**
     * Returns null for null, empty or malformed input, or when the required "error" field is
     * missing; a missing error_description becomes an empty string.
     */
    static ApiError fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ApiError apiError = new ApiError();
            apiError.error = jsonObject.getString("error");
            apiError.errorDescription = jsonObject.optString("error_description");
            return apiError;
        } catch (JSONException e) {
            return null;
        }
    }
}
