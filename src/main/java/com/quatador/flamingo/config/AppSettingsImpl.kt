/*
 * Answers each setting by reading a ConfigValue, mostly passing the key and the caller's default
 * straight through. A few getters add logic on top. URL getters that use getUrlOrDefault accept
 * only network URLs. The points expiry time is moved from UTC to local time. Interactivity types
 * are built from several flag keys. News categories are split from one comma-separated string. The
 * same ConfigValue is shared with the ShopConfigImpl built at construction. useUpdatedKeys is the
 * only mutable state.
 */
package com.quatador.flamingo.config

import android.text.TextUtils
import android.webkit.URLUtil
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_EXPIRY_TIME_INPUT_FORMAT
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_ACCOUNT_MIN_VALID_TIME
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_APP_REVIEW_PROMPT_DEFER_SECS
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_APP_REVIEW_PROMPT_LOGIN_SECS
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_EOL_BUTTON_TEXT
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_EOL_FEATURE_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_EOL_MORE_DETAILS_URL
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_EOL_TITLE_TEXT
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_FEEDBACK_EMAIL
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_HELP_URL
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INTERACTIVITY_AUGMENTED_REALITY_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INTERACTIVITY_FILTERS_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INTERACTIVITY_QUESTION_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INTERACTIVITY_SHOP_ITEM_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INVITE_FRIENDS_BONUS_MAX_LIMIT
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INVITE_FRIENDS_BONUS_PER_FRIEND
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_INVITE_FRIENDS_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_LAUNCHING_SCREEN
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_NEWS_FEATURE_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_NEWS_TAB_CATEGORIES
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_NOTIFICATIONS_ENABLED
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_ONBOARDING_VIDEO
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_POINTS_EXPIRY_TIME
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_PRIVACY_POLICY
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_PROGRAM_TERMS
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_REWARDS_INFO
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_SETTINGS_FOOTER_TEXT
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_SHARE_FRIENDS
import com.quatador.flamingo.config.AppSettings.Companion.APPCONFIG_KEY_SHARE_FRIENDS_GUEST
import com.yahoo.android.yconfig.ConfigValue
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class AppSettingsImpl (private val appConfig: ConfigValue) : AppSettings {

    private val shopConfig : ShopConfig = ShopConfigImpl(appConfig)

    /**
     * While this is false, which is the initial value, the expiry time is read with
     * getStringWithOverride; setUseUpdatedKeys(true) switches that read to plain getString.
     */
    private var useUpdatedKeys = false

    override fun getShopConfig() = shopConfig

    override fun setUseUpdatedKeys(useUpdatedKeys: Boolean) {
        this.useUpdatedKeys = useUpdatedKeys
    }

    override fun getLaunchingScreen(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_LAUNCHING_SCREEN, defaultValue)

    override fun getOnboardingVideoUuid(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_ONBOARDING_VIDEO, defaultValue)


    /**
     * Unlike getPrivacyPolicyUrl, this goes through getUrlOrDefault, so a configured value that is
     * not an http or https URL falls back to defaultValue.
     */
    override fun getProgramTermsUrl(defaultValue: String) =
        getUrlOrDefault(APPCONFIG_KEY_PROGRAM_TERMS, defaultValue)

    override fun getPrivacyPolicyUrl(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_PRIVACY_POLICY, defaultValue)

    override fun getSettingsFooterText(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_SETTINGS_FOOTER_TEXT, defaultValue)

    override fun getShareWithFriendsText(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_SHARE_FRIENDS, defaultValue)

    override fun getShareWithFriendsGuestText(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_SHARE_FRIENDS_GUEST, defaultValue)

    /**
     * The configured or default string is parsed with the "h:mma" pattern. A string that does not
     * match makes LocalTime.parse throw, and that exception is not caught here. Example: with
     * "11:00PM" and a device zone of UTC-5, the value becomes 23:00 UTC today, which is 18:00
     * local, and the method returns "6:00PM".
     */
    override fun getPointsExpiryTimeLocal(defaultValue: String) : String {
        val pointsExpiryTimeInUTC = if (useUpdatedKeys) {
            appConfig.getString(APPCONFIG_KEY_POINTS_EXPIRY_TIME, defaultValue)
        } else {
            appConfig.getStringWithOverride(APPCONFIG_KEY_POINTS_EXPIRY_TIME, defaultValue)
        }

        val expiryTimeUtc = LocalTime.parse(pointsExpiryTimeInUTC, DateTimeFormatter.ofPattern(APPCONFIG_EXPIRY_TIME_INPUT_FORMAT)) // input format
        val expiryTimeUtcFormatter = DateTimeFormatter.ofPattern(APPCONFIG_EXPIRY_TIME_INPUT_FORMAT) // output format
        val expiryTimeUtcZoneId = ZoneOffset.UTC // zone
        // Today's date is attached so the zone conversion uses the offset in force today, which
        // can differ across daylight-saving changes. If the local result falls on another day,
        // only its time is kept.
        val expiryTimeUtcWithZone =  ZonedDateTime.of(LocalDateTime.of(LocalDate.now(), expiryTimeUtc), expiryTimeUtcZoneId)

        val defaultZoneId = ZoneId.systemDefault()
        // Only the time of day is formatted, so the date shift from the conversion is dropped.
        return expiryTimeUtcFormatter.format(expiryTimeUtcWithZone.withZoneSameInstant(defaultZoneId))
    }

    override fun getHelpUrl(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_HELP_URL, defaultValue)

    override fun getRewardsInfoUrl(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_REWARDS_INFO, defaultValue)

    override fun isInviteFriendsEnabled() =
        appConfig.getBoolean(APPCONFIG_KEY_INVITE_FRIENDS_ENABLED)

    override fun getInviteFriendsBonusPerInvite() : Int =
        appConfig.getInt(APPCONFIG_KEY_INVITE_FRIENDS_BONUS_PER_FRIEND)

    override fun getInviteFriendsBonusMaxLimit() : Int =
        appConfig.getInt(APPCONFIG_KEY_INVITE_FRIENDS_BONUS_MAX_LIMIT)

    override fun getAccountTokenMinValidTime(defaultValue: Int) =
        appConfig.getInt(APPCONFIG_KEY_ACCOUNT_MIN_VALID_TIME, defaultValue)

    override fun getFeedbackEmail() =
        appConfig.getString(APPCONFIG_KEY_FEEDBACK_EMAIL)

    override fun getAppReviewPromptLoginSecs() =
            appConfig.getInt(APPCONFIG_KEY_APP_REVIEW_PROMPT_LOGIN_SECS)

    override fun getAppReviewPromptDeferSecs() =
            appConfig.getInt(APPCONFIG_KEY_APP_REVIEW_PROMPT_DEFER_SECS)

    override fun isNotificationsEnabled(defaultValue: Boolean) =
        appConfig.getBoolean(APPCONFIG_KEY_NOTIFICATIONS_ENABLED, defaultValue)

    override fun isInteractivityFiltersEnabled(defaultValue: Boolean) =
            appConfig.getBoolean(APPCONFIG_KEY_INTERACTIVITY_FILTERS_ENABLED, defaultValue)

    /**
     * The list stays empty unless the filters flag is true. Each sub-flag is read with false as
     * its fallback and adds names in a fixed order. Example: with filters true, question true,
     * shop false and AR true, the result is [POLL, QUIZ, AUGMENTED_REALITY]. The question flag
     * adds both POLL and QUIZ.
     */
    override fun getInteractivityTypes(defaultValue: Boolean): List<String> {
        val types = ArrayList<String>()
        // This passes false as the fallback, so the whole list is gated off unless the config
        // turns the filters on.
        if (isInteractivityFiltersEnabled(false)) {
            if (appConfig.getBoolean(APPCONFIG_KEY_INTERACTIVITY_QUESTION_ENABLED, false)) {
                types.add("POLL")
                types.add("QUIZ")
            }

            if (appConfig.getBoolean(APPCONFIG_KEY_INTERACTIVITY_SHOP_ITEM_ENABLED, false)) {
                types.add("SHOP_CARD")
            }

            if (appConfig.getBoolean(APPCONFIG_KEY_INTERACTIVITY_AUGMENTED_REALITY_ENABLED, false)) {
                types.add("AUGMENTED_REALITY")
            }
        }

        return types
    }

    /**
     * A null or empty config string gives defaultValue. Otherwise each comma-separated piece is
     * trimmed. Example: "news, sports ,finance" gives [news, sports, finance]. Empty pieces are
     * kept, so "a,,b" gives [a, "", b].
     */
    override fun getNewsTabCategories(defaultValue: List<String>): List<String> {
        val newsTabCategories = appConfig.getString(APPCONFIG_KEY_NEWS_TAB_CATEGORIES)
        return if (TextUtils.isEmpty(newsTabCategories)) {
            defaultValue
        } else {
            newsTabCategories.split(",").map { it.trim() }
        }
    }

    override fun isNewsFeatureEnabled(defaultValue: Boolean): Boolean {
        return appConfig.getBoolean(APPCONFIG_KEY_NEWS_FEATURE_ENABLED, defaultValue)
    }

    private fun getUrlOrDefault(key: String, defaultValue: String): String {
        val contentUrl = appConfig.getString(key)
        return if (URLUtil.isNetworkUrl(contentUrl)) contentUrl else defaultValue
    }

    override fun isEolFeatureEnabled(defaultValue: Boolean) =
        appConfig.getBoolean(APPCONFIG_KEY_EOL_FEATURE_ENABLED, false)

    /**
     * This is validated the same way as the program terms URL, through getUrlOrDefault.
     */
    override fun getEolMoreDetailsUrl(defaultValue: String) =
        getUrlOrDefault(APPCONFIG_KEY_EOL_MORE_DETAILS_URL, defaultValue)

    override fun getEolTitleText(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_EOL_TITLE_TEXT, defaultValue)

    override fun getEolButtonText(defaultValue: String) =
        appConfig.getString(APPCONFIG_KEY_EOL_BUTTON_TEXT, defaultValue)
}
