/*
 * Holds compile-time integer identifiers for boolean resources in a nested holder class; nothing
 * here computes, reads or checks these values.
 */
package com.quatador.mobile.analytics;

public final class SnoopyResources {

    /*
    Bool
     */
    public static final class BoolResources {
        public static final int abc_action_bar_embed_tabs = 2131034120;
        public static final int abc_allow_stacked_button_bar = 2131034121;
        public static final int abc_config_actionMenuItemAllCaps = 2131034122;
        public static final int ENABLE_CIPHER = 2131034114;
        public static final int ENABLE_TELEMETRY = 2131034117;
        public static final int FILE_LOGGING_ENABLED = 2131034118;
    }
}
