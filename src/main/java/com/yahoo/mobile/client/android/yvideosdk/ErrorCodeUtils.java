package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Builds the error codes and messages sent with playback errors.
 */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /**
     * Joins where the error came from (origin, component: "C" client, "P" player, "S" server),
     * its category and subcategory, e.g. "SS-501-203".
     */
    public static String createErrorCode(String origin, String component, String category, String subCategory) {
        return origin + component + "-" + category + "-" + subCategory;
    }

    /**
     * The exception's class and message, e.g. "ActivityNotFoundException: No Activity found".
     */
    public static String createErrorString(Exception e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
