package com.quatador.mobile.ads.sponsoredmoments.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.flurry.android.impl.ads.controller.AdUnitData
import com.flurry.android.internal.AdImage
import com.flurry.android.internal.YahooNativeAdUnit
import com.flurry.android.ymadlite.ad.YahooNativeAdManager
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.config.AdFlags
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMAdPlacementTest {

    private val app = RuntimeEnvironment.getApplication()
    private val loaded = mutableListOf<String>()
    private val failed = mutableListOf<Int>()

    private fun ad(id: String, endsAt: Long? = null) = YahooNativeAdUnit.Builder(id, "Spring sale")
        .summary("Fresh picks")
        .clickUrl("https://shop.example/sale")
        .callToAction("Shop now")
        .portraitImage(AdImage(URL("https://ads.example/portrait.jpg"), 720, 1280))
        .layout(17, 1)
        .adUnitData(AdUnitData(41, emptyList()))
        .countdownTime(endsAt)
        .build()

    /** A placement bound for the unit that the ad server fills from inventory. */
    private fun place(unit: String, inventory: List<YahooNativeAdUnit>, flags: AdFlags.() -> Unit = {}): SMAdPlacement {
        YahooNativeAdManager.getInstance().setInventory(inventory)
        AdManager.getInstance().setupWithConfig(app, AdFlags().apply { unitId = unit }.apply(flags))
        val placement = SMAdPlacement(app)
        placement.bindConfig(AdLayoutParams.Builder().setWidth(3).setListener(object : AdLayoutParams.AdCallback {
            override fun onLoaded() { loaded += unit }
            override fun onFailed(err: Int) { failed += err }
        }).build())
        shadowOf(Looper.getMainLooper()).idle()
        return placement
    }

    @Test
    fun anImageAdFetchedForTheUnitIsPlacedWithItsCtaAndATapSendsItsClickWithThePosition() {
        val ad = ad("sm-1")
        val placement = place("smUnit", listOf(ad))
        assertEquals(listOf("smUnit"), loaded)

        val card = placement.getAdView(FrameLayout(app))
        assertEquals("Tap to Shop now", card.findViewById<TextView>(R.id.sponsored_moments_cta).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.sponsored_moments_image_only_ad).visibility)

        placement.performClick()
        // Position 3 from the placement config; an untracked ad carries the fallback count.
        assertEquals(listOf("clicked stream[0,3]{AD_PS=3}"), ad.beacons)
    }

    @Test
    fun anAdEndingWithinFiveMinutesIsNotReportedAndAnUnfilledUnitReportsTheServersError() {
        place("endingUnit", listOf(ad("sm-2", System.currentTimeMillis() + 60_000)))
        place("emptyUnit", emptyList())

        assertEquals(emptyList<String>(), loaded)
        assertEquals(listOf(102), failed)
    }

    @Test
    fun onceACardHasBeenLaidOutNoFurtherAdShowsUntilTheLoadIntervalHasPassed() {
        val placement = place("intervalUnit", listOf(ad("sm-3"))) { isPanorama = true; loadTime = 30 }
        assertTrue(AdManager.getInstance().shouldShowAd())

        placement.getAdView(FrameLayout(app))
        placement.layout(0, 0, 1080, 1920)

        assertFalse(AdManager.getInstance().shouldShowAd())
    }
}
