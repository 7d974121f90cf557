/*
 * Gives the rest of the module one place to reach the integer IDs that the Android resource build
 * generates in R, split by resource kind into strings, animations and view IDs. Every field is a
 * public static final int copied from the field of the same name in R.string, R.anim or R.id, so
 * the classes hold no methods, no mutable state and need no call order. With no imports in the
 * file, the unqualified R resolves to the class named R in this same package. The
 * @SuppressWarnings("unused") on the outer class also covers each nested class and field, so tools
 * that honor it stay quiet about constants nothing references.
 */
package com.quatador.flamingo.repositories;

/**
 * Contains the Android resource IDs of this module, grouped by resource type
 * into the static inner classes StringIds, AnimationIds and ViewIds.
 */
@SuppressWarnings("unused")
public final class ResourceIds {

    /**
     * Stores String resource IDs.
     */
    public static final class StringIds {
        /**
         * Reached as ResourceIds.StringIds.ANALYTICS_ENDPOINT_URL with no instance, because the
         * nested class is static. The name on the left matches the R.string entry on the right, so
         * a string resource that is removed or renamed becomes a compile error on its line here
         * rather than a failed lookup at runtime. If R's field is final with a constant
         * initializer, this field is a compile-time constant that javac copies into callers; if
         * R's field is not final, the value is read when StringIds is first initialized and cannot
         * serve as a switch case label.
         */
        public static final int ANALYTICS_ENDPOINT_URL = R.string.ANALYTICS_ENDPOINT_URL;
        /**
         * Only the identifier lives in this class; the text stays in the compiled resources and is
         * fetched at runtime through calls such as Context.getString or Resources.getString, which
         * pick the variant for the current configuration. Editing the text therefore needs no
         * change here, and those calls throw Resources.NotFoundException for an id that does not
         * resolve rather than returning null.
         */
        public static final int ATTEST_API_KEY = R.string.ATTEST_API_KEY;
        /**
         * The uppercase names are kept exactly as in R because Java names are case-sensitive.
         * Renaming the left side changes only the alias that callers use, while the right side
         * must spell the resource entry letter for letter as the build generated it.
         */
        public static final int BUILD_TYPE = R.string.BUILD_TYPE;
        public static final int CUSTOMIZE_ENDPOINT_URL = R.string.CUSTOMIZE_ENDPOINT_URL;
        public static final int GOOGLE_OAUTH_CLIENT_ID = R.string.GOOGLE_OAUTH_CLIENT_ID;
        public static final int KEY_DEBUG_BUCKET_OVERRIDE = R.string.KEY_DEBUG_BUCKET_OVERRIDE;
        public static final int KEY_PHONE_NUMBER_HINT = R.string.KEY_PHONE_NUMBER_HINT;
        public static final int PROPERTY_SHORTNAME = R.string.PROPERTY_SHORTNAME;
        /**
         * TRAFFIC_SPLITTER_ENV and the three TRAFFIC_SPLITTER_URL fields that follow are four
         * separate ids as far as this class goes. Nothing here reads them or picks one URL entry
         * over another, so any such choice is made by whichever code resolves the strings.
         */
        public static final int TRAFFIC_SPLITTER_ENV = R.string.TRAFFIC_SPLITTER_ENV;
        public static final int TRAFFIC_SPLITTER_URL_DEV = R.string.TRAFFIC_SPLITTER_URL_DEV;
        public static final int TRAFFIC_SPLITTER_URL_PRODUCTION = R.string.TRAFFIC_SPLITTER_URL_PRODUCTION;
        public static final int TRAFFIC_SPLITTER_URL_STAGING = R.string.TRAFFIC_SPLITTER_URL_STAGING;
        public static final int YCONFIG_SDK_NAME = R.string.YCONFIG_SDK_NAME;
        public static final int YCONFIG_SDK_VERSION = R.string.YCONFIG_SDK_VERSION;
        /**
         * Fields sit in character-code order, which is why all the uppercase names come before
         * this first lowercase one: 'Y' is 89 and 'a' is 97, so YCONFIG_SDK_VERSION sorts ahead of
         * abc_action_bar_home_description. The order has no effect at runtime, because each value
         * comes from R and not from the position of the field.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        /**
         * Like every field in this file, the abc_menu shortcut labels are plain ints, so the type
         * system does not tie them to string resources. Passing one to findViewById or an
         * animation loader compiles without complaint but asks for an id that names a string.
         */
        public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
        public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
        public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
        public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
        public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
        public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
        public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
        public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
        public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
        public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int account_authenticator_label = R.string.account_authenticator_label;
        public static final int account_migration_message = R.string.account_migration_message;
        public static final int account_name_not_available = R.string.account_name_not_available;
        public static final int account_type = R.string.account_type;
        public static final int app_name = R.string.app_name;
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        /**
         * association_path, get_associations_path, get_subscriptions_path, registration_path and
         * subscription_path each identify only a string. Nothing in this class joins them to an
         * endpoint or checks their format, so any such work happens after the text is resolved.
         */
        public static final int association_path = R.string.association_path;
        public static final int authentication_cancel_message = R.string.authentication_cancel_message;
        public static final int authentication_failure_message = R.string.authentication_failure_message;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        /**
         * Several fields name cancel-style labels, among them cancel,
         * cast_tracks_chooser_dialog_cancel, phoenix_cancel and yapps_cancel. Each copies its own
         * R.string entry and yields a distinct id, so swapping one for another still compiles but
         * shows whatever text that other resource holds.
         */
        public static final int cancel = R.string.cancel;
        public static final int cast_ad_label = R.string.cast_ad_label;
        public static final int cast_casting_to_device = R.string.cast_casting_to_device;
        public static final int cast_closed_captions = R.string.cast_closed_captions;
        public static final int cast_closed_captions_unavailable = R.string.cast_closed_captions_unavailable;
        public static final int cast_disconnect = R.string.cast_disconnect;
        public static final int cast_expanded_controller_ad_image_description = R.string.cast_expanded_controller_ad_image_description;
        public static final int cast_expanded_controller_ad_in_progress = R.string.cast_expanded_controller_ad_in_progress;
        public static final int cast_expanded_controller_background_image = R.string.cast_expanded_controller_background_image;
        public static final int cast_expanded_controller_live_stream_indicator = R.string.cast_expanded_controller_live_stream_indicator;
        public static final int cast_expanded_controller_loading = R.string.cast_expanded_controller_loading;
        public static final int cast_expanded_controller_skip_ad_label = R.string.cast_expanded_controller_skip_ad_label;
        /**
         * cast_forward, cast_forward_10 and cast_forward_30 are three independent resource ids.
         * The digits belong only to the names, so no id here can be computed from another by
         * adding an offset, and a further variant needs its own resource and its own field.
         */
        public static final int cast_forward = R.string.cast_forward;
        public static final int cast_forward_10 = R.string.cast_forward_10;
        public static final int cast_forward_30 = R.string.cast_forward_30;
        public static final int cast_intro_overlay_button_text = R.string.cast_intro_overlay_button_text;
        public static final int cast_invalid_stream_duration_text = R.string.cast_invalid_stream_duration_text;
        public static final int cast_invalid_stream_position_text = R.string.cast_invalid_stream_position_text;
        public static final int cast_mute = R.string.cast_mute;
        public static final int cast_notification_connected_message = R.string.cast_notification_connected_message;
        public static final int cast_notification_connecting_message = R.string.cast_notification_connecting_message;
        public static final int cast_notification_disconnect = R.string.cast_notification_disconnect;
        public static final int cast_pause = R.string.cast_pause;
        public static final int cast_play = R.string.cast_play;
        public static final int cast_rewind = R.string.cast_rewind;
        public static final int cast_rewind_10 = R.string.cast_rewind_10;
        public static final int cast_rewind_30 = R.string.cast_rewind_30;
        public static final int cast_seek_bar = R.string.cast_seek_bar;
        public static final int cast_skip_next = R.string.cast_skip_next;
        public static final int cast_skip_prev = R.string.cast_skip_prev;
        public static final int cast_stop = R.string.cast_stop;
        public static final int cast_stop_live_stream = R.string.cast_stop_live_stream;
        public static final int cast_tracks_chooser_dialog_audio = R.string.cast_tracks_chooser_dialog_audio;
        public static final int cast_tracks_chooser_dialog_cancel = R.string.cast_tracks_chooser_dialog_cancel;
        public static final int cast_tracks_chooser_dialog_closed_captions = R.string.cast_tracks_chooser_dialog_closed_captions;
        public static final int cast_tracks_chooser_dialog_default_track_name = R.string.cast_tracks_chooser_dialog_default_track_name;

