/*
 * Gathers resource ids used by the stream and ad views, grouped by resource kind in nested
 * classes. Each field is a static final int copied from the matching R field, so either name works
 * wherever an id is expected. A resource renamed or removed in R fails to compile here.
 */
package com.quatador.doubleplay;

/**
 * The stream and ads resources, by kind, as the generated R class holds them.
 */
public final class AppResources {
    /**
     * Private, so the class is never instantiated; the nested classes hold all the fields.
     */
    private AppResources() {}

    /**
     * Array resource ids. Resources.getStringArray or getIntArray resolves one to its items at
     * runtime.
     */
    public static final class ArrayResources {
        public static final int double_play_ad_feedback_option_values = R.array.double_play_ad_feedback_option_values;
        public static final int dpsdk_ad_feedback_options = R.array.dpsdk_ad_feedback_options;
    }

    /**
     * Color resource ids, not ARGB values. Pass one to ContextCompat.getColor or
     * Resources.getColor before setting it on a view; otherwise the id number itself is used as
     * the color.
     */
    public static final class Colors {
        public static final int article_view_text = R.color.article_view_text;
        public static final int dp_ad_feedback_rg_text_color = R.color.dp_ad_feedback_rg_text_color;
    }

    /**
     * Dimension resource ids. Resources.getDimensionPixelSize turns one into pixels for the
     * current screen density, so the same id yields different numbers on different devices.
     */
    public static final class Dimens {
        public static final int card_margin_left = R.dimen.card_margin_left;
        public static final int card_margin_right = R.dimen.card_margin_right;
        public static final int carousel_ad_card_margin_left_right = R.dimen.carousel_ad_card_margin_left_right;
        public static final int double_play_ad_feedback_option_padding = R.dimen.double_play_ad_feedback_option_padding;
    }

    /**
     * Drawable resource ids for ImageView.setImageResource, View.setBackgroundResource or
     * ContextCompat.getDrawable.
     */
    public static final class Drawables {
        public static final int double_play_ad_btn_c2c_install = R.drawable.double_play_ad_btn_c2c_install;
        public static final int double_play_ad_btn_install = R.drawable.double_play_ad_btn_install;
        public static final int double_play_ad_feedback_more = R.drawable.double_play_ad_feedback_more;
        public static final int double_play_ad_hide = R.drawable.double_play_ad_hide;
        public static final int double_play_ad_info_popup = R.drawable.double_play_ad_info_popup;
        public static final int double_play_ad_radio_button = R.drawable.double_play_ad_radio_button;
        public static final int double_play_ad_submit_disabled = R.drawable.double_play_ad_submit_disabled;
        public static final int double_play_down_arrow = R.drawable.double_play_down_arrow;
        public static final int dpsdk_ic_connection_error = R.drawable.dpsdk_ic_connection_error;
    }

    /**
     * Font resource id; ResourcesCompat.getFont loads it as a Typeface.
     */
    public static final class Fonts {
        public static final int yahoo_sans_regular = R.font.yahoo_sans_regular;
    }

