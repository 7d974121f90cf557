/*
 * Copies the article screens' Android resource ids from the generated R class into nested holder
 * classes, one per resource kind: colors, dimensions, view ids, layouts, plurals and strings. Each
 * field holds the same int as the R entry of the same name. A caller can therefore pass
 * AppResources.LayoutIds.dp_art_main_article_view anywhere R.layout.dp_art_main_article_view would
 * go. The values are ids, not the resources themselves. They are turned into colors, sizes, views
 * or text through a Context's Resources or a LayoutInflater when they are used.
 */
package com.quatador.doubleplay.article;

/**
 * The article resources, by kind, as the generated R class holds them.
 */
public final class AppResources {
    /**
     * Private, so the outer holder is never instantiated; callers only read its nested classes.
     */
    private AppResources() {}

    public static final class ColorIds {
        /**
         * A color id, not an ARGB value: resolve it with ContextCompat.getColor or
         * Resources.getColor before drawing with it.
         */
        public static final int black = R.color.black;
    }

    /**
     * Dimension ids, resolved with Resources.getDimensionPixelSize or getDimension so the size
     * follows the device density.
     */
    public static final class DimenIds {
        public static final int dpsdk_floating_footer_height = R.dimen.dpsdk_floating_footer_height;
        public static final int dpsdk_related_stories_bottom_padding = R.dimen.dpsdk_related_stories_bottom_padding;
        public static final int dpsdk_related_story_item_top_bottom_padding = R.dimen.dpsdk_related_story_item_top_bottom_padding;
        public static final int header_view_left_right_padding = R.dimen.header_view_left_right_padding;
    }

    /**
     * View ids, passed to findViewById on a view inflated from a layout that declares them.
     */
    public static final class Id {
        public static final int articleRecyclerView = R.id.articleRecyclerView;
        public static final int article_floating_footer = R.id.article_floating_footer;
        public static final int dp_art_ff_comments_container = R.id.dp_art_ff_comments_container;
        public static final int dp_art_ff_img_share = R.id.dp_art_ff_img_share;
        public static final int dp_art_ff_txt_comments = R.id.dp_art_ff_txt_comments;
        public static final int dp_art_rs_container = R.id.dp_art_rs_container;
        public static final int dp_art_rs_item_provider = R.id.dp_art_rs_item_provider;
        public static final int dp_art_rs_item_provider_logo = R.id.dp_art_rs_item_provider_logo;
        public static final int dp_art_rs_item_relative_published_time = R.id.dp_art_rs_item_relative_published_time;
        public static final int dp_art_rs_item_share = R.id.dp_art_rs_item_share;
        public static final int dp_art_rs_item_thumbnail = R.id.dp_art_rs_item_thumbnail;
        public static final int dp_art_rs_item_title = R.id.dp_art_rs_item_title;
        public static final int dp_art_rs_pb_loading = R.id.dp_art_rs_pb_loading;
        public static final int dp_art_rs_txt_more_stories = R.id.dp_art_rs_txt_more_stories;
        public static final int dp_art_sm_ad_container = R.id.dp_art_sm_ad_container;
        public static final int dp_art_webview_summary = R.id.dp_art_webview_summary;
        public static final int dp_art_webview_txt_more_external_article = R.id.dp_art_webview_txt_more_external_article;
        public static final int pbLoader = R.id.pbLoader;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView.
     */
    public static final class LayoutIds {
        public static final int dp_art_article_body = R.layout.dp_art_article_body;
        public static final int dp_art_article_body_external = R.layout.dp_art_article_body_external;
        public static final int dp_art_article_floating_footer = R.layout.dp_art_article_floating_footer;
        public static final int dp_art_article_header = R.layout.dp_art_article_header;
        public static final int dp_art_article_image = R.layout.dp_art_article_image;
        public static final int dp_art_article_related_stories = R.layout.dp_art_article_related_stories;
        public static final int dp_art_article_related_story_item = R.layout.dp_art_article_related_story_item;
        public static final int dp_art_article_sponsored_moments = R.layout.dp_art_article_sponsored_moments;
        public static final int dp_art_main_article_view = R.layout.dp_art_main_article_view;
        public static final int dp_article_footer = R.layout.dp_article_footer;
    }

    /**
     * Plural ids, resolved with Resources.getQuantityString, which picks the grammatical form for
     * the count it is given, for example one comment versus several.
     */
    public static final class PluralIds {
        public static final int dpsdk_comment_count = R.plurals.dpsdk_comment_count;
        public static final int dpsdk_number_of_reactions = R.plurals.dpsdk_number_of_reactions;
    }

    /**
     * String ids, resolved with Context.getString.
     */
    public static final class StringIds {
        public static final int dpsdk_default_email = R.string.dpsdk_default_email;
        public static final int dpsdk_email_client_absent = R.string.dpsdk_email_client_absent;
        public static final int dpsdk_first_to_comment = R.string.dpsdk_first_to_comment;
        public static final int dpsdk_invalid_email = R.string.dpsdk_invalid_email;
        public static final int dpsdk_view_comments = R.string.dpsdk_view_comments;
    }
}