        public static final int cast_tracks_chooser_dialog_none = R.string.cast_tracks_chooser_dialog_none;
        public static final int cast_tracks_chooser_dialog_ok = R.string.cast_tracks_chooser_dialog_ok;
        public static final int cast_tracks_chooser_dialog_subtitles = R.string.cast_tracks_chooser_dialog_subtitles;
        public static final int cast_unmute = R.string.cast_unmute;
        public static final int character_counter_content_description = R.string.character_counter_content_description;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        public static final int client_id = R.string.client_id;
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
        public static final int congrats_get_points = R.string.congrats_get_points;
        public static final int congrats_message = R.string.congrats_message;
        public static final int congrats_skip = R.string.congrats_skip;
        public static final int congrats_title = R.string.congrats_title;
        public static final int do_not_sell_my_personal_info_link = R.string.do_not_sell_my_personal_info_link;
        public static final int edit = R.string.edit;
        /**
         * empty_response_body, non_200_response and the network_ fields below only identify
         * message strings. This class has no logic that maps a response code or exception to one
         * of them, so any such mapping is kept outside it.
         */
        public static final int empty_response_body = R.string.empty_response_body;
        public static final int error_parameter_size = R.string.error_parameter_size;
        public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
        public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
        public static final int fcm_fallback_notification_channel_label = R.string.fcm_fallback_notification_channel_label;
        public static final int gdpr_message = R.string.gdpr_message;
        public static final int gdpr_message_not_logged_in = R.string.gdpr_message_not_logged_in;
        public static final int gdpr_primary_button_text = R.string.gdpr_primary_button_text;
        public static final int gdpr_title = R.string.gdpr_title;
        public static final int get_associations_path = R.string.get_associations_path;
        public static final int get_subscriptions_path = R.string.get_subscriptions_path;
        public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
        public static final int home_welcome_dialog_button_text = R.string.home_welcome_dialog_button_text;
        public static final int home_welcome_dialog_content_text = R.string.home_welcome_dialog_content_text;
        public static final int home_welcome_dialog_title_text = R.string.home_welcome_dialog_title_text;
        public static final int invalid_url = R.string.invalid_url;
        public static final int kill_switch_default_message = R.string.kill_switch_default_message;
        public static final int kill_switch_default_primary_button_text = R.string.kill_switch_default_primary_button_text;
        public static final int kill_switch_default_title = R.string.kill_switch_default_title;
        /**
         * loading here and loading_indicator in ViewIds come from different R subclasses, R.string
         * and R.id. One names a text and the other a view, even though the words overlap, and
         * neither value can stand in for the other.
         */
        public static final int loading = R.string.loading;
        public static final int login = R.string.login;
        public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
        public static final int network_check_date_time = R.string.network_check_date_time;
        public static final int network_io_error = R.string.network_io_error;
        public static final int network_request_timeout = R.string.network_request_timeout;
        public static final int network_unavailable_error = R.string.network_unavailable_error;
        /**
         * no_internet_connection, phoenix_no_internet_connection and
         * shadowfax_no_internet_connection are three separate R.string entries with three separate
         * ids. Each resolves its own text, so changing the wording of one leaves the other two as
         * they were.
         */
        public static final int no_internet_connection = R.string.no_internet_connection;
        public static final int non_200_response = R.string.non_200_response;
        public static final int oath_idp_server_prefix = R.string.oath_idp_server_prefix;
        public static final int oath_idp_top_level_domain = R.string.oath_idp_top_level_domain;
        public static final int ok = R.string.ok;
        public static final int onboarding_guest_button_title = R.string.onboarding_guest_button_title;
        public static final int onboarding_terms_and_privacy = R.string.onboarding_terms_and_privacy;
        public static final int onboarding_welcome_next_button_text = R.string.onboarding_welcome_next_button_text;
        public static final int onboarding_welcome_program_terms_text = R.string.onboarding_welcome_program_terms_text;
        public static final int onboarding_welcome_text = R.string.onboarding_welcome_text;
        public static final int out_of_band_switcher_hint = R.string.out_of_band_switcher_hint;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int phoenix_accessibility_account_disabled = R.string.phoenix_accessibility_account_disabled;
        public static final int phoenix_accessibility_account_enabled = R.string.phoenix_accessibility_account_enabled;
        public static final int phoenix_accessibility_account_info_button_in_manage_account = R.string.phoenix_accessibility_account_info_button_in_manage_account;
        public static final int phoenix_accessibility_account_remove_manage_account = R.string.phoenix_accessibility_account_remove_manage_account;
        public static final int phoenix_accessibility_account_switch_in_manage_account = R.string.phoenix_accessibility_account_switch_in_manage_account;
        public static final int phoenix_accessibility_button = R.string.phoenix_accessibility_button;
        public static final int phoenix_accessibility_close_button = R.string.phoenix_accessibility_close_button;
        public static final int phoenix_accessibility_heading = R.string.phoenix_accessibility_heading;
        public static final int phoenix_accessibility_img_avatar = R.string.phoenix_accessibility_img_avatar;
        public static final int phoenix_accessibility_select_account = R.string.phoenix_accessibility_select_account;
        public static final int phoenix_accessibility_user_id = R.string.phoenix_accessibility_user_id;
        public static final int phoenix_accessibility_user_name = R.string.phoenix_accessibility_user_name;
        public static final int phoenix_account_info = R.string.phoenix_account_info;
        public static final int phoenix_account_info_not_available_message_default = R.string.phoenix_account_info_not_available_message_default;
        public static final int phoenix_account_info_not_available_message_partner_extra = R.string.phoenix_account_info_not_available_message_partner_extra;
        public static final int phoenix_account_key = R.string.phoenix_account_key;
        public static final int phoenix_account_notification_channel_description = R.string.phoenix_account_notification_channel_description;
        public static final int phoenix_account_notification_channel_name = R.string.phoenix_account_notification_channel_name;
        public static final int phoenix_account_picker = R.string.phoenix_account_picker;
        public static final int phoenix_account_security_subtitle = R.string.phoenix_account_security_subtitle;
        public static final int phoenix_account_security_title = R.string.phoenix_account_security_title;
        public static final int phoenix_accounts = R.string.phoenix_accounts;
        public static final int phoenix_android_settings = R.string.phoenix_android_settings;
        public static final int phoenix_app_lock_authentication_required = R.string.phoenix_app_lock_authentication_required;
        public static final int phoenix_app_lock_desc = R.string.phoenix_app_lock_desc;
        public static final int phoenix_app_lock_message = R.string.phoenix_app_lock_message;
        public static final int phoenix_app_security_desc = R.string.phoenix_app_security_desc;
        public static final int phoenix_app_security_subtitle = R.string.phoenix_app_security_subtitle;
        public static final int phoenix_app_security_title = R.string.phoenix_app_security_title;
        public static final int phoenix_camera_permission_denied = R.string.phoenix_camera_permission_denied;
        public static final int phoenix_camera_unavailable = R.string.phoenix_camera_unavailable;
        public static final int phoenix_cancel = R.string.phoenix_cancel;
        public static final int phoenix_change_user_avatar_error = R.string.phoenix_change_user_avatar_error;
        public static final int phoenix_continue = R.string.phoenix_continue;
        public static final int phoenix_dialog_no = R.string.phoenix_dialog_no;
        public static final int phoenix_dialog_yes = R.string.phoenix_dialog_yes;
        public static final int phoenix_disable_account = R.string.phoenix_disable_account;
        public static final int phoenix_disable_account_dialog_title = R.string.phoenix_disable_account_dialog_title;
        public static final int phoenix_error_check_date_time = R.string.phoenix_error_check_date_time;
        public static final int phoenix_go_to_browser = R.string.phoenix_go_to_browser;
        public static final int phoenix_invalid_refresh_token_error = R.string.phoenix_invalid_refresh_token_error;
        public static final int phoenix_login_airplane_mode = R.string.phoenix_login_airplane_mode;
        public static final int phoenix_login_airplane_title = R.string.phoenix_login_airplane_title;
        public static final int phoenix_login_transport_error = R.string.phoenix_login_transport_error;
        public static final int phoenix_manage_accounts = R.string.phoenix_manage_accounts;
        public static final int phoenix_manage_accounts_add = R.string.phoenix_manage_accounts_add;
        public static final int phoenix_manage_accounts_disable_message = R.string.phoenix_manage_accounts_disable_message;
        public static final int phoenix_manage_accounts_done = R.string.phoenix_manage_accounts_done;
        public static final int phoenix_manage_accounts_edit = R.string.phoenix_manage_accounts_edit;
        public static final int phoenix_manage_accounts_edit_mode_header = R.string.phoenix_manage_accounts_edit_mode_header;
        public static final int phoenix_manage_accounts_edit_tooltip = R.string.phoenix_manage_accounts_edit_tooltip;
        public static final int phoenix_manage_accounts_header = R.string.phoenix_manage_accounts_header;
        public static final int phoenix_manage_accounts_remove_account_key_confirm_message = R.string.phoenix_manage_accounts_remove_account_key_confirm_message;
        public static final int phoenix_manage_accounts_remove_acct_onboarding_button_text = R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text;
        public static final int phoenix_manage_accounts_remove_acct_onboarding_desc = R.string.phoenix_manage_accounts_remove_acct_onboarding_desc;
        public static final int phoenix_manage_accounts_remove_acct_onboarding_title = R.string.phoenix_manage_accounts_remove_acct_onboarding_title;
        public static final int phoenix_manage_accounts_remove_tooltip = R.string.phoenix_manage_accounts_remove_tooltip;
        public static final int phoenix_manage_accounts_toggle_acct_onboarding_button_text = R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text;
        public static final int phoenix_manage_accounts_toggle_acct_onboarding_desc = R.string.phoenix_manage_accounts_toggle_acct_onboarding_desc;
        public static final int phoenix_manage_accounts_toggle_acct_onboarding_title = R.string.phoenix_manage_accounts_toggle_acct_onboarding_title;
        public static final int phoenix_network_authentication_required = R.string.phoenix_network_authentication_required;
        public static final int phoenix_no_browser_available = R.string.phoenix_no_browser_available;
        public static final int phoenix_no_internet_connection = R.string.phoenix_no_internet_connection;
        public static final int phoenix_ok = R.string.phoenix_ok;
        public static final int phoenix_remove_account = R.string.phoenix_remove_account;
        public static final int phoenix_remove_account_dialog = R.string.phoenix_remove_account_dialog;
        public static final int phoenix_remove_account_dialog_title = R.string.phoenix_remove_account_dialog_title;
        public static final int phoenix_security_confirm_credentials_subtitle = R.string.phoenix_security_confirm_credentials_subtitle;
        public static final int phoenix_security_confirm_credentials_title = R.string.phoenix_security_confirm_credentials_title;
        public static final int phoenix_security_settings_dialog_message = R.string.phoenix_security_settings_dialog_message;
        /**
         * The six timeout strings run in character-code order of their names: 15_minutes precedes
         * 15_seconds because 'm' is 109 and 's' is 115, and both precede 1_hour because '5' is 53
         * and '_' is 95. The listing order says nothing about how the values relate.
         */
        public static final int phoenix_security_timeout_15_minutes = R.string.phoenix_security_timeout_15_minutes;
        public static final int phoenix_security_timeout_15_seconds = R.string.phoenix_security_timeout_15_seconds;
        public static final int phoenix_security_timeout_1_hour = R.string.phoenix_security_timeout_1_hour;
        public static final int phoenix_security_timeout_1_minute = R.string.phoenix_security_timeout_1_minute;
        public static final int phoenix_security_timeout_30_minutes = R.string.phoenix_security_timeout_30_minutes;
        public static final int phoenix_security_timeout_5_minutes = R.string.phoenix_security_timeout_5_minutes;
        public static final int phoenix_security_toggles_title = R.string.phoenix_security_toggles_title;
        public static final int phoenix_security_toolbar_title = R.string.phoenix_security_toolbar_title;
        public static final int phoenix_sign_in = R.string.phoenix_sign_in;
        public static final int phoenix_sign_up = R.string.phoenix_sign_up;
        public static final int phoenix_toggle_off_account_dialog_button = R.string.phoenix_toggle_off_account_dialog_button;
        public static final int phoenix_toggle_off_account_dialog_desc = R.string.phoenix_toggle_off_account_dialog_desc;
        public static final int phoenix_toggle_off_account_dialog_title = R.string.phoenix_toggle_off_account_dialog_title;
        public static final int phoenix_try_again_error = R.string.phoenix_try_again_error;
        public static final int phoenix_unable_to_load_account_info = R.string.phoenix_unable_to_load_account_info;
        public static final int phoenix_unable_to_turn_on_account = R.string.phoenix_unable_to_turn_on_account;
        public static final int phoenix_unable_to_use_this_account = R.string.phoenix_unable_to_use_this_account;
        public static final int phoenix_user_avatar_editor_open_camera = R.string.phoenix_user_avatar_editor_open_camera;
        public static final int phoenix_user_avatar_editor_open_gallery = R.string.phoenix_user_avatar_editor_open_gallery;
        public static final int phoenix_webview_name_not_found_error = R.string.phoenix_webview_name_not_found_error;
        public static final int privacy_dashboard = R.string.privacy_dashboard;
        public static final int privacy_dashboard_namespace = R.string.privacy_dashboard_namespace;
        public static final int privacy_policy_hyperlink = R.string.privacy_policy_hyperlink;
        public static final int profile_comment = R.string.profile_comment;
        public static final int profile_earn_error_dialog_content_text = R.string.profile_earn_error_dialog_content_text;
        public static final int profile_earn_error_dialog_positive_button_text = R.string.profile_earn_error_dialog_positive_button_text;
        public static final int profile_earn_error_dialog_title_text = R.string.profile_earn_error_dialog_title_text;
        public static final int redirect_uri = R.string.redirect_uri;
        public static final int registration_path = R.string.registration_path;
        public static final int s1 = R.string.s1;
        public static final int s2 = R.string.s2;
        public static final int s3 = R.string.s3;
        public static final int s4 = R.string.s4;
        public static final int s5 = R.string.s5;
        public static final int s6 = R.string.s6;
        public static final int s7 = R.string.s7;
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int send_feedback = R.string.send_feedback;
        public static final int shadowfax_error_no_association = R.string.shadowfax_error_no_association;
        public static final int shadowfax_error_no_endpoint = R.string.shadowfax_error_no_endpoint;
        public static final int shadowfax_error_no_push_token = R.string.shadowfax_error_no_push_token;
        public static final int shadowfax_error_no_reg_id = R.string.shadowfax_error_no_reg_id;
        /**
         * shadowfax_network_check_date_time, network_check_date_time and
         * phoenix_error_check_date_time are distinct entries in the same nested class. A caller
         * that picks one gets only that resource's text, and the compiler cannot tell the three
         * apart, since all are int.
         */
        public static final int shadowfax_network_check_date_time = R.string.shadowfax_network_check_date_time;
        public static final int shadowfax_network_data_transport_error = R.string.shadowfax_network_data_transport_error;
        public static final int shadowfax_network_request_timeout = R.string.shadowfax_network_request_timeout;
        public static final int shadowfax_no_internet_connection = R.string.shadowfax_no_internet_connection;
        public static final int share_with_friends_guest_text = R.string.share_with_friends_guest_text;
        public static final int share_with_friends_label = R.string.share_with_friends_label;
        public static final int sign_up = R.string.sign_up;
        public static final int something_went_wrong = R.string.something_went_wrong;
        public static final int spec_id = R.string.spec_id;
        public static final int ssl_generic_error = R.string.ssl_generic_error;
        public static final int ssl_hostname_no_match_error = R.string.ssl_hostname_no_match_error;
        public static final int ssl_peer_unverified_error = R.string.ssl_peer_unverified_error;
        public static final int ssl_routing_error = R.string.ssl_routing_error;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public static final int subscription_path = R.string.subscription_path;
        public static final int terms_hyperlink = R.string.terms_hyperlink;
        /**
         * theme_dark, theme_default and theme_light are R.string ids, while dark and light in
         * ViewIds are R.id ids. The values come from different generated classes, so comparing a
         * theme string id against a view id never ties the two together.
         */
        public static final int theme_dark = R.string.theme_dark;
        public static final int theme_default = R.string.theme_default;
        public static final int theme_light = R.string.theme_light;
        public static final int transport_error = R.string.transport_error;
        /**
         * StringIds.try_again and ViewIds.try_again share a simple name but copy
         * R.string.try_again and R.id.try_again. After static imports of both, a bare try_again is
         * ambiguous and the compiler rejects it, so where both are in scope qualify each with its
         * nested class name.
         */
        public static final int try_again = R.string.try_again;
        public static final int universal_signup_sign_in_text = R.string.universal_signup_sign_in_text;
        public static final int watch_header_title_tooltip = R.string.watch_header_title_tooltip;
        public static final int yapps_cancel = R.string.yapps_cancel;
        public static final int yapps_date_format_month_day = R.string.yapps_date_format_month_day;
        public static final int yapps_date_format_month_day_year = R.string.yapps_date_format_month_day_year;
        public static final int yapps_date_time_format_long = R.string.yapps_date_time_format_long;
        public static final int yapps_date_time_format_long_24 = R.string.yapps_date_time_format_long_24;
        public static final int yapps_date_time_format_short = R.string.yapps_date_time_format_short;
        public static final int yapps_date_time_format_short_24 = R.string.yapps_date_time_format_short_24;
        public static final int yapps_day_1 = R.string.yapps_day_1;
        public static final int yapps_day_n = R.string.yapps_day_n;
        public static final int yapps_duration_format_hours = R.string.yapps_duration_format_hours;
        public static final int yapps_duration_format_minutes = R.string.yapps_duration_format_minutes;
        public static final int yapps_duration_format_seconds = R.string.yapps_duration_format_seconds;
        public static final int yapps_edit = R.string.yapps_edit;
        public static final int yapps_hr_1 = R.string.yapps_hr_1;
        public static final int yapps_hr_n = R.string.yapps_hr_n;
        public static final int yapps_loading = R.string.yapps_loading;
        public static final int yapps_min_1 = R.string.yapps_min_1;
        public static final int yapps_min_n = R.string.yapps_min_n;
        public static final int yapps_month_1 = R.string.yapps_month_1;
        public static final int yapps_month_n = R.string.yapps_month_n;
        public static final int yapps_sec_1 = R.string.yapps_sec_1;
        public static final int yapps_sec_n = R.string.yapps_sec_n;
        public static final int yapps_short_time_format = R.string.yapps_short_time_format;
        public static final int yapps_year_1 = R.string.yapps_year_1;
        public static final int yapps_year_n = R.string.yapps_year_n;
        public static final int ye = R.string.ye;
        /**
         * Resource ids are assigned when resources are compiled and can change as resources are
         * added or removed. A value that must outlive the running app, such as one stored in
         * preferences or a database, should therefore be a field name or the resolved text rather
         * than this int.
         */
        public static final int yent_eol_url = R.string.yent_eol_url;
        public static final int yent_help_url = R.string.yent_help_url;
        public static final int yent_privacy_url = R.string.yent_privacy_url;
        public static final int yent_read_more = R.string.yent_read_more;
        public static final int yent_rewards_info_url = R.string.yent_rewards_info_url;
        public static final int yent_terms_url = R.string.yent_terms_url;
    }

