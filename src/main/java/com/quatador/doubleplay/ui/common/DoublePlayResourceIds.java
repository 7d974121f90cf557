/*
 * Groups integer ids under nested holder classes by kind: font ids, unit string ids with plain and
 * short forms, and string ids in which elapsed-time texts sit beside toolbar, search and menu
 * labels. Every field is a public static final int set from a literal, so each is a compile-time
 * constant that the Java compiler copies into any class that reads it; a changed value reaches
 * callers only once they are recompiled. Nothing here is computed or stored at run time, and the
 * classes act only as namespaces.
 */
package com.quatador.doubleplay.ui.common;

public final class DoublePlayResourceIds {

    /**
     * Six font ids, one per weight; the values rise in the order the names sort alphabetically,
     * not in order of weight, so bold is lowest at 2131296259 and semibold highest at 2131296269.
     */
    public static final class YahooSansFontIds {
        public static final int yahoo_sans_bold = 2131296259;
        public static final int yahoo_sans_extra_bold = 2131296262;
        public static final int yahoo_sans_light = 2131296265;
        public static final int yahoo_sans_medium = 2131296266;
        public static final int yahoo_sans_regular = 2131296267;
        public static final int yahoo_sans_semibold = 2131296269;
    }

    // Plural resource ids for the time unit strings.
    public static final class DpsdkUnitStringIds {
        /**
         * Each unit has a plain and a _short entry with adjacent values, for example dpsdk_days is
         * 2131755022 and dpsdk_days_short is 2131755023.
         */
        public static final int dpsdk_days = 2131755022;
        public static final int dpsdk_days_short = 2131755023;
        public static final int dpsdk_hours = 2131755024;
        public static final int dpsdk_hours_short = 2131755025;
        public static final int dpsdk_minutes = 2131755026;
        public static final int dpsdk_minutes_short = 2131755027;
        /**
         * The run skips 2131755028 between the minutes and seconds entries, so a value cannot be
         * found by counting up from the first one.
         */
        public static final int dpsdk_seconds = 2131755029;
        public static final int dpsdk_seconds_short = 2131755030;
    }

    /**
     * String ids in ascending value order; the abc_ entries run consecutively from 2131886101 to
     * 2131886127 and carry the same literals as the like-named fields in
     * FlamingoResourceIds.FlamingoStringIds.
     */
    public static final class StringIds {
        public static final int abc_action_bar_home_description = 2131886101;
        public static final int abc_action_bar_up_description = 2131886102;
        public static final int abc_action_menu_overflow_description = 2131886103;
        public static final int abc_action_mode_done = 2131886104;
        public static final int abc_activity_chooser_view_see_all = 2131886105;
        public static final int abc_activitychooserview_choose_application = 2131886106;
        public static final int abc_capital_off = 2131886107;
        public static final int abc_capital_on = 2131886108;
        public static final int abc_menu_alt_shortcut_label = 2131886109;
        public static final int abc_menu_ctrl_shortcut_label = 2131886110;
        public static final int abc_menu_delete_shortcut_label = 2131886111;
        public static final int abc_menu_enter_shortcut_label = 2131886112;
        public static final int abc_menu_function_shortcut_label = 2131886113;
        public static final int abc_menu_meta_shortcut_label = 2131886114;
        public static final int abc_menu_shift_shortcut_label = 2131886115;
        public static final int abc_menu_space_shortcut_label = 2131886116;
        public static final int abc_menu_sym_shortcut_label = 2131886117;
        public static final int abc_prepend_shortcut_label = 2131886118;
        public static final int abc_search_hint = 2131886119;
        public static final int abc_searchview_description_clear = 2131886120;
        public static final int abc_searchview_description_query = 2131886121;
        public static final int abc_searchview_description_search = 2131886122;
        public static final int abc_searchview_description_submit = 2131886123;
        public static final int abc_searchview_description_voice = 2131886124;
        public static final int abc_shareactionprovider_share_with = 2131886125;
        public static final int abc_shareactionprovider_share_with_application = 2131886126;
        public static final int abc_toolbar_collapse_description = 2131886127;
        /**
         * Elapsed-time strings come as singular and plural pairs per unit, each followed by a
         * long-display twin one value higher, for example dpsdk_elapsed_time_hour at 2131886390
         * and dpsdk_elapsed_time_hour_with_long_display at 2131886391.
         */
        public static final int dpsdk_elapsed_time_day = 2131886386;
        public static final int dpsdk_elapsed_time_day__with_long_display = 2131886387;
        public static final int dpsdk_elapsed_time_days = 2131886388;
        public static final int dpsdk_elapsed_time_days__with_long_display = 2131886389;
        public static final int dpsdk_elapsed_time_hour = 2131886390;
        public static final int dpsdk_elapsed_time_hour_with_long_display = 2131886391;
        public static final int dpsdk_elapsed_time_hours = 2131886392;
        public static final int dpsdk_elapsed_time_hours_with_long_display = 2131886393;
        public static final int dpsdk_elapsed_time_minute = 2131886394;
        public static final int dpsdk_elapsed_time_minute_with_long_display = 2131886395;
        public static final int dpsdk_elapsed_time_minutes = 2131886396;
        public static final int dpsdk_elapsed_time_minutes_with_long_display = 2131886397;
        public static final int dpsdk_elapsed_time_second = 2131886398;
        public static final int dpsdk_elapsed_time_second_with_long_display = 2131886399;
        public static final int dpsdk_elapsed_time_seconds = 2131886400;
        public static final int dpsdk_elapsed_time_seconds_with_long_display = 2131886401;
        /**
         * These last two are far apart in value and also match the same names in
         * FlamingoStringIds.
         */
        public static final int search_menu_title = 2131886700;
        public static final int status_bar_notification_info_overflow = 2131886750;
    }
}
