package com.yahoo.mobile.client.android.snoopy;

/**
 * Why an analytics lookup (bcookie, device id) failed; null in a callback means it did not.
 */
public class YSNSnoopyError {

    public static final YSNSnoopyError SNOOPY_ERR_BC_INVALID_FORMAT = new YSNSnoopyError(3, "Invalid bcookie format");
    public static final YSNSnoopyError SNOOPY_ERR_BC_MATCH_NOTFOUND = new YSNSnoopyError(5, "No bcookie match found");
    public static final YSNSnoopyError SNOOPY_ERR_UNKNOWN_YI13N_ERROR = new YSNSnoopyError(99, "Unknown error");

    public final int code;
    public final String message;

    public YSNSnoopyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "YSNSnoopyError{" + code + ": " + message + "}";
    }
}
