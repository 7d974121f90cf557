/*
 * Groups Android resource ids as int constants by resource type: strings, integers, booleans and
 * arrays. NetworkClient passes some of them to Context and Resources lookups, for error messages,
 * the cache size, the pinning switch and the pin lists. The values must equal the ids the
 * resources are compiled under. An id that names nothing makes the lookup throw
 * Resources.NotFoundException. An id that names a different resource of the same type silently
 * returns that other resource instead.
 */
package com.quatador.mobile.network;

public final class ResourceIds {
    /**
     * Ids passed to Context.getString. NetworkClient reads only the entries used for its error
     * messages. Field order carries no meaning, since each constant is looked up by name, and the
     * later entries are not in ascending value order.
     */
    public static final class StringIds {
        public static final int ANALYTICS_ENDPOINT_URL = 2131886080;
        public static final int BUILD_TYPE = 2131886084;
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
        public static final int app_name = 2131886133;
        public static final int appbar_scrolling_view_behavior = 2131886137;
        public static final int bottom_sheet_behavior = 2131886145;
        public static final int cancel = 2131886146;
        public static final int cast_casting_to_device = 2131886255;
        public static final int cast_disconnect = 2131886259;
        public static final int cast_forward = 2131886267;
        public static final int cast_forward_10 = 2131886268;
        public static final int cast_forward_30 = 2131886269;
        public static final int cast_intro_overlay_button_text = 2131886270;
        public static final int cast_mute = 2131886273;
        public static final int cast_notification_connected_message = 2131886274;
        public static final int cast_notification_connecting_message = 2131886275;
        public static final int cast_notification_disconnect = 2131886277;
        public static final int cast_pause = 2131886278;
        public static final int cast_play = 2131886279;
        public static final int cast_rewind = 2131886280;
        public static final int cast_rewind_10 = 2131886281;
        public static final int cast_rewind_30 = 2131886282;
        public static final int cast_skip_next = 2131886284;
        public static final int cast_skip_prev = 2131886285;
        public static final int cast_stop = 2131886286;
        public static final int cast_stop_live_stream = 2131886287;
        public static final int cast_tracks_chooser_dialog_audio = 2131886288;
        public static final int cast_tracks_chooser_dialog_cancel = 2131886289;
        public static final int cast_tracks_chooser_dialog_none = 2131886292;
        public static final int cast_tracks_chooser_dialog_ok = 2131886293;
        public static final int cast_tracks_chooser_dialog_subtitles = 2131886294;
        public static final int cast_unmute = 2131886295;
        public static final int character_counter_content_description = 2131886300;
        public static final int character_counter_pattern = 2131886301;
        public static final int common_google_play_services_enable_button = 2131886311;
        public static final int common_google_play_services_enable_text = 2131886312;
        public static final int common_google_play_services_enable_title = 2131886313;
        public static final int common_google_play_services_install_button = 2131886314;
        public static final int common_google_play_services_install_title = 2131886316;
        public static final int common_google_play_services_notification_ticker = 2131886318;
        public static final int common_google_play_services_unknown_issue = 2131886319;
        public static final int common_google_play_services_unsupported_text = 2131886320;
        public static final int common_google_play_services_update_button = 2131886321;
        public static final int common_google_play_services_update_text = 2131886322;
        public static final int common_google_play_services_update_title = 2131886323;
        public static final int common_google_play_services_updating_text = 2131886324;
        public static final int common_google_play_services_wear_update_text = 2131886325;
        public static final int common_open_on_phone = 2131886326;
        public static final int common_signin_button_text = 2131886327;
        public static final int common_signin_button_text_long = 2131886328;
        public static final int edit = 2131886436;
        public static final int error_parameter_size = 2131886446;
        public static final int fab_transformation_scrim_behavior = 2131886450;
        public static final int fab_transformation_sheet_behavior = 2131886451;
        public static final int hide_bottom_view_on_scroll_behavior = 2131886471;
        public static final int invalid_url = 2131886491;
        public static final int loading = 2131886517;
        public static final int mtrl_chip_close_icon_content_description = 2131886546;
        /**
         * Used by execute when isNetworkAvailable reports no network, before any request is sent.
         */
        public static final int no_internet_connection = 2131886552;
        public static final int ok = 2131886557;
        public static final int password_toggle_content_description = 2131886565;
        public static final int path_password_eye = 2131886566;
        public static final int path_password_eye_mask_strike_through = 2131886567;
        public static final int path_password_eye_mask_visible = 2131886568;
        public static final int path_password_strike_through = 2131886569;
        public static final int privacy_dashboard = 2131886665;
        public static final int privacy_dashboard_namespace = 2131886666;
        public static final int search_menu_title = 2131886700;
        public static final int ssl_generic_error = 2131886746;
        public static final int ssl_hostname_no_match_error = 2131886747;
        public static final int ssl_peer_unverified_error = 2131886748;
        public static final int ssl_routing_error = 2131886749;
        public static final int status_bar_notification_info_overflow = 2131886750;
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
        /**
         * Entries from here to the end of StringIds break the ascending value order of the lines
         * above. Lookups use the value, not the position, so moving a line changes nothing.
         */
        public static final int non_200_response = 2131886553;
        public static final int network_unavailable_error = 2131886550;
        public static final int transport_error = 2131886763;
        /**
         * Used by execute when the TLS handshake fails.
         */
        public static final int network_check_date_time = 2131886547;
        /**
         * Used by execute for non-2xx statuses other than 408 and 504, and by post when the reply
         * is not JSON.
         */
        public static final int network_io_error = 2131886548;
        /**
         * Used by execute for socket timeouts, socket errors and the 408 and 504 statuses.
         */
        public static final int network_request_timeout = 2131886549;
        public static final int empty_response_body = 2131886441;
    }

