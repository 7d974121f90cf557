package com.yahoo.android.yconfig;

/**
 * An error of the config SDK: a failed fetch, an unreadable response or cache.
 */
public class ConfigException extends Exception {

    public enum ErrorCode {
        /** The request could not be sent or its response not read. */
        IO(100),
        /** The server answered with an error status. */
        HTTP_ERROR(101),
        /** The response or a cached file was not valid JSON. */
        NOT_VALID_JSON(102);

        public final int mCode;

        ErrorCode(int code) {
            mCode = code;
        }
    }

    public final ErrorCode errorCode;

    public ConfigException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConfigException{" + errorCode + ": " + getMessage() + "}";
    }
}