    /**
     * Stores animation resource IDs.
     */
    public static final class AnimationIds {
        /**
         * Ids here come from R.anim and are the kind of value that AnimationUtils.loadAnimation,
         * Activity.overridePendingTransition and FragmentTransaction.setCustomAnimations accept.
         * Each nested class has its own static initialization, so reading a field here does not
         * initialize StringIds or ViewIds.
         */
        public static final int abc_fade_in = R.anim.abc_fade_in;
        public static final int abc_fade_out = R.anim.abc_fade_out;
        public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
        public static final int abc_popup_enter = R.anim.abc_popup_enter;
        public static final int abc_popup_exit = R.anim.abc_popup_exit;
        public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
        public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
        public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
        public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
        public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
        public static final int abc_tooltip_enter = R.anim.abc_tooltip_enter;
        public static final int abc_tooltip_exit = R.anim.abc_tooltip_exit;
        /**
         * These btn_ entries sit in R.anim in the generated R, and that alone decides the class
         * they belong in. The compiler would accept an R.anim field placed in ViewIds as well, so
         * keep each line under the nested class that matches the R subclass it names.
         */
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
        public static final int btn_checkbox_to_checked_icon_null_animation = R.anim.btn_checkbox_to_checked_icon_null_animation;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = R.anim.btn_checkbox_to_unchecked_icon_null_animation;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = R.anim.btn_radio_to_off_mtrl_dot_group_animation;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = R.anim.btn_radio_to_on_mtrl_dot_group_animation;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
        public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
        public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
        public static final int design_snackbar_in = R.anim.design_snackbar_in;
        public static final int design_snackbar_out = R.anim.design_snackbar_out;
        /**
         * fade_in and fade_out are separate resources from abc_fade_in and abc_fade_out above.
         * They yield different ids, so using one pair in place of the other loads a different
         * animation file.
         */
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        /**
         * overridePendingTransition takes the entering animation first and the exiting one second.
         * Both arguments are int, so passing out_to_bottom and in_from_bottom in swapped order
         * compiles and runs with the transitions reversed. Passing 0 instead of an id asks for no
         * animation on that side.
         */
        public static final int in_from_bottom = R.anim.in_from_bottom;
        public static final int out_to_bottom = R.anim.out_to_bottom;
        public static final int phoenix_slide_down = R.anim.phoenix_slide_down;
        public static final int phoenix_slide_up = R.anim.phoenix_slide_up;
        public static final int slide_in_from_right = R.anim.slide_in_from_right;
        public static final int slide_out_from_right = R.anim.slide_out_from_right;
        public static final int stay = R.anim.stay;
    }

