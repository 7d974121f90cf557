/*
 * Publishes Android resource ids as public int constants, grouped into StringResources and
 * IntegerResources. Each constant is initialized from the field of the same name under R.string or
 * R.integer. Code in the SDK passes these ids to Context methods instead of reading text or
 * numbers directly. For example, RegistrationTask2 passes registration_path to getString and
 * appends the result to the endpoint URI. Holding ids rather than values means the text is
 * resolved at run time for the device's current configuration.
 */
package com.quatador.mobile.shadowfax;

@SuppressWarnings({"WeakerAccess", "SameReturnValue"})
public final class ShadowfaxResources {

    // Each field name matches the resource name on its right-hand side, one to one. A new string
    // therefore needs a matching pair here, and removing a resource breaks compilation of the line
    // that references it.
    public static final class StringResources {
        /**
         * The value is an int id, not text; Context.getString(id) returns the string for the
         * current locale and configuration.
         */
        public static final int ANALYTICS_ENDPOINT_URL
                = R.string.ANALYTICS_ENDPOINT_URL;

        public static final int BUILD_TYPE
                = R.string.BUILD_TYPE;

        public static final int abc_action_bar_home_description
                = R.string.abc_action_bar_home_description;

        public static final int abc_action_bar_up_description
                = R.string.abc_action_bar_up_description;

        public static final int abc_action_menu_overflow_description
                = R.string.abc_action_menu_overflow_description;

        public static final int abc_action_mode_done
                = R.string.abc_action_mode_done;

        public static final int abc_activity_chooser_view_see_all
                = R.string.abc_activity_chooser_view_see_all;

        public static final int abc_activitychooserview_choose_application
                = R.string.abc_activitychooserview_choose_application;

        public static final int abc_capital_off
                = R.string.abc_capital_off;

        public static final int abc_capital_on
                = R.string.abc_capital_on;

        public static final int abc_search_hint
                = R.string.abc_search_hint;

        public static final int abc_searchview_description_clear
                = R.string.abc_searchview_description_clear;

        public static final int abc_searchview_description_query
                = R.string.abc_searchview_description_query;

        public static final int abc_searchview_description_search
                = R.string.abc_searchview_description_search;

        public static final int abc_searchview_description_submit
                = R.string.abc_searchview_description_submit;

        public static final int abc_searchview_description_voice
                = R.string.abc_searchview_description_voice;

        public static final int abc_shareactionprovider_share_with
                = R.string.abc_shareactionprovider_share_with;

        public static final int abc_shareactionprovider_share_with_application
                = R.string.abc_shareactionprovider_share_with_application;

        public static final int abc_toolbar_collapse_description
                = R.string.abc_toolbar_collapse_description;

        public static final int app_name
                = R.string.app_name;

        public static final int association_path
                = R.string.association_path;

        public static final int authentication_info_error
                = R.string.authentication_info_error;

        /**
         * RegistrationTask2 resolves this id with getString and appends the result with
         * appendEncodedPath. The resource text must therefore already be URL-encoded; text such as
         * "a b" would be sent with its space unescaped.
         */
        public static final int registration_path = R.string.registration_path;

        public static final int cancel
                = R.string.cancel;

        public static final int cast_ad_label
                = R.string.cast_ad_label;

        public static final int cast_casting_to_device
                = R.string.cast_casting_to_device;

        public static final int cast_closed_captions
                = R.string.cast_closed_captions;

        public static final int cast_closed_captions_unavailable
                = R.string.cast_closed_captions_unavailable;

        public static final int cast_disconnect
                = R.string.cast_disconnect;

        public static final int cast_expanded_controller_ad_image_description
                = R.string.cast_expanded_controller_ad_image_description;

        public static final int cast_expanded_controller_ad_in_progress
                = R.string.cast_expanded_controller_ad_in_progress;

        public static final int cast_expanded_controller_background_image
                = R.string.cast_expanded_controller_background_image;

        public static final int cast_expanded_controller_live_stream_indicator
                = R.string.cast_expanded_controller_live_stream_indicator;

        public static final int cast_expanded_controller_loading
                = R.string.cast_expanded_controller_loading;

        public static final int cast_expanded_controller_skip_ad_label
                = R.string.cast_expanded_controller_skip_ad_label;

        public static final int cast_forward
                = R.string.cast_forward;

        public static final int cast_forward_10
                = R.string.cast_forward_10;

        public static final int cast_forward_30
                = R.string.cast_forward_30;

        public static final int cast_intro_overlay_button_text
                = R.string.cast_intro_overlay_button_text;

        public static final int cast_invalid_stream_duration_text
                = R.string.cast_invalid_stream_duration_text;

        public static final int cast_invalid_stream_position_text
                = R.string.cast_invalid_stream_position_text;