    /**
     * View ids for findViewById and similar lookups. An id means something only inside a view tree
     * whose layout assigns it, and findViewById returns null when the searched tree has no view
     * with that id.
     */
    public static final class IdResources {
        public static final int article_fragment_container = R.id.article_fragment_container;
        public static final int double_play_ad_feedback_actions_info = R.id.double_play_ad_feedback_actions_info;
        public static final int double_play_ad_feedback_group = R.id.double_play_ad_feedback_group;
        public static final int double_play_ad_feedback_hide_image = R.id.double_play_ad_feedback_hide_image;
        public static final int double_play_ad_feedback_hide_text_view = R.id.double_play_ad_feedback_hide_text_view;
        public static final int double_play_ad_feedback_hide_wrapper = R.id.double_play_ad_feedback_hide_wrapper;
        public static final int double_play_ad_feedback_more = R.id.double_play_ad_feedback_more;
        public static final int double_play_ad_feedback_peak = R.id.double_play_ad_feedback_peak;
        public static final int double_play_ad_feedback_policy_image = R.id.double_play_ad_feedback_policy_image;
        public static final int double_play_ad_feedback_policy_wrapper = R.id.double_play_ad_feedback_policy_wrapper;
        public static final int double_play_ad_feedback_submit = R.id.double_play_ad_feedback_submit;
        public static final int double_play_ad_feedback_subtitle = R.id.double_play_ad_feedback_subtitle;
        public static final int double_play_ad_feedback_title = R.id.double_play_ad_feedback_title;
        public static final int double_play_ad_feedback_wrapper = R.id.double_play_ad_feedback_wrapper;
        public static final int double_play_feedback_policy_text_view = R.id.double_play_feedback_policy_text_view;
        public static final int dp_ad_app_downloads = R.id.dp_ad_app_downloads;
        public static final int dp_ad_app_icon = R.id.dp_ad_app_icon;
        public static final int dp_ad_app_name = R.id.dp_ad_app_name;
        public static final int dp_ad_app_rating_bar = R.id.dp_ad_app_rating_bar;
        public static final int dp_ad_asset_container = R.id.dp_ad_asset_container;
        public static final int dp_ad_category = R.id.dp_ad_category;
        public static final int dp_ad_container = R.id.dp_ad_container;
        public static final int dp_ad_cpc_cta = R.id.dp_ad_cpc_cta;
        public static final int dp_ad_cpc_wrapper = R.id.dp_ad_cpc_wrapper;
        public static final int dp_ad_cpi_cta = R.id.dp_ad_cpi_cta;
        public static final int dp_ad_cpi_wrapper = R.id.dp_ad_cpi_wrapper;
        public static final int dp_ad_feedback_icon = R.id.dp_ad_feedback_icon;
        public static final int dp_ad_image = R.id.dp_ad_image;
        public static final int dp_ad_sponsor_name = R.id.dp_ad_sponsor_name;
        public static final int dp_ad_sponsored_icon = R.id.dp_ad_sponsored_icon;
        public static final int dp_ad_sponsored_text = R.id.dp_ad_sponsored_text;
        public static final int dp_ad_summary = R.id.dp_ad_summary;
        public static final int dp_ad_title = R.id.dp_ad_title;
        public static final int dp_ad_video_container = R.id.dp_ad_video_container;
    }

    /**
     * Layout resource ids for LayoutInflater.inflate or setContentView; inflating one creates the
     * views whose ids are listed above.
     */
    public static final class LayoutResources {
        public static final int dp_activity_article = R.layout.dp_activity_article;
        public static final int dp_ad_feedback_action_popup = R.layout.dp_ad_feedback_action_popup;
        public static final int dp_ad_feedback_popup = R.layout.dp_ad_feedback_popup;
        public static final int dp_carousel_ad_card = R.layout.dp_carousel_ad_card;
        public static final int dp_carousel_ads_card = R.layout.dp_carousel_ads_card;
        public static final int dp_content_gallery_card = R.layout.dp_content_gallery_card;
        public static final int dp_content_thumb_card_new = R.layout.dp_content_thumb_card_new;
        public static final int dp_horizontal_progress_bar_card = R.layout.dp_horizontal_progress_bar_card;
        public static final int dp_progress_bar_card = R.layout.dp_progress_bar_card;
        public static final int dp_stream_ad_card = R.layout.dp_stream_ad_card;
    }

    /**
     * String resource ids. Resources.getString resolves one for the current locale, and
     * getString(id, args) fills in format arguments where the string has placeholders.
     */
    public static final class Strings {
        public static final int dpsdk_ad_app_download_count_format = R.string.dpsdk_ad_app_download_count_format;
        public static final int dpsdk_ad_install_now = R.string.dpsdk_ad_install_now;
        public static final int dpsdk_ad_learn_more = R.string.dpsdk_ad_learn_more;
        public static final int dpsdk_ad_sponsored = R.string.dpsdk_ad_sponsored;
        public static final int dpsdk_ad_video_error = R.string.dpsdk_ad_video_error;
        public static final int dpsdk_ad_video_replay = R.string.dpsdk_ad_video_replay;
        public static final int dpsdk_connection_error = R.string.dpsdk_connection_error;
        public static final int dpsdk_content_error = R.string.dpsdk_content_error;
    }
}
