/*
 * Carries a numeric code and an optional response body in an IOException. Callers catch it and
 * branch on code.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.io.IOException;

public final class ServerException extends IOException {
    int code;
    String body;

    public ServerException(int code, String message, String body){
        super(message);
        this.body = body;
        this.code = code;
    }

    public ServerException(int code, String message){
        super(message);
        this.code = code;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: code 401, message "Unauthorized" and no body give "Unauthorized, response code:
        // 401, response body: null".
        if (getMessage() != null) { // Leave out the message part when there is no message
            sb.append(getMessage()).append(", ");
        }
        sb.append("response code: ").append(code).append(", ")
                .append("response body: ").append(body == null ? "null" : body);
        return sb.toString();
    }
}
