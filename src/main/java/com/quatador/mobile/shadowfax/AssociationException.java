/*
 * IOException that carries a status code, an optional response body and an error type, all of
 * which toString folds into one line for logging.
 */
package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;

import java.io.IOException;

final class AssociationException extends IOException {
    /**
     * AssociationTask treats values 1 to 4 as network-level failures and all other values as HTTP
     * status codes.
     */
    final int statusCode;
    String responseBody;
    private int errorType;

    AssociationException(final int code, @NonNull final String message) {
        super(message);
        this.statusCode = code;
    }

    AssociationException(final int code, @NonNull final String message, @NonNull final String body) {
        super(message);
        this.responseBody = body;
        this.statusCode = code;
    }

    AssociationException(final int code, @NonNull final String message, final int errorType) {
        super(message);
        this.errorType = 1;
        this.statusCode = 4;
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String message  = getMessage();
        if (message != null) {
            sb.append(message).append(", ");
        }
        // For example, message "fail", code 503, no body and type 0 give "fail, response code:
        // 503, response body: null, error type: 0".
        sb.append("response code: " + statusCode + ", ");
        sb.append("response body: ").append(responseBody == null ? "null" : responseBody).append(", ");
        sb.append("error type: " + errorType);
        return sb.toString();
    }
}
