/*
 * Holds process-wide Canvass settings in a singleton that configure fills from a CanvassParams
 * object. Most fields keep their previous value when the matching param is null or blank. The tag
 * list and theme are replaced on every call, and the author map is rebuilt each time.
 * resolveAuthor and findAuthor read that map, so they only find authors after configure has run.
 * sessionLabel, screenName and enabled are also publicly writable, so any caller can change them
 * between configure calls.
 */
package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.ui.view.actions.BottomNavConfig
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.enums.ViewType
import java.util.EnumSet

object CanvassConfig {

    /**
     * Replaced by configure only when the params' contextId is non-blank, so a later call with a
     * blank value keeps the earlier id.
     */
    @JvmStatic
    var canvassId: String = ""
        private set
    @JvmStatic
    var countryCode: String = "US"
        private set
    @JvmStatic
    var locale: String = "en-US"
        private set
    /**
     * Starts as a placeholder and changes only through setAppKey, which ignores null or blank
     * keys.
     */
    @JvmStatic
    var appKey: String = "ACME_INVALID"
        private set

    @JvmStatic
    var entityTypes: EnumSet<ViewType> = EnumSet.of(ViewType.MESSAGE_BOARD)
        private set

    /**
     * Comma-joined tag string rebuilt on every configure call; it stays null until the first call.
     */
    private var tagList:String? = null
    private var contextId:String? = null
    private var pageUrl: String? = null
    /**
     * Built by buildAuthorMap. While it is null, resolveAuthor returns its argument and findAuthor
     * returns null.
     */
    private var authorsById: Map<String, Author>? = null
    @JvmStatic
    var sessionLabel: String? = null
    @JvmStatic
    var screenName: ScreenName? = null
    @JvmStatic
    var enabled: Boolean = false
    @JvmStatic
    var sortOrder = SortType.NEWEST.toString()
        private set
    @JvmStatic
    var canvassTheme: BottomNavConfig? = null
        private set

    @JvmStatic
    fun getTags() = tagList

    @JvmStatic
    fun getContextId() = contextId
    @JvmStatic
    fun getPageUrl() = pageUrl

    /**
     * Public setter that ignores null or blank input, so the previous order stays in force; it
     * starts as SortType.NEWEST in text form.
     */
    @JvmStatic
    fun setSortOrder(sortOrder: String?) {
        if (!sortOrder.isNullOrBlank())
            this.sortOrder = sortOrder.toString()
    }

    private fun setAppKey(key: String?) {
        if (!key.isNullOrBlank())
            appKey = key
    }

    private fun setLocale(locale: String?) {
        if (!locale.isNullOrBlank())
            this.locale = locale
    }

    private fun setCountryCode(country: String?) {
        if (!country.isNullOrBlank())
            this.countryCode = country
    }

    /**
     * Skips null authors and authors with a null or blank id, and if two authors share an id the
     * later one wins. An empty or null list still replaces the map with an empty one.
     */
    private fun buildAuthorMap(information: List<Author?>?) {
        val map = HashMap<String, Author>()
        if (!information.isNullOrEmpty()) {
            for (author in information) {
                if (author != null) {
                    val id = author.id
                    if (!id.isNullOrBlank())
                        map[id] = author
                }
            }
        }

        authorsById = map
    }

    @JvmStatic
    fun configure(params: CanvassParams) {
        val tags = ArrayList<String>()

        /** Set Context ID. */
        val context = params.contextId
        if (!context.isNullOrBlank())
            canvassId = context

        val intersect = params.intersectionWithTags
        val union = params.unionWithTags
        val afflags = params.authorFlags

        /** Set Tags. */
        if (!intersect.isNullOrEmpty())
            tags.addAll(intersect)
        if (!union.isNullOrEmpty())
            tags.addAll(union)
        if (!afflags.isNullOrEmpty())
            tags.addAll(afflags)

        // Tags keep their order (intersection, union, author flags) and any duplicates, so ["a"]
        // and ["b"] give "a,b". With no tags the field resets to an empty string rather than
        // keeping the old value.
        if (tags.isNotEmpty()) {
            tagList = tags.joinToString(",")
        } else {
            tagList = ""
        }

        setAppKey(params.namespace)
        if (params.namespace.isNotBlank()) sessionLabel = params.namespace
        // Locale and country code come from the deepLinkId and replyId params; blank values leave
        // the previous ones.
        setLocale(params.deepLinkId) /** Set Locale */
        setCountryCode(params.replyId) /** SET Country Code */
        setAppKey(params.namespace) /** Set App Key */
        buildAuthorMap(params.trendingTagsAdapter) /** Set Author Map */

        /** Set Custom Author Flag. */
        val custom = params.customAuthorFlags
        if (custom != null)
            entityTypes = custom

        /** Set Context URL. */
        val contextUrl = params.contextUrl
        if (!contextUrl.isNullOrBlank())
            contextId = contextUrl

        /** Set Share URL. */
        val shareUrl = params.shareUrl
        if (!shareUrl.isNullOrBlank())
            this.pageUrl = shareUrl

        /** Set Sort Type. */
        val sortType = params.sortType
        if (sortType != null)
            setSortOrder(sortType.toString())

        // Unlike most fields, the theme is overwritten even when labelsConfig is null.
        val labels = params.labelsConfig
        canvassTheme = labels
    }

    /**
     * Returns the author registered by configure under the same id if there is one, otherwise the
     * author passed in.
     */
    @JvmStatic
    fun resolveAuthor(author: Author): Author {
        if (!authorsById.isNullOrEmpty()) {
            val id = author.id
            if (authorsById!!.containsKey(id))
                return authorsById!!.getValue(id)
        }

        return author
    }

    @JvmStatic
    fun findAuthor(authorId: String): Author? {
        if (!authorsById.isNullOrEmpty()) {
            if (authorsById!!.containsKey(authorId))
                return authorsById!![authorId]
        }

        return null
    }
}
