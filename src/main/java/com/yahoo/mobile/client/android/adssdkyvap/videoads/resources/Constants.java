package com.yahoo.mobile.client.android.adssdkyvap.videoads.resources;

/**
 * Fixed names and codes of the video ads SDK.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * How sensitive a log line is. A line is written only when its level is at or below the current
     * one; at YAHOO_SENSITIVE everything is written in full.
     */
    public enum LogSensitivity {
        NONE, PUBLIC, YAHOO_SENSITIVE;

        private static volatile LogSensitivity current = PUBLIC;

        public static LogSensitivity getCurrentLogSensitivity() {
            return current;
        }

        public static void setCurrentLogSensitivity(LogSensitivity sensitivity) {
            current = sensitivity;
        }
    }

    /**
     * Keys of the ad details read from the MVID response.
     */
    public enum AdKeys {
        lmsId, spaceId
    }

    /**
     * VAST tracking events of a linear ad.
     */
    public enum Tracking {
        creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, pause, resume, skip
    }

    /**
     * The SDK's own error codes; VASTErrorMapping gives the VAST code reported for each.
     */
    public enum ErrorTypes {
        PARSE_ERROR(1), NO_AD(2), TIMEOUT(3), UNSUPPORTED_MEDIA(4), PLAYBACK_ERROR(5), NETWORK_ERROR(6);

        private final int code;

        ErrorTypes(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static final class VASTErrorMapping {

        private VASTErrorMapping() {
        }

        /**
         * VAST 3 error code for an ErrorTypes code; 900 (undefined error) for any other.
         */
        public static int getVASTCode(int code) {
            switch (code) {
                case 1: return 100;
                case 2: return 303;
                case 3: return 301;
                case 4: return 403;
                case 5: return 405;
                case 6: return 402;
                default: return 900;
            }
        }
    }
}
