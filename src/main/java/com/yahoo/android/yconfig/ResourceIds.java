/*
 * Holds int resource ids for the SDK's strings, grouped in the nested StringIds class so callers
 * write ResourceIds.StringIds.NAME. YConfigImpl's constructor passes three of them to
 * Context.getString: YCONFIG_SDK_NAME, YCONFIG_SDK_VERSION and TRAFFIC_SPLITTER_ENV. The shown
 * code reads none of the other ids.
 */
package com.yahoo.android.yconfig;

public final class ResourceIds {

    /**
     * Each field must equal the id the app's resource build assigns to that string;
     * Context.getString throws Resources.NotFoundException for an id the app does not have.
     */
    public static final class StringIds {

        public static final int BUILD_TYPE = 2131886084;
        public static final int CUSTOMIZE_ENDPOINT_URL = 2131886085;
        public static final int cancel = 2131886146;
        public static final int loading = 2131886517;
        public static final int PROPERTY_SHORTNAME = 2131886094;
        /**
         * YConfigImpl compares this string with PRODUCTION, STAGING and DEV, ignoring case; any
         * other text, such as "qa", leaves the environment at PRODUCTION.
         */
        public static final int TRAFFIC_SPLITTER_ENV = 2131886095;
        public static final int TRAFFIC_SPLITTER_URL_DEV = 2131886096;
        public static final int TRAFFIC_SPLITTER_URL_PRODUCTION = 2131886097;
        public static final int TRAFFIC_SPLITTER_URL_STAGING = 2131886098;
        /**
         * If this name or YCONFIG_SDK_VERSION resolves to an empty string, YConfigImpl logs a
         * warning and adds no default sdk entry.
         */
        public static final int YCONFIG_SDK_NAME = 2131886099;
        public static final int YCONFIG_SDK_VERSION = 2131886100;
        public static final int yapps_cancel = 2131886943;
        public static final int yapps_date_format_month_day = 2131886944;
        public static final int yapps_date_format_month_day_year = 2131886945;
        public static final int yapps_date_time_format_long = 2131886946;
        public static final int yapps_date_time_format_long_24 = 2131886947;
        public static final int yapps_date_time_format_short = 2131886948;
        public static final int yapps_date_time_format_short_24 = 2131886949;
        public static final int yapps_day_1 = 2131886950;
        public static final int yapps_day_n = 2131886951;
        public static final int yapps_duration_format_hours = 2131886952;
        public static final int yapps_duration_format_minutes = 2131886953;
        public static final int yapps_duration_format_seconds = 2131886954;
        public static final int yapps_edit = 2131886955;
        public static final int yapps_hr_1 = 2131886956;
        public static final int yapps_hr_n = 2131886957;
        public static final int yapps_loading = 2131886958;
        public static final int yapps_min_1 = 2131886959;
        public static final int yapps_min_n = 2131886960;
        public static final int yapps_month_1 = 2131886961;
        public static final int yapps_month_n = 2131886962;
        public static final int yapps_sec_1 = 2131886963;
        public static final int yapps_sec_n = 2131886964;
        public static final int yapps_short_time_format = 2131886965;
        public static final int yapps_year_1 = 2131886966;
        public static final int yapps_year_n = 2131886967;
    }
}
