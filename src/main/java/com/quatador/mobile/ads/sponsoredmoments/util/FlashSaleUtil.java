/*
 * Derives flash sale display choices from an expiry time in epoch milliseconds, compared with the
 * current clock: a background drawable, a formatted countdown and a label for the remaining time.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.res.Resources;

import com.quatador.mobile.ads.sponsoredmoments.R2;

public final class FlashSaleUtil {

  public static int getBackgroundRes(long expiryTime) {
    // The alert background applies only while the expiry is in the future and less than 24 hours
    // (86,400,000 ms) away.
    long timeDiff = expiryTime - System.currentTimeMillis();
    return timeDiff > 0 && timeDiff < 86400000L ? R2.drawable.flash_sale_alert_background : R2.drawable.flash_sale_standard_background;
  }

  public static String formatCountdown(long expiryTime, Resources res, String format) {
    if (format == null) {
      return "";
    } else {
      long t = expiryTime - System.currentTimeMillis();
      if (t <= 0L) {
        return res.getString(R2.string.ymad_flash_sale_expiration);
      } else {
        // Splits the remaining time into whole units, passed to format in the order days, hours,
        // minutes, seconds. For example, 90,061,000 ms gives 1, 1, 1, 1.
        long days = t / 86400000L;
        long hours = t / 3600000L % 24L;
        long minutes = t / 60000L % 60L;
        long seconds = t / 1000L % 60L;
        return String.format(format, days, hours, minutes, seconds);
      }
    }
  }

  public static String getCountdownText(long expiryTime, Resources res) {
    if (res == null) {
      return "";
    } else {
      long t = expiryTime - System.currentTimeMillis();
      if (t <= 0L) {
        return res.getString(R2.string.ymad_flash_sale_expiration);
      } else {
        Long days = t / 86400000L;
        Long hours = t / 3600000L % 24L;
        Long minutes = t / 60000L % 60L;
        Long seconds = t / 1000L % 60L;
        // Picks the label for the largest non-zero unit. The strings are returned without
        // formatting, and less than one second left counts as expired.
        if (days > 0L) {
          return res.getString(R2.string.ymad_flash_sale_days);
        } else if (hours > 0L) {
          return res.getString(R2.string.ymad_flash_sale_hours);
        } else {
          return minutes <= 0L && seconds <= 0L ? res.getString(R2.string.ymad_flash_sale_expiration) : res.getString(R2.string.ymad_flash_sale_minutes);
        }
      }
    }
  }
}
