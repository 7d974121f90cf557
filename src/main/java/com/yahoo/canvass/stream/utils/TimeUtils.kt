/*
 * Formats an epoch time given in seconds as a relative "ago" string, using the largest unit among
 * years, weeks, days, hours and minutes that fits, and seconds otherwise. Both functions share the
 * same cascade of checks from largest unit to smallest. getTimeAgo fills a plain string resource
 * with a Long count, while getTimeAgoPlural picks a plurals resource by an Int count, so
 * translations can change the wording with the number.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.text.format.DateUtils.DAY_IN_MILLIS
import android.text.format.DateUtils.HOUR_IN_MILLIS
import android.text.format.DateUtils.MINUTE_IN_MILLIS
import android.text.format.DateUtils.WEEK_IN_MILLIS
import android.text.format.DateUtils.YEAR_IN_MILLIS
import com.yahoo.canvass.R2

object TimeUtils {
    /**
     * Constructs a readable time ago text for the given time in seconds.
     */
    @JvmStatic
    fun getTimeAgo(context: Context, time: Long): String {
        val now = System.currentTimeMillis()
        // The time is in seconds, so it is scaled to milliseconds; a time in the future is clamped
        // to 0 and shows as 0 seconds ago.
        val difference = Math.max(now - time * 1000, 0)
        if (difference >= YEAR_IN_MILLIS) {
            // YEAR_IN_MILLIS is 52 weeks, so 364 days already counts as 1 year.
            val years = difference / YEAR_IN_MILLIS
            return context.resources.getString(R2.string.canvass_years_ago, years)
        }
        if (difference >= WEEK_IN_MILLIS) {
            // Integer division truncates the count: 13 days gives 1 week, not 2.
            val weeks = difference / WEEK_IN_MILLIS
            return context.resources.getString(R2.string.canvass_weeks_ago, weeks)
        }
        if (difference >= DAY_IN_MILLIS) {
            val days = difference / DAY_IN_MILLIS
            return context.resources.getString(R2.string.canvass_days_ago, days)
        }
        if (difference >= HOUR_IN_MILLIS) {
            val hours = difference / HOUR_IN_MILLIS
            return context.resources.getString(R2.string.canvass_hours_ago, hours)
        }
        if (difference >= MINUTE_IN_MILLIS) {
            val minutes = difference / MINUTE_IN_MILLIS
            return context.resources.getString(R2.string.canvass_minutes_ago, minutes)
        }
        // Below one minute the count is whole seconds, so 59,999 ms gives 59.
        val seconds = difference / 1000
        return context.resources.getString(R2.string.canvass_seconds_ago, seconds)
    }

    /**
     * Constructs a readable plural time ago text for the given time in seconds.
     */
    @JvmStatic
    fun getTimeAgoPlural(context: Context, time: Long): String {
        val now = System.currentTimeMillis()
        val difference = Math.max(now - time * 1000, 0)
        if (difference >= YEAR_IN_MILLIS) {
            // The count is converted to Int because getQuantityString takes an Int quantity; it is
            // passed twice, once to choose the plural form and once as the format argument.
            val years = (difference / YEAR_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R2.plurals.canvass_years_ago, years, years)
        }
        if (difference >= WEEK_IN_MILLIS) {
            val weeks = (difference / WEEK_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R2.plurals.canvass_weeks_ago, weeks, weeks)
        }
        if (difference >= DAY_IN_MILLIS) {
            val days = (difference / DAY_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R2.plurals.canvass_days_ago, days, days)
        }
        if (difference >= HOUR_IN_MILLIS) {
            val hours = (difference / HOUR_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R2.plurals.canvass_hours_ago, hours, hours)
        }
        if (difference >= MINUTE_IN_MILLIS) {
            val minutes = (difference / MINUTE_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R2.plurals.canvass_minutes_ago, minutes, minutes)
        }
        val seconds = (difference / 1000).toInt()
        return context.resources.getQuantityString(R2.plurals.canvass_seconds_ago, seconds, seconds)
    }
}
