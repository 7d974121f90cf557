/*
 * Screen measurement helpers plus a mapping from an integer setting to the ad manager's autoplay
 * setting.
 */
package com.quatador.doubleplay.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayChecker

object DisplayUtils {

    fun getStatusBarHeight(res : Resources): Int {
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when no
        // resource id is found.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        // The float result is truncated: 3 dp at density 2.625 gives 7.875 and returns 7.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
    }

    fun applySponsoredAdsPolicy(settings: Int){
        // update ad autoplay settings, the setting enum is resolved by name at runtime
        val adAutoPlaySetting = when(settings){
            0 -> AutoPlayChecker.AutoPlaySetting.NEVER.name
            1 -> AutoPlayChecker.AutoPlaySetting.WIFI_ONLY.name
            2 -> AutoPlayChecker.AutoPlaySetting.ALWAYS.name
            else -> AutoPlayChecker.AutoPlaySetting.NO_SETTINGS.name
        }
        AdManager.getInstance().setSettings(AutoPlayChecker.AutoPlaySetting.valueOf(adAutoPlaySetting))


    }
}
