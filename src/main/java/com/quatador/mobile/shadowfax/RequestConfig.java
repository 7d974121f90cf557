/*
 * Request settings built by a builder: setCredentials fills an auth header map, the account id and
 * the authenticated flag, and build copies the builder's field references into a new
 * RequestConfig. Without setCredentials, build yields a config with null headers, a null account
 * id and authenticated false.
 */
package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestConfig {
    @VisibleForTesting
    Map<String, String> headers;
    @VisibleForTesting
    String accountId;
    @VisibleForTesting
    boolean authenticated;
    @VisibleForTesting
    String transactionId;
    @VisibleForTesting
    String sessionId;
    @VisibleForTesting
    JSONObject payload;

    private RequestConfig() {}

    private RequestConfig(RequestConfigBuilder builder) {
        this.headers = builder.headers;
        this.accountId = builder.accountId;
        this.authenticated = builder.authenticated;
        this.transactionId = builder.transactionId;
        this.sessionId = builder.sessionId;
        this.payload = builder.payload;
    }

    public static final class RequestConfigBuilder {

        Map<String, String> headers;
        String accountId;
        boolean authenticated;
        String transactionId;
        String sessionId;
        JSONObject payload;
        /**
         * Lets credentials be set once per builder; build does not reset it.
         */
        private boolean built = false;

        public RequestConfigBuilder() {
        }

        @NonNull
        public final RequestConfigBuilder setCredentials(@NonNull final String clientPartnerId, @NonNull final String accessToken, @Nullable String accountId) throws UserInfoAlreadySetException {
            if (built) {
                throw new UserInfoAlreadySetException();
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("x-cp-namespace", clientPartnerId);
            headers.put("Authorization", "Bearer " + accessToken);

            // Transaction and session ids are left null for credentialed configs.
            this.transactionId = null;
            this.sessionId = null;
            this.authenticated = true;
            this.headers = headers;
            this.accountId = accountId;

            built = true;

            return this;
        }

        @NonNull
        public RequestConfig build() {
            return new RequestConfig(this);
        }

    }
}
