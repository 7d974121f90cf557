/*
 * Resolves a language-region tag such as "fr-FR" for the device and checks it against the
 * supported locales read from resources. English tags for the regions in arabicRegions are
 * accepted as well. The constructor fills the companion's supported list, set and region map, so
 * that state is shared by every instance and rebuilt on each construction. It then picks a tag
 * from the device default locale or, when useRegionFallback is on, from the region map.
 * getLocaleTag returns the stored tag, tries again to resolve one while it is blank and otherwise
 * answers "en-US". getMappedLocale turns that tag into its alias.
 */
package com.quatador.doubleplay.config

import android.content.Context
import com.quatador.doubleplay.data.Resources2
import com.quatador.doubleplay.util.CommonUtils
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages localization and locale-specific settings.
 *
 * This class resolves the locale tag in use, maps it to its alias where one exists,
 * checks for locale support, and manages locale-related listeners.
 *
 * @property context The application context used for accessing resources
 * @property useRegionFallback Determines if fallback to default region should be used
 */
class LocaleManager(private val context: Context, private var useRegionFallback: Boolean) {

    private var locale: Locale? = null
    private val localeListeners = CopyOnWriteArrayList<LocaleChangeListener>()
    private var localeTag: String? = null

    interface LocaleChangeListener

    init {
        val resources = context.resources
        // Falls back to en_US only when resources or their configuration are missing. getLocaleTag
        // later checks this value for null and reads its language and country.
        locale = if (resources != null && resources.configuration != null) resources.configuration.locale else Locale("en", "US")
        supportedLocales = if (resources != null) resources.getStringArray(Resources2.ArrayIds.supported_locales) else arrayOf("")
        supportedLocales?.let { supportedLocaleSet = Collections.unmodifiableSet(HashSet(listOf(*it))) }
        // Must run after the set is filled. It maps each region to a supported tag and then each
        // listed region to "en-<region>", so a listed region always resolves to English. When two
        // supported tags share a region, the later one in the array wins.
        localeRegionMap = buildAliasMap()

        // Example: for an unsupported device locale de-AT with fallback on, region "AT" is looked
        // up in the map and, if missing there, gives "en-US". A device locale en-AE passes the
        // English rule, so applyDeviceLocale stores "en-AE" and getLocaleTag returns it.
        val deviceLocale = if (isDeviceLocaleSupported()) {
            applyDeviceLocale()
            getLocaleTag()
        } else if (useRegionFallback) {
            val region = Locale.getDefault().country
            localeRegionMap?.get(region) ?: "en-US"
        } else {
            "en-US"
        }

        if (locale != null) {
            // A chosen tag is stored only when it is in the supported set or is an English tag for
            // a listed region. Otherwise localeTag stays null and getLocaleTag tries to resolve it
            // later.
            if (supportedLocaleSet != null && supportedLocaleSet!!.contains(deviceLocale)) {
                this.localeTag = deviceLocale
                notifyLocaleListeners()
            } else if (isEnglishArabicRegion(deviceLocale)) {
                val region: String = extractRegion(deviceLocale)
                this.localeTag = joinLocale("en", region)
                notifyLocaleListeners()
            }
        } else {
            throw IllegalStateException("LocaleManager must be initialized before setting locale")
        }
    }

    fun getLocaleTag(): String {
        if (locale == null) {
            throw IllegalStateException("LocaleManager must be initialized before getting locale")
        }

        // A blank tag triggers another attempt: first the current default locale, then the locale
        // captured at construction. If neither is supported, the tag stays unset and "en-US" is
        // returned without being stored.
        if (CommonUtils.isBlank(this.localeTag)) {
            if (isDeviceLocaleSupported()) {
                applyDeviceLocale()
            } else {
                val language = locale!!.language
                val country = locale!!.country
                val supString = joinLocale(language, country)
                if (supportedLocaleSet != null && supportedLocaleSet!!.contains(supString)) {
                    localeTag = supString
                }
            }
        }
        return localeTag ?: "en-US"
    }

    /**
     * Returns the locale tag, mapped to its alias where one exists.
     */
    fun getMappedLocale(): String {
        // Example: tag "zh-TW" returns "zh-Hant-TW", while "en-US", which has no alias, is
        // returned unchanged.
        val aliases = localeAliases
        val shortLocaleName = getLocaleTag()
        return aliases[shortLocaleName] ?: shortLocaleName
    }