        public static final int cast_mute
                = R.string.cast_mute;

        public static final int cast_notification_connected_message
                = R.string.cast_notification_connected_message;

        public static final int cast_notification_connecting_message
                = R.string.cast_notification_connecting_message;

        public static final int cast_notification_disconnect
                = R.string.cast_notification_disconnect;

        public static final int cast_pause
                = R.string.cast_pause;

        public static final int cast_play
                = R.string.cast_play;

        public static final int cast_rewind
                = R.string.cast_rewind;

        public static final int cast_rewind_10
                = R.string.cast_rewind_10;

        public static final int cast_rewind_30
                = R.string.cast_rewind_30;

        public static final int cast_seek_bar
                = R.string.cast_seek_bar;

        public static final int cast_skip_next
                = R.string.cast_skip_next;

        public static final int cast_skip_prev
                = R.string.cast_skip_prev;

        public static final int cast_stop
                = R.string.cast_stop;

        public static final int cast_stop_live_stream
                = R.string.cast_stop_live_stream;

        public static final int cast_tracks_chooser_dialog_audio
                = R.string.cast_tracks_chooser_dialog_audio;

        public static final int cast_tracks_chooser_dialog_cancel
                = R.string.cast_tracks_chooser_dialog_cancel;

        public static final int cast_tracks_chooser_dialog_closed_captions
                = R.string.cast_tracks_chooser_dialog_closed_captions;

        public static final int cast_tracks_chooser_dialog_default_track_name
                = R.string.cast_tracks_chooser_dialog_default_track_name;

        public static final int cast_tracks_chooser_dialog_none
                = R.string.cast_tracks_chooser_dialog_none;

        public static final int cast_tracks_chooser_dialog_ok
                = R.string.cast_tracks_chooser_dialog_ok;

        public static final int cast_tracks_chooser_dialog_subtitles
                = R.string.cast_tracks_chooser_dialog_subtitles;

        public static final int cast_unmute
                = R.string.cast_unmute;

        public static final int common_google_play_services_enable_button
                = R.string.common_google_play_services_enable_button;

        public static final int common_google_play_services_enable_text
                = R.string.common_google_play_services_enable_text;

        public static final int common_google_play_services_enable_title
                = R.string.common_google_play_services_enable_title;

        public static final int common_google_play_services_install_button
                = R.string.common_google_play_services_install_button;

        public static final int common_google_play_services_install_text
                = R.string.common_google_play_services_install_text;

        public static final int common_google_play_services_install_title
                = R.string.common_google_play_services_install_title;

        public static final int common_google_play_services_notification_ticker
                = R.string.common_google_play_services_notification_ticker;

        public static final int common_google_play_services_unknown_issue
                = R.string.common_google_play_services_unknown_issue;

        public static final int common_google_play_services_unsupported_text
                = R.string.common_google_play_services_unsupported_text;

        public static final int common_google_play_services_update_button
                = R.string.common_google_play_services_update_button;

        public static final int common_google_play_services_update_text
                = R.string.common_google_play_services_update_text;

        public static final int common_google_play_services_update_title
                = R.string.common_google_play_services_update_title;

        public static final int common_google_play_services_updating_text
                = R.string.common_google_play_services_updating_text;

        public static final int common_google_play_services_wear_update_text
                = R.string.common_google_play_services_wear_update_text;

        public static final int common_open_on_phone
                = R.string.common_open_on_phone;

        public static final int common_signin_button_text
                = R.string.common_signin_button_text;

        public static final int common_signin_button_text_long
                = R.string.common_signin_button_text_long;

        public static final int edit
                = R.string.edit;

        public static final int fcm_fallback_notification_channel_label
                = R.string.fcm_fallback_notification_channel_label;

        public static final int get_associations_path = R.string.get_associations_path;

        public static final int get_subscriptions_path = R.string.get_subscriptions_path;

        public static final int loading
                = R.string.loading;

        public static final int network_unavailable_error
                = R.string.network_unavailable_error;

        public static final int ok
                = R.string.ok;

        public static final int privacy_dashboard
                = R.string.privacy_dashboard;

        public static final int privacy_dashboard_namespace
                = R.string.privacy_dashboard_namespace;

        public static final int s1
                = R.string.s1;

        public static final int s2
                = R.string.s2;

        public static final int s3
                = R.string.s3;

        public static final int s4
                = R.string.s4;

        public static final int s5
                = R.string.s5;

        public static final int s6
                = R.string.s6;

        public static final int search_menu_title
                = R.string.search_menu_title;

        public static final int ssl_generic_error
                = R.string.ssl_generic_error;

        public static final int ssl_hostname_no_match_error
                = R.string.ssl_hostname_no_match_error;

