package com.yahoo.canvass.stream.utils

import android.text.TextUtils
import com.yahoo.canvass.stream.params.CanvassParams

/**
 * Helpers that turn CanvassParams and tag lists into the comma-joined tag strings and the query
 * text.
 */
object QueryUtils {

    /**
     * Joins the tags with commas; a single tag is returned as is.
     */
    @JvmStatic
    fun joinTags(unionWithTags: List<String>): String {
        if (unionWithTags.size == 1) return unionWithTags[0]

        // An empty list yields an empty string.
        return unionWithTags.joinToString(",")
    }

    @JvmStatic
    fun intersectTags(intersectionWithTags: List<String>, trendingTags: List<String> = listOf()) : String{
        // Duplicates are dropped and first-seen order is kept, so an intersection tag that is also
        // trending appears once, at its intersection position.
        val list = (intersectionWithTags + trendingTags).distinct()
        // With no tags at all this falls through and returns an empty string.
        if (list.size == 1) return list[0]
        return list.joinToString(",")
    }

    /**
     * Builds the query: the namespace, then the contextId and the union tags joined by "or"
     * in parentheses, then each intersection tag added with "and".
     *
     * Example:
     * namespace="ns" and (contextId="9999" or tag="foo" or tag="bar") and (tag="baz")
     */
    @JvmStatic
    fun buildQuery(canvassParams: CanvassParams): String {
        val contextId = canvassParams.contextId
        val unionWithTags = canvassParams.unionWithTags
        val intersectionWithTags = canvassParams.intersectionWithTags

        val query = StringBuilder()

        val namespaceQuery = StringBuilder()
        namespaceQuery.append("namespace=")
                .append('\"')
                .append(canvassParams.namespace)
                .append('\"')
        query.append(namespaceQuery)

        val contextClause = StringBuilder()

        // A "YahooGlobal" contextId is left out, so only the union tags can scope the query.
        if (!TextUtils.isEmpty(contextId) && !TextUtils.equals("YahooGlobal", contextId)) {
            contextClause.append("contextId=")
                    .append('\"')
                    .append(contextId)
                    .append('\"')
        }

        if (unionWithTags.isNotEmpty()) {
            for (tag in unionWithTags) {
                // " or" goes before every tag except the first entry in the clause. If a contextId
                // was written, the first tag gets it too.
                if (!TextUtils.isEmpty(contextClause)) {
                    contextClause.append(" or")
                    contextClause.append(" ")
                }
                contextClause.append("tag=")
                        .append('\"')
                        .append(tag)
                        .append('\"')
            }
        }

        // The " and " joiner and the parentheses are added only when the clause holds something.
        if (!TextUtils.isEmpty(contextClause)) {
            contextClause.insert(0, " and (")
            contextClause.append(")")
        }
        query.append(contextClause)

        if (intersectionWithTags.isNotEmpty()) {
            val tagClause = StringBuilder()
            for (tag in intersectionWithTags) {
                // The query already holds the namespace part here, so every intersection tag is
                // prefixed with " and ".
                if (!TextUtils.isEmpty(tagClause) || !TextUtils.isEmpty(query)) {
                    tagClause.append(" and ")
                }
                tagClause.append("(tag")
                        .append("=\"")
                        .append(tag)
                        .append('\"')
                        .append(")")
            }
            query.append(tagClause)
        }

        return query.toString()
    }
}
