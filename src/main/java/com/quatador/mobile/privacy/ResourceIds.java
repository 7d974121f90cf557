/*
 * Holds integer constants grouped under Strings for code that refers to them by name. All values
 * are fixed literals except privacy_dashboard_namespace, which is assigned in a static
 * initializer.
 */
package com.quatador.mobile.privacy;

public final class ResourceIds {

    public static final class Strings {

        /**
         * A blank final set in the static block is not a compile-time constant, so code reading it
         * loads the field at run time, while the literal-valued constants here are inlined into
         * the classes that use them when those classes are compiled.
         */
        public static final int privacy_dashboard_namespace;

        /**
         * Changing one of these literals reaches other classes only after they are recompiled,
         * since they hold inlined copies.
         */
        public static final int privacy_dashboard = 2131886665;

        public static final int do_not_sell_my_personal_info_link = 2131886360;

        public static final int status_bar_notification_info_overflow = 2131886750;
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

        static {
            // Runs once when Strings is initialized on first active use, before any reader can see
            // the field.
            privacy_dashboard_namespace = 2131886666;
        }
    }
}
