/*
 * Gson targets for server replies. RegistrationResponse reads the "registrationId" key that
 * RegistrationTask2 checks, and RawResponse holds response text under "mResponseString".
 */
package com.quatador.mobile.shadowfax;

import com.google.gson.annotations.SerializedName;

final class ResponseModels {
    static class RegistrationResponse {
        @SerializedName("registrationId")
        String registrationId;
    }

    static final class RawResponse {

        @SerializedName("mResponseString")
        String responseString;

        RawResponse(String responseString) {
            this.responseString = responseString;
        }
    }
}
