/*
 * An IOException that carries the HTTP status, which is 0 when no status was received, and the
 * response body text alongside the user-facing message.
 */
package com.quatador.mobile.network;

import java.io.IOException;

public final class  NetworkException extends IOException {
    private final int responseCode;
    private String responseBody;

    public NetworkException(int responseCode, String message, String responseBody) {
        super(message);
        this.responseBody = responseBody;
        this.responseCode = responseCode;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String message = this.getMessage();
        if (message != null) {
            sb.append(message);
            sb.append(", ");
        }

        // Output looks like "message, response code: 500, response body: text", with "null"
        // printed for a missing body.
        sb.append("response code: " + this.responseCode + ", ").append("response body: ");
        sb.append(this.responseBody == null ? "null" : this.responseBody);
        return sb.toString();
    }
}
