/*
 * Maps a feed category string to a color resource id and a localized section title, comparing
 * case-insensitively against a fixed set of category names. Null and unrecognized categories get
 * the news color. The title method returns the news title for null but returns unrecognized
 * categories unchanged.
 */
package com.quatador.doubleplay.article.actions

import android.content.Context
import com.quatador.doubleplay.article.R

internal object FeedCategoryUtils {


    /**
     * Returns a color resource id, which must be resolved through resources before use. For
     * example, "SPORTS" matches "sports" and yields news_feed_category_color_sports.
     */
    fun getCategoryColor(category: String?): Int {
        if (category == null) {
            return R.color.news_feed_category_color_news
        }
        // all_stories has a color here but no branch in getCategoryTitle, where it comes back as
        // the raw string "all_stories".
        if (category.equals("all_stories", ignoreCase = true)) {
            return R.color.news_feed_category_color_all_stories
        }
        if (category.equals("news", ignoreCase = true)) {
            return R.color.news_feed_category_color_news
        }
        if (category.equals("business", ignoreCase = true)) {
            return R.color.news_feed_category_color_business
        }
        // The singular category name maps to the plural celebrities resource, and the title method
        // does the same.
        if (category.equals("celebrity", ignoreCase = true)) {
            return R.color.news_feed_category_color_celebrities
        }
        if (category.equals("entertainment", ignoreCase = true)) {
            return R.color.news_feed_category_color_entertainment
        }
        if (category.equals("finance", ignoreCase = true)) {
            return R.color.news_feed_category_color_finance
        }
        if (category.equals("media", ignoreCase = true)) {
            return R.color.news_feed_category_color_media
        }
        if (category.equals("science", ignoreCase = true)) {
            return R.color.news_feed_category_color_science
        }
        if (category.equals("society", ignoreCase = true)) {
            return R.color.news_feed_category_color_society
        }
        if (category.equals("sports", ignoreCase = true)) {
            return R.color.news_feed_category_color_sports
        }
        // Any other value falls back to the news color, the same result as null.
        return if (category.equals("technology", ignoreCase = true)) {
            R.color.news_feed_category_color_technology
        } else R.color.news_feed_category_color_news
    }

    /**
     * Titles come from string resources through the given context, so they follow the device
     * locale; only the unmatched case skips resources.
     */
    fun getCategoryTitle(category: String?, context: Context): String {
        if (category == null) {
            return context.resources.getString(R.string.dpsdk_feed_section_news)
        }
        if (category.equals("news", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_news)
        }
        if (category.equals("business", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_business)
        }
        if (category.equals("celebrity", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_celebrities)
        }
        if (category.equals("entertainment", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_entertainment)
        }
        if (category.equals("finance", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_finance)
        }
        if (category.equals("media", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_media)
        }
        if (category.equals("science", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_science)
        }
        if (category.equals("society", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_society)
        }
        if (category.equals("sports", ignoreCase = true)) {
            return context.resources.getString(R.string.dpsdk_feed_section_sports)
        }
        return if (category.equals("technology", ignoreCase = true)) {
            context.resources.getString(R.string.dpsdk_feed_section_technology)
        } else category// category is name
    }
}
