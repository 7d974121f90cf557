/*
 * Declares the contract for reading app settings from remote configuration, plus the config key
 * names and the time pattern used for them. Most getters take a caller-supplied default that
 * AppSettingsImpl passes to the config lookup along with the key. A few getters take no default,
 * so their result depends only on what the config store returns. setUseUpdatedKeys is the only
 * setter; it changes how later reads of the points expiry time are done. ShopConfig is exposed as
 * a separate object, so shop keys stay under their own prefix.
 */
package com.quatador.flamingo.config

interface AppSettings {
    fun getShopConfig(): ShopConfig

    /**
     * In AppSettingsImpl this flag only changes getPointsExpiryTimeLocal, so it has to be set
     * before that getter is called to take effect.
     */
    fun setUseUpdatedKeys(useUpdatedKeys: Boolean)

    fun getLaunchingScreen(defaultValue: String): String

    fun getOnboardingVideoUuid(defaultValue: String = "92ca2fc1-26c7-3ceb-93e4-c62473105a32"): String

    fun getProgramTermsUrl(defaultValue: String): String

    fun getPrivacyPolicyUrl(defaultValue: String): String

    fun getSettingsFooterText(defaultValue: String): String

    fun getShareWithFriendsText(defaultValue: String): String

    fun getShareWithFriendsGuestText(defaultValue: String): String

    /**
     * The result is a time of day in the APPCONFIG_EXPIRY_TIME_INPUT_FORMAT pattern, converted
     * from UTC to the device's zone. The default must use that pattern too, because it is parsed
     * the same way.
     */
    fun getPointsExpiryTimeLocal(defaultValue: String): String

    fun getHelpUrl(defaultValue: String): String

    fun getRewardsInfoUrl(defaultValue: String): String

    /**
     * This and the two bonus getters have no default parameter, so an absent key yields whatever
     * the config library returns on its own.
     */
    fun isInviteFriendsEnabled(): Boolean

    fun getInviteFriendsBonusPerInvite(): Int

    fun getInviteFriendsBonusMaxLimit(): Int

    fun getAccountTokenMinValidTime(defaultValue: Int): Int

    fun getFeedbackEmail(): String

    fun getAppReviewPromptLoginSecs(): Int

    fun getAppReviewPromptDeferSecs(): Int

    fun isNotificationsEnabled(defaultValue: Boolean): Boolean

    fun isInteractivityFiltersEnabled(defaultValue: Boolean): Boolean

    fun getInteractivityTypes(defaultValue: Boolean): List<String>

    fun getNewsTabCategories(defaultValue: List<String>): List<String>

    fun isNewsFeatureEnabled(defaultValue: Boolean): Boolean

    fun isEolFeatureEnabled(defaultValue: Boolean): Boolean

    fun getEolMoreDetailsUrl(defaultValue: String): String

    fun getEolTitleText(defaultValue: String): String

    fun getEolButtonText(defaultValue: String): String

    companion object {
        const val APPCONFIG_KEY_LAUNCHING_SCREEN = "launching_screen"
        const val APPCONFIG_KEY_ONBOARDING_VIDEO = "onboarding_video_uuid"
        const val APPCONFIG_KEY_PROGRAM_TERMS = "program_terms_url"
        const val APPCONFIG_KEY_PRIVACY_POLICY = "privacy_policy_url"
        const val APPCONFIG_KEY_SETTINGS_FOOTER_TEXT = "settings_footer_text"
        const val APPCONFIG_KEY_SHARE_FRIENDS = "share_with_friends_text"
        const val APPCONFIG_KEY_SHARE_FRIENDS_GUEST = "share_with_friends_guest_text"
        const val APPCONFIG_KEY_POINTS_EXPIRY_TIME = "welcome_text_points_expiry_time"
        /**
         * One pattern serves both for parsing the configured UTC time and for formatting the local
         * result, for example "9:30PM".
         */
        const val APPCONFIG_EXPIRY_TIME_INPUT_FORMAT = "h:mma"
        const val APPCONFIG_KEY_HELP_URL = "help_url"
        const val APPCONFIG_KEY_REWARDS_INFO = "rewards_info_url"
        const val APPCONFIG_KEY_INVITE_FRIENDS_ENABLED = "invite_friends_enabled_v1"
        const val APPCONFIG_KEY_INVITE_FRIENDS_BONUS_PER_FRIEND = "invite_friends_bonus_per_invite"
        const val APPCONFIG_KEY_INVITE_FRIENDS_BONUS_MAX_LIMIT = "invite_friends_bonus_max_limit"
        const val APPCONFIG_KEY_ACCOUNT_MIN_VALID_TIME = "account_token_min_valid_time"
        const val APPCONFIG_KEY_FEEDBACK_EMAIL = "feedback_email"
        const val APPCONFIG_KEY_APP_REVIEW_PROMPT_LOGIN_SECS = "app_review_prompt_login_secs"
        const val APPCONFIG_KEY_APP_REVIEW_PROMPT_DEFER_SECS = "app_review_prompt_defer_secs"
        const val APPCONFIG_KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val APPCONFIG_KEY_INTERACTIVITY_FILTERS_ENABLED = "interactivity_filters_enabled"
        /**
         * These three keys have no getter of their own; getInteractivityTypes reads them to decide
         * which type names to return.
         */
        const val APPCONFIG_KEY_INTERACTIVITY_QUESTION_ENABLED = "interactivity_question_enabled"
        const val APPCONFIG_KEY_INTERACTIVITY_SHOP_ITEM_ENABLED = "interactivity_shop_card_enabled"
        const val APPCONFIG_KEY_INTERACTIVITY_AUGMENTED_REALITY_ENABLED = "interactivity_ar_card_enabled"
        const val APPCONFIG_KEY_NEWS_TAB_CATEGORIES = "news_tab_categories"
        const val APPCONFIG_KEY_NEWS_FEATURE_ENABLED = "news_feature_enabled"
        const val APPCONFIG_KEY_EOL_FEATURE_ENABLED = "eol_feature_enabled"
        const val APPCONFIG_KEY_EOL_MORE_DETAILS_URL = "eol_more_details_url"
        const val APPCONFIG_KEY_EOL_TITLE_TEXT = "eol_title_text"
        const val APPCONFIG_KEY_EOL_BUTTON_TEXT = "eol_button_text"
    }
}
