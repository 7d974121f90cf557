/*
 * Turns internal negative error codes into telemetry codes with a short message. It writes both
 * into an extras map under "p_e_code" and "p_e_msg".
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

final class ErrorMapper {
    // Maps internal error codes to telemetry error codes and messages.
    static Map<String, Object> putErrorCode(@Nullable Map<String, Object> extras, int androidEcode) {
        String errorMsg;

        if (-20 == androidEcode) {
            androidEcode = 1;
            errorMsg = "Invalid request";
        } else if (-21 == androidEcode) {
            androidEcode = 2;
            errorMsg = "Reauthorize user";
        } else if (-22 == androidEcode) {
            androidEcode = 3;
            errorMsg = "Unauthorized client";
        } else if (-23 == androidEcode) {
            androidEcode = 4;
            errorMsg = "Invalid Scope";
        } else if (-24 == androidEcode) {
            androidEcode = 5;
            errorMsg = "Network error";
        }else if (-25 == androidEcode) {
            androidEcode = 6;
            errorMsg = "Server error";
        }else {
            androidEcode = 7;
            errorMsg = "General error";
        }

        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("p_e_code", androidEcode);
        extras.put("p_e_msg", errorMsg);
        return extras;
    }
}
