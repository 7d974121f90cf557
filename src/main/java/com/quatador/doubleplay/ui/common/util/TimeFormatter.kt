/*
 * Formats publish times, given as seconds since the epoch, for display as an absolute date-time
 * string, as past or future checks and as elapsed-time labels in three resource styles. Each
 * elapsed method converts the seconds to milliseconds and measures the gap to now, clamped at
 * zero. It then reports that gap in the largest whole unit among days, hours, minutes and seconds.
 */
package com.quatador.doubleplay.ui.common.util

import android.content.Context
import com.quatador.doubleplay.ui.common.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {

    fun formatPublishTime(publishTime: Long): String {
        val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault())
        // Seconds are scaled to milliseconds for Date. The medium date and long time styles follow
        // the default locale.
        return dateFormat.format(Date(publishTime * 1000L))
    }

    fun isFuture(publishTime: Long): Boolean {
        // The comparison is in whole seconds, so a time equal to the current second counts as
        // future.
        return publishTime >= System.currentTimeMillis() / 1000L
    }

    fun isInPast(publishTime: Long): Boolean {
        // Clamping at zero makes any future time give false. Within the publish second itself,
        // once a millisecond has passed, both this and isFuture return true.
        val timeSpanMs = Math.max(System.currentTimeMillis() - publishTime * 1000L, 0)
        return timeSpanMs > 0
    }

    fun getElapsedTime(context: Context, publishTime: Long): String {
        val r = context.resources
        // A publish time ahead of now clamps to 0 and falls through to the seconds branch, which
        // shows zero seconds.
        val timeSpanMs = Math.max(System.currentTimeMillis() - publishTime * 1000L, 0)
        val MsInDay: Long = 1000L * 60 * 60 * 24
        val MsInHour: Long = 1000L * 60 * 60
        val MsInMinute: Long = 1000L * 60
        val MsInSecond: Long = 1000L

        // Branches run from the largest unit down, and division floors. For example, 5,400,000 ms
        // (90 minutes) passes the hour threshold and gives 1 hour.
        return when {
            timeSpanMs >= MsInDay -> {
                val timeSpanInDays = (timeSpanMs / MsInDay).toInt()
                // The count is passed as a string, so the resource text must take it with a string
                // placeholder.
                String.format(r.getString(R.string.dpsdk_elapsed_time_days), timeSpanInDays.toString())
            }
            timeSpanMs >= MsInHour -> {
                val timeSpanInHours = (timeSpanMs / MsInHour).toInt()
                String.format(r.getString(R.string.dpsdk_elapsed_time_hours), timeSpanInHours.toString())
            }
            timeSpanMs >= MsInMinute -> {
                val timeSpanInMinutes = (timeSpanMs / MsInMinute).toInt()
                String.format(r.getString(R.string.dpsdk_elapsed_time_minutes), timeSpanInMinutes.toString())
            }
            else -> {
                val timeSpanInSeconds = (timeSpanMs / MsInSecond).toInt()
                String.format(r.getString(R.string.dpsdk_elapsed_time_seconds), timeSpanInSeconds.toString())
            }
        }
    }

    fun getElapsedTimeLong(context: Context, publishTime: Long): String {
        val r = context.resources
        val timeSpanMs = Math.max(System.currentTimeMillis() - publishTime * 1000L, 0)
        val MsInDay: Long = 1000L * 60 * 60 * 24
        val MsInHour: Long = 1000L * 60 * 60
        val MsInMinute: Long = 1000L * 60
        val MsInSecond: Long = 1000L
        return when {
            timeSpanMs >= MsInDay -> {
                val timeSpanInDays = (timeSpanMs / MsInDay).toInt()
                // The count both chooses the plural form and fills the format argument, so 1 day
                // and 2 days can read differently.
                r.getQuantityString(R.plurals.dpsdk_days, timeSpanInDays, timeSpanInDays)

            }
            timeSpanMs >= MsInHour -> {
                val timeSpanInHours = (timeSpanMs / MsInHour).toInt()
                r.getQuantityString(R.plurals.dpsdk_hours, timeSpanInHours, timeSpanInHours)
            }
            timeSpanMs >= MsInMinute -> {
                val timeSpanInMinutes = (timeSpanMs / MsInMinute).toInt()
                r.getQuantityString(R.plurals.dpsdk_minutes, timeSpanInMinutes, timeSpanInMinutes)
            }
            else -> {
                val timeSpanInSeconds = (timeSpanMs / MsInSecond).toInt()
                r.getQuantityString(R.plurals.dpsdk_seconds, timeSpanInSeconds, timeSpanInSeconds)
            }
        }
    }

    fun getElapsedTimeShort(context: Context, publishTime: Long): String {
        val r = context.resources
        // Same thresholds and clamping as getElapsedTimeLong; only the plural resources differ.
        val timeSpanMs = Math.max(System.currentTimeMillis() - publishTime * 1000L, 0)

        val MsInDay: Long = 1000L * 60 * 60 * 24
        val MsInHour: Long = 1000L * 60 * 60
        val MsInMinute: Long = 1000L * 60
        val MsInSecond: Long = 1000L

        return when {
            timeSpanMs >= MsInDay -> {
                val timeSpanInDays = (timeSpanMs / MsInDay).toInt()
                r.getQuantityString(R.plurals.dpsdk_days_short, timeSpanInDays, timeSpanInDays)
            }
            timeSpanMs >= MsInHour -> {
                val timeSpanInHours = (timeSpanMs / MsInHour).toInt()
                r.getQuantityString(R.plurals.dpsdk_hours_short, timeSpanInHours, timeSpanInHours)
            }
            timeSpanMs >= MsInMinute -> {
                val timeSpanInMinutes = (timeSpanMs / MsInMinute).toInt()
                r.getQuantityString(R.plurals.dpsdk_minutes_short, timeSpanInMinutes, timeSpanInMinutes)
            }
            else -> {
                val timeSpanInSeconds = (timeSpanMs / MsInSecond).toInt()
                r.getQuantityString(R.plurals.dpsdk_seconds_short, timeSpanInSeconds, timeSpanInSeconds)
            }
        }
    }
}
