/*
 * Holds string ids as compile-time int constants in one nested class, covering toolbar, search and
 * menu labels plus accessibility labels for common controls. Because each field is a static final
 * int with a literal value, the compiler inlines it into callers, so an edit takes effect only
 * after those callers are recompiled. There is no state and no method; the outer class is only a
 * namespace.
 */
package com.quatador.flamingo.common.resources;

public final class FlamingoResourceIds {

    /**
     * Entries run in ascending value order; the abc_ block, search_menu_title and
     * status_bar_notification_info_overflow use the same literals as the like-named fields in
     * DoublePlayResourceIds.StringIds, so editing one copy alone makes the same name mean
     * different values depending on which class a caller reads.
     */
    public static final class FlamingoStringIds {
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
         * Eight accessibility labels with consecutive values, from common_accessibility_back at
         * 2131886303 up to the logo label at 2131886310.
         */
        public static final int common_accessibility_back = 2131886303;
        public static final int common_accessibility_close = 2131886304;
        public static final int common_accessibility_fastforward = 2131886305;
        public static final int common_accessibility_gift_card = 2131886306;
        public static final int common_accessibility_rewind = 2131886307;
        public static final int common_accessibility_share = 2131886308;
        public static final int common_accessibility_skip = 2131886309;
        public static final int common_accessibility_yahoo_play_logo = 2131886310;
        /**
         * These two are not adjacent: 2131886700 and 2131886750 are fifty apart, so neither can be
         * inferred from its neighbours.
         */
        public static final int search_menu_title = 2131886700;
        public static final int status_bar_notification_info_overflow = 2131886750;
    }
}