    /**
     * Ids passed to Resources.getInteger.
     */
    public static final class IntegerIds {
        public static final int DEBUG_LEVEL = 2131427328;
        public static final int LOG_FILE_MAX_SIZE = 2131427329;
        public static final int abc_config_activityDefaultDur = 2131427330;
        public static final int abc_config_activityShortDur = 2131427331;
        public static final int app_bar_elevation_anim_duration = 2131427333;
        public static final int bottom_sheet_slide_duration = 2131427334;
        public static final int cancel_button_image_alpha = 2131427335;
        public static final int cast_libraries_material_featurehighlight_pulse_base_alpha = 2131427339;
        public static final int config_tooltipAnimTime = 2131427340;
        public static final int design_snackbar_text_max_lines = 2131427342;
        public static final int design_tab_indicator_anim_duration_ms = 2131427343;
        public static final int google_play_services_version = 2131427347;
        public static final int hide_password_duration = 2131427348;
        public static final int mtrl_btn_anim_delay_ms = 2131427356;
        public static final int mtrl_btn_anim_duration_ms = 2131427357;
        public static final int mtrl_chip_anim_duration = 2131427358;
        public static final int mtrl_tab_indicator_anim_duration_ms = 2131427359;
        public static final int show_password_duration = 2131427369;
        public static final int status_bar_notification_info_maxnum = 2131427375;
        /**
         * Read once in init as the disk cache size in bytes. Changing the resource takes effect
         * only when the singleton client is built, that is, on the next process start.
         */
        public static final int okhttp_cache_size = 2131427360;

    }

    /**
     * Ids passed to Resources.getBoolean.
     */
    public static final class BoolIds {
        public static final int ENABLE_CIPHER = 2131034114;
        public static final int ENABLE_TELEMETRY = 2131034117;
        public static final int FILE_LOGGING_ENABLED = 2131034118;
        public static final int abc_action_bar_embed_tabs = 2131034120;
        public static final int abc_allow_stacked_button_bar = 2131034121;
        public static final int abc_config_actionMenuItemAllCaps = 2131034122;
        public static final int mtrl_btn_textappearance_all_caps = 2131034126;
        /**
         * Read once in init. When true, the client is rebuilt from the unpinned one with a
         * CertificatePinner. When false, the unpinned client is used as is, and the two array ids
         * below are never read.
         */
        public static final int enable_ssl_pinning = 2131034123;
    }

    /**
     * Ids passed to Resources.getStringArray. Both arrays are read only when pinning is enabled.
     */
    public static final class ArrayIds {
        /**
         * Each entry is used as a pin for every hostname in the array below, so the list applies
         * to all pinned hosts together rather than pairing with hostnames by position.
         */
        public static final int certificates = 2130903044;
        /**
         * Each entry becomes a pinned host pattern, and its elements are also stored in
         * NetworkClient.pinnedHostnames.
         */
        public static final int hostnames= 2130903049;
	}

}