    /**
     * Stores View resource IDs.
     */
    public static final class ViewIds {
        /**
         * R.id values identify views and view tags rather than content. View.findViewById and
         * Activity.findViewById return null when no view in the searched hierarchy carries the id,
         * so a field existing here does not mean a given layout contains that view. HeaderRoot
         * keeps its capital H because the right side must match the generated entry exactly.
         */
        public static final int HeaderRoot = R.id.HeaderRoot;
        /**
         * The accessibility_custom_action fields run from _0 to _31 with each number once, 32 in
         * all, but in character-code order. The _10 to _19 group therefore falls between _1 and
         * _2, since '0' (48) sorts before '_' does not arise here and the comparison is made on
         * the text.
         */
        public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
        public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
        public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
        public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
        public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
        public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
        public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
        public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
        public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
        public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
        public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
        public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
        public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
        public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
        public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
        public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
        public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
        public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
        public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
        public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
        public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
        public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
        public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
        public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
        public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
        public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
        public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
        public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
        public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
        public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
        public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
        public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
        public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
        /**
         * accountMiddleContainer sorts after the accessibility fields and before account_alert.
         * 'e' (101) is less than 'o' (111) at the fourth letter, and 'M' (77) is less than '_'
         * (95) right after "account".
         */
        public static final int accountMiddleContainer = R.id.accountMiddleContainer;
        public static final int account_alert = R.id.account_alert;
        public static final int account_arrow = R.id.account_arrow;
        public static final int account_change_avatar_indicator = R.id.account_change_avatar_indicator;
        public static final int account_change_avatar_progress = R.id.account_change_avatar_progress;
        public static final int account_check_mark = R.id.account_check_mark;
        public static final int account_coordinator = R.id.account_coordinator;
        /**
         * Similar-looking names are not aliases. account_custom_dialog_button_one and
         * phoenix_custom_dialog_two_button_one are distinct R.id entries, and a findViewById call
         * with one will not find a view that carries the other.
         */
        public static final int account_custom_dialog_button = R.id.account_custom_dialog_button;
        public static final int account_custom_dialog_button_one = R.id.account_custom_dialog_button_one;
        public static final int account_custom_dialog_button_two = R.id.account_custom_dialog_button_two;
        public static final int account_custom_dialog_description = R.id.account_custom_dialog_description;
        public static final int account_custom_dialog_message = R.id.account_custom_dialog_message;
        public static final int account_default_image = R.id.account_default_image;
        public static final int account_display_name = R.id.account_display_name;
        public static final int account_edit_accounts = R.id.account_edit_accounts;
        public static final int account_email = R.id.account_email;
        public static final int account_img_avatar = R.id.account_img_avatar;
        public static final int account_info = R.id.account_info;
        public static final int account_info_avatar_fragment_container = R.id.account_info_avatar_fragment_container;
        public static final int account_info_email = R.id.account_info_email;
        public static final int account_info_group = R.id.account_info_group;
        public static final int account_info_item_subtitle = R.id.account_info_item_subtitle;
        public static final int account_info_item_title = R.id.account_info_item_title;
        public static final int account_info_items_list = R.id.account_info_items_list;
        public static final int account_info_name = R.id.account_info_name;
        public static final int account_key = R.id.account_key;
        public static final int account_manage_accounts_header = R.id.account_manage_accounts_header;
        public static final int account_name = R.id.account_name;
        public static final int account_names = R.id.account_names;
        public static final int account_profile_image = R.id.account_profile_image;
        public static final int account_remove = R.id.account_remove;
        public static final int account_security_switch = R.id.account_security_switch;
        public static final int account_sign_in = R.id.account_sign_in;
        public static final int account_sign_in_screen = R.id.account_sign_in_screen;
        public static final int account_state_toggle = R.id.account_state_toggle;
        public static final int account_username = R.id.account_username;
        public static final int action0 = R.id.action0;
        public static final int action_bar = R.id.action_bar;
        public static final int action_bar_activity_content = R.id.action_bar_activity_content;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int action_bar_root = R.id.action_bar_root;
        public static final int action_bar_spinner = R.id.action_bar_spinner;
        public static final int action_bar_subtitle = R.id.action_bar_subtitle;
        public static final int action_bar_title = R.id.action_bar_title;
        public static final int action_container = R.id.action_container;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_menu_divider = R.id.action_menu_divider;
        public static final int action_menu_presenter = R.id.action_menu_presenter;