    private fun isDeviceLocaleSupported(): Boolean {
        // A blank country or language, as in a language-only default locale, counts as
        // unsupported.
        return isLocaleSupported(Locale.getDefault().country, Locale.getDefault().language)
    }

    private fun applyDeviceLocale() {
        val defaultLocale = Locale.getDefault()
        val shortLocaleName = joinLocale(defaultLocale.language, defaultLocale.country)
        // Relies on the set built in the constructor. An unsupported tag that is not English for a
        // listed region leaves localeTag untouched.
        if (supportedLocaleSet!!.contains(shortLocaleName)) {
            this.localeTag = shortLocaleName
        } else if (isEnglishArabicRegion(shortLocaleName)) {
            val region: String = extractRegion(shortLocaleName)
            this.localeTag = joinLocale("en", region)
        }
    }

    private fun notifyLocaleListeners() {
        if (localeListeners.isEmpty()) {
            return
        }

        // Listeners are iterated but nothing is called on them.
        for (listener in localeListeners) {
        }
    }

    /**
     * Fixed alias table read only by getMappedLocale. Keys are tags as resolved here, and values
     * are the tags handed out instead.
     */
    private class LocaleAliasMap : HashMap<String, String>() {
        init {
            put("zh-TW", "zh-Hant-TW")
            put("zh-HK", "zh-Hant-HK")
            put("in-ID", "id-ID")
        }
    }

    companion object {

        /**
         * The supported locales in the format [language]-[region].
         */
        private var supportedLocales: Array<String>? = null
        /**
         * Written by every constructor, so the resources of the most recently created
         * LocaleManager decide what all instances see.
         */
        private var localeRegionMap: Map<String, String>? = null
        private var supportedLocaleSet: Set<String>? = null
        private val localeAliases = LocaleAliasMap()

        /**
         * List of regions that should be considered for English.
         */
        val arabicRegions = arrayOf(
                "AE",
                "BH",
                "DZ",
                "EG",
                "JO",
                "KW",
                "LB",
                "LY",
                "MA",
                "OM",
                "PS",
                "QA",
                "SA",
                "SD",
                "SY",
                "TN",
                "YE"
        )

        /**
         * Checks if the locale is supported by current sdk
         *
         * @param region Country, example US
         * @param language English, example en
         * @return true if locale is supported
         */
        private fun isLocaleSupported(region: String, language: String): Boolean {
            if (CommonUtils.isBlank(region) || CommonUtils.isBlank(language)) {
                return false
            }
            return supportedLocaleSet!!.contains(joinLocale(language, region)) || isEnglishArabicRegion(joinLocale(language, region))
        }

        private fun buildAliasMap(): Map<String, String> {
            val localeRegionMap = HashMap<String, String>()
            for (supportedLocale in supportedLocales!!) {
                localeRegionMap[extractRegion(supportedLocale)] = supportedLocale
            }
            for (region in arabicRegions) {
                localeRegionMap[region] = joinLocale("en", region)
            }
            return Collections.unmodifiableMap(localeRegionMap)
        }

        fun extractRegion(locale: String): String {
            if (CommonUtils.isNotBlank(locale)) {
                // Takes the text after the first hyphen, so "en-GB" gives "GB". With no hyphen,
                // indexOf returns -1 and the whole string comes back, so "fr" gives "fr". Blank
                // input gives "US".
                val region = locale.substring(locale.indexOf("-") + 1)
                if (CommonUtils.isNotBlank(region)) {
                    return region
                }
            }
            return "US"
        }

        private fun extractLanguage(locale: String): String {
            if (CommonUtils.isNotBlank(locale)) {
                // Takes the text before the first hyphen, so "en-GB" gives "en". The input needs a
                // hyphen: with none, the end index is -1 and substring throws.
                val region = locale.substring(0, locale.indexOf("-"))
                if (CommonUtils.isNotBlank(region)) {
                    return region
                }
            }
            return "en"
        }

        fun isEnglishArabicRegion(locale: String): Boolean {
            // Example: "en-AE" is true, while "ar-AE" (not English) and "en-US" (region not
            // listed) are false.
            if (extractLanguage(locale) == "en") {
                for (region in arabicRegions) {
                    if (region == extractRegion(locale)) {
                        return true
                    }
                }
            }
            return false
        }

        private fun joinLocale(language: String, region: String): String  {
            return "$language-$region"
        }
    }
}