        public static final int ssl_peer_unverified_error
                = R.string.ssl_peer_unverified_error;

        public static final int ssl_routing_error
                = R.string.ssl_routing_error;

        public static final int status_bar_notification_info_overflow
                = R.string.status_bar_notification_info_overflow;

        public static final int subscription_path = R.string.subscription_path;

        public static final int yapps_cancel
                = R.string.yapps_cancel;

        public static final int yapps_date_format_month_day
                = R.string.yapps_date_format_month_day;

        public static final int yapps_date_format_month_day_year
                = R.string.yapps_date_format_month_day_year;

        public static final int yapps_date_time_format_long
                = R.string.yapps_date_time_format_long;

        public static final int yapps_date_time_format_long_24
                = R.string.yapps_date_time_format_long_24;

        public static final int yapps_date_time_format_short
                = R.string.yapps_date_time_format_short;

        public static final int yapps_date_time_format_short_24
                = R.string.yapps_date_time_format_short_24;

        public static final int yapps_day_1
                = R.string.yapps_day_1;

        public static final int yapps_day_n
                = R.string.yapps_day_n;

        public static final int yapps_duration_format_hours
                = R.string.yapps_duration_format_hours;

        public static final int yapps_duration_format_minutes
                = R.string.yapps_duration_format_minutes;

        public static final int yapps_duration_format_seconds
                = R.string.yapps_duration_format_seconds;

        public static final int yapps_edit
                = R.string.yapps_edit;

        public static final int yapps_hr_1
                = R.string.yapps_hr_1;

        public static final int yapps_hr_n
                = R.string.yapps_hr_n;

        public static final int yapps_loading
                = R.string.yapps_loading;

        public static final int yapps_min_1
                = R.string.yapps_min_1;

        public static final int yapps_min_n
                = R.string.yapps_min_n;

        public static final int yapps_month_1
                = R.string.yapps_month_1;

        public static final int yapps_month_n
                = R.string.yapps_month_n;

        public static final int yapps_sec_1
                = R.string.yapps_sec_1;

        public static final int yapps_sec_n
                = R.string.yapps_sec_n;

        public static final int yapps_short_time_format
                = R.string.yapps_short_time_format;

        public static final int yapps_year_1
                = R.string.yapps_year_1;

        public static final int yapps_year_n
                = R.string.yapps_year_n;

        public static final int shadowfax_no_internet_connection
                = R.string.shadowfax_no_internet_connection;

        public static final int shadowfax_error_no_association
                = R.string.shadowfax_error_no_association;

        public static final int shadowfax_error_no_reg_id
                = R.string.shadowfax_error_no_reg_id;

        public static final int shadowfax_error_no_push_token
                = R.string.shadowfax_error_no_push_token;

        public static final int shadowfax_error_no_endpoint
                = R.string.shadowfax_error_no_endpoint;

        public static final int shadowfax_network_data_transport_error
                = R.string.shadowfax_network_data_transport_error;

        public static final int shadowfax_network_request_timeout
                = R.string.shadowfax_network_request_timeout;

        public static final int shadowfax_network_request_timeout_client_timeout
                = R.string.shadowfax_network_request_timeout_client_timeout;

        public static final int shadowfax_network_request_timeout_gateway_timeout
                = R.string.shadowfax_network_request_timeout_gateway_timeout;

        public static final int shadowfax_network_check_date_time
                = R.string.shadowfax_network_check_date_time;
    }

    // Follows the same naming rule as StringResources, but these ids name integer resources, which
    // Android reads with Resources.getInteger rather than getString.
    public static final class IntegerResources {

        /**
         * Like every constant in this class, holds only the id; the number itself is looked up at
         * run time and can differ by resource qualifier.
         */
        public static final int DEBUG_LEVEL
                = R.integer.DEBUG_LEVEL;

        public static final int LOG_FILE_MAX_SIZE
                = R.integer.LOG_FILE_MAX_SIZE;

        public static final int abc_config_activityDefaultDur
                = R.integer.abc_config_activityDefaultDur;

        public static final int abc_config_activityShortDur
                = R.integer.abc_config_activityShortDur;

        public static final int cancel_button_image_alpha
                = R.integer.cancel_button_image_alpha;

        public static final int cast_libraries_material_featurehighlight_pulse_base_alpha
                = R.integer.cast_libraries_material_featurehighlight_pulse_base_alpha;

        public static final int config_tooltipAnimTime
                = R.integer.config_tooltipAnimTime;

        public static final int google_play_services_version
                = R.integer.google_play_services_version;

        public static final int shadowfax_okhttp_cache_size
                = R.integer.shadowfax_okhttp_cache_size;

        public static final int status_bar_notification_info_maxnum
                = R.integer.status_bar_notification_info_maxnum;
    }
}