        public static final int action_mode_bar = R.id.action_mode_bar;
        public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public static final int action_mode_close_button = R.id.action_mode_close_button;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int active_account_tick = R.id.active_account_tick;
        public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
        public static final int ad_container = R.id.ad_container;
        public static final int ad_image_view = R.id.ad_image_view;
        public static final int ad_in_progress_label = R.id.ad_in_progress_label;
        public static final int ad_label = R.id.ad_label;
        public static final int add = R.id.add;
        public static final int adjust_height = R.id.adjust_height;
        public static final int adjust_width = R.id.adjust_width;
        public static final int alertTitle = R.id.alertTitle;
        public static final int always = R.id.always;
        public static final int app_lock_button = R.id.app_lock_button;
        public static final int app_lock_desc = R.id.app_lock_desc;
        public static final int app_lock_title = R.id.app_lock_title;
        public static final int app_security_switch = R.id.app_security_switch;
        public static final int async = R.id.async;
        public static final int audio_list_view = R.id.audio_list_view;
        public static final int auto = R.id.auto;
        public static final int background_image_view = R.id.background_image_view;
        public static final int background_place_holder_image_view = R.id.background_place_holder_image_view;
        public static final int beginning = R.id.beginning;
        public static final int blocking = R.id.blocking;
        public static final int blurred_background_image_view = R.id.blurred_background_image_view;
        public static final int bottom = R.id.bottom;
        public static final int browser_actions_header_text = R.id.browser_actions_header_text;
        public static final int browser_actions_menu_item_icon = R.id.browser_actions_menu_item_icon;
        public static final int browser_actions_menu_item_text = R.id.browser_actions_menu_item_text;
        public static final int browser_actions_menu_items = R.id.browser_actions_menu_items;
        public static final int browser_actions_menu_view = R.id.browser_actions_menu_view;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int button = R.id.button;
        public static final int buttonPanel = R.id.buttonPanel;
        /**
         * button_0 through button_3 are four separate ids, not an index. Nothing here guarantees
         * that button_0 plus one equals button_1, so code that loops over them needs its own array
         * listing the four fields.
         */
        public static final int button_0 = R.id.button_0;
        public static final int button_1 = R.id.button_1;
        public static final int button_2 = R.id.button_2;
        public static final int button_3 = R.id.button_3;
        public static final int button_play_pause_toggle = R.id.button_play_pause_toggle;
        public static final int cancel_action = R.id.cancel_action;
        public static final int cast_button_type_closed_caption = R.id.cast_button_type_closed_caption;
        public static final int cast_button_type_custom = R.id.cast_button_type_custom;
        public static final int cast_button_type_empty = R.id.cast_button_type_empty;
        public static final int cast_button_type_forward_30_seconds = R.id.cast_button_type_forward_30_seconds;
        public static final int cast_button_type_mute_toggle = R.id.cast_button_type_mute_toggle;
        public static final int cast_button_type_play_pause_toggle = R.id.cast_button_type_play_pause_toggle;
        public static final int cast_button_type_rewind_30_seconds = R.id.cast_button_type_rewind_30_seconds;
        public static final int cast_button_type_skip_next = R.id.cast_button_type_skip_next;
        public static final int cast_button_type_skip_previous = R.id.cast_button_type_skip_previous;
        public static final int cast_featurehighlight_help_text_body_view = R.id.cast_featurehighlight_help_text_body_view;
        public static final int cast_featurehighlight_help_text_header_view = R.id.cast_featurehighlight_help_text_header_view;
        public static final int cast_featurehighlight_view = R.id.cast_featurehighlight_view;
        public static final int cast_notification_id = R.id.cast_notification_id;
        public static final int center = R.id.center;
        public static final int checkbox = R.id.checkbox;
        public static final int checked = R.id.checked;
        public static final int chronometer = R.id.chronometer;
        public static final int close_action = R.id.close_action;
        public static final int collapseActionView = R.id.collapseActionView;
        public static final int confirm_redeem = R.id.confirm_redeem;
        public static final int container = R.id.container;
        public static final int container_all = R.id.container_all;
        public static final int container_current = R.id.container_current;
        public static final int content = R.id.content;
        public static final int contentPanel = R.id.contentPanel;
        public static final int controllers = R.id.controllers;
        public static final int coordinator = R.id.coordinator;
        public static final int current_account_tick = R.id.current_account_tick;
        public static final int current_points_balance = R.id.current_points_balance;
        public static final int custom = R.id.custom;
        public static final int customPanel = R.id.customPanel;
        public static final int dark = R.id.dark;
        public static final int decor_content_parent = R.id.decor_content_parent;
        public static final int default_activity_button = R.id.default_activity_button;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
        public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
        public static final int design_menu_item_text = R.id.design_menu_item_text;
        public static final int design_navigation_view = R.id.design_navigation_view;
        public static final int dialog_button = R.id.dialog_button;
        public static final int disableHome = R.id.disableHome;
        public static final int drop_pager = R.id.drop_pager;
        public static final int edit_query = R.id.edit_query;
        public static final int email_settings = R.id.email_settings;
        public static final int end = R.id.end;
        public static final int end_padder = R.id.end_padder;
        public static final int end_text = R.id.end_text;
        public static final int error_container = R.id.error_container;
        public static final int error_image = R.id.error_image;
        public static final int error_message = R.id.error_message;
        public static final int expand_activities_button = R.id.expand_activities_button;
        public static final int expanded_controller_layout = R.id.expanded_controller_layout;
        public static final int expanded_menu = R.id.expanded_menu;
        public static final int experiment_list = R.id.experiment_list;
        public static final int experiment_name = R.id.experiment_name;
        public static final int fill = R.id.fill;
        public static final int filled = R.id.filled;
        public static final int fixed = R.id.fixed;
        public static final int forever = R.id.forever;
        public static final int fragment_container = R.id.fragment_container;
        public static final int ghost_view = R.id.ghost_view;
        public static final int gone = R.id.gone;
        public static final int group_divider = R.id.group_divider;
        public static final int headerImage = R.id.headerImage;
        public static final int headerImageLeft = R.id.headerImageLeft;
        public static final int headerSubTitle = R.id.headerSubTitle;
        public static final int headerTitle = R.id.headerTitle;
        /**
         * This home is the R.id.home of this package's R, a different field from
         * android.R.id.home. Code that compares a menu item id against this constant is therefore
         * not comparing it against the platform's home id.
         */
        public static final int home = R.id.home;
        public static final int homeAsUp = R.id.homeAsUp;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int icon_only = R.id.icon_only;
        public static final int icon_view = R.id.icon_view;
        public static final int ifRoom = R.id.ifRoom;
        public static final int image = R.id.image;
        public static final int inactive_account_holder = R.id.inactive_account_holder;
        public static final int info = R.id.info;
        public static final int inventory_item_details = R.id.inventory_item_details;
        public static final int invisible = R.id.invisible;
        public static final int invite_friends = R.id.invite_friends;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public static final int labeled = R.id.labeled;
        public static final int largeLabel = R.id.largeLabel;
        public static final int left = R.id.left;
        public static final int leftCancelButton = R.id.leftCancelButton;
        public static final int leftNavButton = R.id.leftNavButton;
        public static final int light = R.id.light;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int listMode = R.id.listMode;
        public static final int list_item = R.id.list_item;
        public static final int live_stream_indicator = R.id.live_stream_indicator;
        public static final int live_stream_seek_bar = R.id.live_stream_seek_bar;
        public static final int loading_indicator = R.id.loading_indicator;
        public static final int logo = R.id.logo;
        public static final int masked = R.id.masked;
        public static final int media_actions = R.id.media_actions;
        public static final int message = R.id.message;
        public static final int middle = R.id.middle;
        public static final int mini = R.id.mini;
        public static final int more_news = R.id.more_news;
        public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
        public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
        public static final int multiply = R.id.multiply;
        public static final int navigation_header_container = R.id.navigation_header_container;
        public static final int never = R.id.never;
        public static final int news = R.id.news;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int off = R.id.off;
        public static final int on = R.id.on;
        public static final int onboarding_watch = R.id.onboarding_watch;
        public static final int onboarding_welcome = R.id.onboarding_welcome;
        public static final int outline = R.id.outline;
        public static final int packed = R.id.packed;
        public static final int pageOneIndicator = R.id.pageOneIndicator;
        public static final int pageTwoIndicator = R.id.pageTwoIndicator;
        public static final int parallax = R.id.parallax;
        public static final int parent = R.id.parent;
        public static final int parentPanel = R.id.parentPanel;
        public static final int parent_matrix = R.id.parent_matrix;
        public static final int percent = R.id.percent;
        public static final int phnx_account_inset_recycler = R.id.phnx_account_inset_recycler;
        public static final int phoenix_account_info_header = R.id.phoenix_account_info_header;
        public static final int phoenix_account_switcher_recycler = R.id.phoenix_account_switcher_recycler;
        public static final int phoenix_add_account = R.id.phoenix_add_account;
        public static final int phoenix_app_security_toggle_title = R.id.phoenix_app_security_toggle_title;
        public static final int phoenix_custom_dialog = R.id.phoenix_custom_dialog;
        public static final int phoenix_custom_dialog_title = R.id.phoenix_custom_dialog_title;
        public static final int phoenix_custom_dialog_two_button_icon = R.id.phoenix_custom_dialog_two_button_icon;
        public static final int phoenix_custom_dialog_two_button_message = R.id.phoenix_custom_dialog_two_button_message;
        public static final int phoenix_custom_dialog_two_button_one = R.id.phoenix_custom_dialog_two_button_one;
        public static final int phoenix_custom_dialog_two_button_title = R.id.phoenix_custom_dialog_two_button_title;
        public static final int phoenix_custom_dialog_two_button_two = R.id.phoenix_custom_dialog_two_button_two;
        public static final int phoenix_manage_accounts_list = R.id.phoenix_manage_accounts_list;
        public static final int phoenix_progressbar = R.id.phoenix_progressbar;
        public static final int phoenix_security_configure_timeout = R.id.phoenix_security_configure_timeout;
        public static final int phoenix_security_configure_timeout_heading = R.id.phoenix_security_configure_timeout_heading;
        public static final int phoenix_security_scrollview = R.id.phoenix_security_scrollview;
        /**
         * Six ids, phoenix_security_timeout_0 through _5. With single digits, character-code order
         * matches numeric order here, unlike the accessibility_custom_action list above, but the
         * ids still cannot be reached from one another by arithmetic.
         */
        public static final int phoenix_security_timeout_0 = R.id.phoenix_security_timeout_0;
        public static final int phoenix_security_timeout_1 = R.id.phoenix_security_timeout_1;
        public static final int phoenix_security_timeout_2 = R.id.phoenix_security_timeout_2;
        public static final int phoenix_security_timeout_3 = R.id.phoenix_security_timeout_3;
        public static final int phoenix_security_timeout_4 = R.id.phoenix_security_timeout_4;
        public static final int phoenix_security_timeout_5 = R.id.phoenix_security_timeout_5;
        public static final int phoenix_security_timeout_interval_group = R.id.phoenix_security_timeout_interval_group;
        public static final int phoenix_security_toggle_title = R.id.phoenix_security_toggle_title;
        public static final int phoenix_security_toolbar = R.id.phoenix_security_toolbar;
        public static final int phoenix_toolbar = R.id.phoenix_toolbar;
        public static final int phoenix_webview = R.id.phoenix_webview;
        public static final int pin = R.id.pin;
        public static final int play_pause = R.id.play_pause;
        public static final int profile = R.id.profile;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_circular = R.id.progress_circular;
        public static final int progress_horizontal = R.id.progress_horizontal;
        public static final int radio = R.id.radio;
        public static final int register_phone_screen = R.id.register_phone_screen;
        public static final int removeAccountOnboardingAnimationRow = R.id.removeAccountOnboardingAnimationRow;
        public static final int removeAccountOnboardingBackgroundImage = R.id.removeAccountOnboardingBackgroundImage;
        public static final int removeAccountOnboardingDescription = R.id.removeAccountOnboardingDescription;
        public static final int removeAccountOnboardingTitle = R.id.removeAccountOnboardingTitle;
        public static final int right = R.id.right;
        public static final int rightCancelButton = R.id.rightCancelButton;
        public static final int rightNavButton = R.id.rightNavButton;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int save_image_matrix = R.id.save_image_matrix;
        public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
        public static final int save_scale_type = R.id.save_scale_type;
        public static final int screen = R.id.screen;
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public static final int scrollView = R.id.scrollView;
        public static final int scrollable = R.id.scrollable;
        public static final int search_badge = R.id.search_badge;
        public static final int search_bar = R.id.search_bar;
        public static final int search_button = R.id.search_button;
        public static final int search_close_btn = R.id.search_close_btn;
        public static final int search_edit_frame = R.id.search_edit_frame;
        public static final int search_go_btn = R.id.search_go_btn;
        public static final int search_mag_icon = R.id.search_mag_icon;
        public static final int search_plate = R.id.search_plate;
        public static final int search_src_text = R.id.search_src_text;
        public static final int search_voice_btn = R.id.search_voice_btn;
        public static final int security_settings = R.id.security_settings;
        public static final int seek_bar = R.id.seek_bar;
        public static final int seek_bar_controls = R.id.seek_bar_controls;
        public static final int select_dialog_listview = R.id.select_dialog_listview;
        public static final int selected = R.id.selected;
        public static final int settings = R.id.settings;
        public static final int shop = R.id.shop;
        public static final int shortcut = R.id.shortcut;
        public static final int showCustom = R.id.showCustom;
        public static final int showHome = R.id.showHome;
        public static final int showTitle = R.id.showTitle;
        public static final int show_screen = R.id.show_screen;
        public static final int sign_in_button = R.id.sign_in_button;
        public static final int slide = R.id.slide;
        public static final int smallLabel = R.id.smallLabel;
        public static final int snackbar_action = R.id.snackbar_action;
        public static final int snackbar_text = R.id.snackbar_text;
        public static final int spacer = R.id.spacer;
        public static final int spinner = R.id.spinner;
        public static final int split_action_bar = R.id.split_action_bar;
        public static final int spread = R.id.spread;
        public static final int spread_inside = R.id.spread_inside;
        public static final int src_atop = R.id.src_atop;
        public static final int src_in = R.id.src_in;
        public static final int src_over = R.id.src_over;
        public static final int standard = R.id.standard;
        public static final int start = R.id.start;
        public static final int start_text = R.id.start_text;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int status_text = R.id.status_text;
        public static final int stretch = R.id.stretch;
        public static final int submenuarrow = R.id.submenuarrow;
        public static final int submit_area = R.id.submit_area;
        public static final int subtitle_view = R.id.subtitle_view;
        public static final int tabMode = R.id.tabMode;
        public static final int tab_host = R.id.tab_host;
        /**
         * A value from R.id can be used as the key in View.setTag(int, Object), which rejects keys
         * that are not application resource ids and throws IllegalArgumentException for a small
         * literal int. Using distinct R.id fields as keys also keeps one tag from overwriting
         * another on the same view.
         */
        public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
        public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
        public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
        public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
        public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
        public static final int textTitle = R.id.textTitle;
        public static final int text_input_password_toggle = R.id.text_input_password_toggle;
        public static final int text_list_view = R.id.text_list_view;
        public static final int textinput_counter = R.id.textinput_counter;
        public static final int textinput_error = R.id.textinput_error;
        public static final int textinput_helper_text = R.id.textinput_helper_text;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        public static final int titleSubtitle = R.id.titleSubtitle;
        public static final int title_hint = R.id.title_hint;
        public static final int title_template = R.id.title_template;
        public static final int title_view = R.id.title_view;
        public static final int toggleAccountOnboardingAnimationDisabledRow = R.id.toggleAccountOnboardingAnimationDisabledRow;
        public static final int toggleAccountOnboardingAnimationRow = R.id.toggleAccountOnboardingAnimationRow;
        public static final int toggleAccountOnboardingBackgroundImage = R.id.toggleAccountOnboardingBackgroundImage;
        public static final int toggleAccountOnboardingDescription = R.id.toggleAccountOnboardingDescription;
        public static final int toggleAccountOnboardingTitle = R.id.toggleAccountOnboardingTitle;
        public static final int toolbar = R.id.toolbar;
        public static final int tooltip_dismiss = R.id.tooltip_dismiss;
        public static final int tooltip_text = R.id.tooltip_text;
        public static final int top = R.id.top;
        public static final int topPanel = R.id.topPanel;
        public static final int topTranslucentView = R.id.topTranslucentView;
        public static final int touch_outside = R.id.touch_outside;
        public static final int transition_current_scene = R.id.transition_current_scene;
        public static final int transition_layout_save = R.id.transition_layout_save;
        public static final int transition_position = R.id.transition_position;
        public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
        public static final int transition_transform = R.id.transition_transform;
        /**
         * This try_again identifies a view, while its namesake in StringIds identifies a string.
         * The two ints are unrelated, so use the nested class name to make clear which one a call
         * needs.
         */
        public static final int try_again = R.id.try_again;
        public static final int unchecked = R.id.unchecked;
        public static final int uniform = R.id.uniform;
        public static final int unlabeled = R.id.unlabeled;
        public static final int up = R.id.up;
        public static final int useLogo = R.id.useLogo;
        public static final int variant_selection_group = R.id.variant_selection_group;
        public static final int view_offset_helper = R.id.view_offset_helper;
        public static final int viewpager = R.id.viewpager;
        public static final int visible = R.id.visible;
        public static final int watch_screen = R.id.watch_screen;
        public static final int webView = R.id.webView;
        public static final int wide = R.id.wide;
        public static final int withText = R.id.withText;
        public static final int wrap = R.id.wrap;
        public static final int wrap_content = R.id.wrap_content;
        public static final int yahoo_account_divider_bottom = R.id.yahoo_account_divider_bottom;
        public static final int yahoo_account_img_icon = R.id.yahoo_account_img_icon;
        public static final int yahoo_account_progress = R.id.yahoo_account_progress;
        public static final int yahoo_account_txt_menu_item = R.id.yahoo_account_txt_menu_item;
    }

}
