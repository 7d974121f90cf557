/*
 * Shows a countdown to a deal's expiry and keeps it current by reposting itself on the view's
 * handler. Assigning expiryDate starts the loop: scheduleRefresh sets the text, gets a delay back
 * and posts itself again after that delay, but only while the view is attached and a date is set.
 */
package com.quatador.flamingo.shop.screen.list

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.quatador.flamingo.shop.screen.R
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

class DealExpirationTextView : TextView {

  /**
   * The setter runs scheduleRefresh on every assignment, so a new date updates the text
   * immediately.
   */
  var expiryDate: ZonedDateTime? = null
    set(expiryDate) {
      field = expiryDate
      scheduleRefresh()
    }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

  private fun scheduleRefresh() {
    if (isAttachedToWindow && expiryDate != null) {
      // IF: View is attached to window and has an expiry date
      val refreshPeriod: Long = updateTextAndGetDelay()

      // Each run posts the next one, so refreshing stops only when the view detaches or the date
      // becomes null.
      val runnable = Runnable { scheduleRefresh() }
      postDelayed(runnable, refreshPeriod)
    }
  }

  private fun updateTextAndGetDelay(): Long {
    var delay: Long = 0
    val expirationPeriod = Duration.between(Instant.now(), Instant.from(expiryDate))

    val days = expirationPeriod.a().toInt()
    val hours = expirationPeriod.b().toInt()
    val minutes = expirationPeriod.c()
    val seconds = expirationPeriod.c(minutes).b.toInt()
    // The first positive unit wins, and the delay matches that unit, so the days text refreshes
    // daily.
    if (days > 0) {
      setText(
          resources.getQuantityString(R.plurals.deal_expiration_days, days, days))
      delay = TimeUnit.DAYS.toMillis(1)
    } else if (hours > 0) {
      setText(
          resources.getQuantityString(R.plurals.deal_expiration_hours, hours, hours))
      delay = TimeUnit.HOURS.toMillis(1)
    } else if (minutes > 0 || seconds > 0) { // while any minutes or seconds remain, show
      // minutes:seconds
      setText(resources.getQuantityString(R.plurals.deal_expiration_minutes_seconds, seconds,
          minutes, seconds))
      // A one-second delay keeps the minutes:seconds text ticking.
      delay = TimeUnit.SECONDS.toMillis(1)
    } else {
      // In all other cases show 7 days
      setText(resources.getQuantityString(R.plurals.deal_expiration_days, 7, 7))
      delay = TimeUnit.DAYS.toMillis(1)
    }
    return delay
  }
}
