package com.quatador.flamingo.config

import android.text.TextUtils
import android.webkit.URLUtil
import com.yahoo.android.yconfig.a_2
import org.b.a.f_2
import org.b.a.g_2
import org.b.a.h_2
import org.b.a.j
import org.b.a.m
import org.b.a.n

/**
 * Backs every AppSettings getter with a lookup in appConfig under the key constants declared in
 * AppSettings.
 */
class AppSettingsImpl (private val appConfig: a_2) : AppSettings {

    /**
     * Built once per instance and shares the same appConfig, so shop values come from the same
     * source.
     */
    private val shopConfig : ShopConfig = ShopConfigImpl(appConfig)

    private var useUpdatedKeys = false

    override fun getShopConfig() = shopConfig

    override fun setUseUpdatedKeys(useUpdatedKeys: Boolean) {
        this.useUpdatedKeys = true
    }

    override fun getLaunchingScreen(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_LAUNCHING_SCREEN, defaultValue)

    override fun getOnboardingVideoUuid(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_ONBOARDING_VIDEO, defaultValue)


    override fun getProgramTermsUrl(defaultValue: String) =
        getUrlOrDefault(APPCONFIG_KEY_PROGRAM_TERMS, defaultValue)

    override fun getPrivacyPolicyUrl(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_PRIVACY_POLICY, defaultValue)

    override fun getSettingsFooterText(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_SETTINGS_FOOTER_TEXT, defaultValue)

    override fun getShareWithFriendsText(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_SHARE_FRIENDS, defaultValue)

    override fun getShareWithFriendsGuestText(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_SHARE_FRIENDS_GUEST, defaultValue)

    override fun getPointsExpiryTimeLocal(defaultValue: String) : String {
        // useUpdatedKeys picks which lookup is called. The key and the fallback are the same in
        // both branches.
        val pointsExpiryTimeInUTC = if (useUpdatedKeys) {
            appConfig.a(APPCONFIG_KEY_POINTS_EXPIRY_TIME, defaultValue)
        } else {
            appConfig.b(APPCONFIG_KEY_POINTS_EXPIRY_TIME, defaultValue)
        }

        // The same pattern is used to read the stored value and to format the result, so the
        // returned string keeps the h:mma shape.
        val expiryTimeUtc = h_2.a(pointsExpiryTimeInUTC, org.b.a.b.b_2.a(APPCONFIG_EXPIRY_TIME_INPUT_FORMAT)) // input format
        val expiryTimeUtcFormatter = org.b.a.b.b_2.a(APPCONFIG_EXPIRY_TIME_INPUT_FORMAT) // output format
        val expiryTimeUtcZoneId = n.d // zone
        val expiryTimeUtcWithZone =  j.a(g_2.a(f_2.a(), expiryTimeUtc), expiryTimeUtcZoneId)

        val defaultZoneId = m.a()
        return expiryTimeUtcFormatter.a(expiryTimeUtcWithZone.a(defaultZoneId))
    }

    override fun getHelpUrl(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_HELP_URL, defaultValue)

    override fun getRewardsInfoUrl(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_REWARDS_INFO, defaultValue)

    override fun isInviteFriendsEnabled() =
        appConfig.b(APPCONFIG_KEY_INVITE_FRIENDS_ENABLED)

    override fun getInviteFriendsBonusPerInvite() : Int =
        appConfig.d(APPCONFIG_KEY_INVITE_FRIENDS_BONUS_PER_FRIEND)

    override fun getInviteFriendsBonusMaxLimit() : Int =
        appConfig.d(APPCONFIG_KEY_INVITE_FRIENDS_BONUS_MAX_LIMIT)

    override fun getAccountTokenMinValidTime(defaultValue: Int) =
        appConfig.a(APPCONFIG_KEY_ACCOUNT_MIN_VALID_TIME, 600)

    override fun getFeedbackEmail() =
        appConfig.a(APPCONFIG_KEY_FEEDBACK_EMAIL)

    override fun getAppReviewPromptLoginSecs() =
            appConfig.d(APPCONFIG_KEY_APP_REVIEW_PROMPT_LOGIN_SECS)

    override fun getAppReviewPromptDeferSecs() =
            appConfig.d(APPCONFIG_KEY_APP_REVIEW_PROMPT_DEFER_SECS)

    override fun isNotificationsEnabled(defaultValue: Boolean) =
        appConfig.a(APPCONFIG_KEY_NOTIFICATIONS_ENABLED, true)

    override fun isInteractivityFiltersEnabled(defaultValue: Boolean) =
            appConfig.a(APPCONFIG_KEY_INTERACTIVITY_FILTERS_ENABLED, defaultValue)

    /**
     * Builds a new list on each call. It stays empty unless the filters flag is on. The order is
     * always question types, then shop card, then AR.
     */
    override fun getInteractivityTypes(defaultValue: Boolean): List<String> {
        val types = ArrayList<String>()
        // An unset filters flag counts as off.
        if (isInteractivityFiltersEnabled(false)) {
            // One question flag enables two types, POLL and QUIZ.
            if (appConfig.a(APPCONFIG_KEY_INTERACTIVITY_QUESTION_ENABLED, false)) {
                types.add("POLL")
                types.add("QUIZ")
            }

            if (appConfig.a(APPCONFIG_KEY_INTERACTIVITY_SHOP_ITEM_ENABLED, false)) {
                types.add("SHOP_CARD")
            }

            if (appConfig.a(APPCONFIG_KEY_INTERACTIVITY_AUGMENTED_REALITY_ENABLED, false)) {
                types.add("AUGMENTED_REALITY")
            }
        }

        return types
    }

    override fun getNewsTabCategories(defaultValue: List<String>): List<String> {
        val newsTabCategories = appConfig.a(APPCONFIG_KEY_NEWS_TAB_CATEGORIES)
        // A null or empty value falls back to defaultValue.
        return if (TextUtils.isEmpty(newsTabCategories)) {
            defaultValue
        } else {
            // Splits on commas and trims the spaces around each entry: "a, b ,c" gives [a, b, c].
            // A trailing comma leaves an empty last entry: "a," gives [a, ""].
            newsTabCategories.split(",").map { it.trim() }
        }
    }

    override fun isNewsFeatureEnabled(defaultValue: Boolean): Boolean {
        return appConfig.a(APPCONFIG_KEY_NEWS_FEATURE_ENABLED, true)
    }

    private fun getUrlOrDefault(key: String, defaultValue: String): String {
        val contentUrl = appConfig.a(key)
        return if (URLUtil.isNetworkUrl(contentUrl)) contentUrl else defaultValue
    }

    override fun isEolFeatureEnabled(defaultValue: Boolean) =
        appConfig.a(APPCONFIG_KEY_EOL_FEATURE_ENABLED, false)

    override fun getEolMoreDetailsUrl(defaultValue: String) =
        getUrlOrDefault(APPCONFIG_KEY_EOL_MORE_DETAILS_URL, defaultValue)

    override fun getEolTitleText(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_EOL_TITLE_TEXT, defaultValue)

    override fun getEolButtonText(defaultValue: String) =
        appConfig.a(APPCONFIG_KEY_EOL_BUTTON_TEXT, defaultValue)
}
