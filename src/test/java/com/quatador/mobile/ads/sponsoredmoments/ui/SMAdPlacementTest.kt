package com.quatador.mobile.ads.sponsoredmoments.ui

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quatador.doubleplay.waitFor
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.config.AdFlags
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMAdPlacementTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * loaded gets the unit id on each onLoaded and failed gets each onFailed code; both start
     * empty for every test instance.
     */
    private val loaded = mutableListOf<String>()
    private val failed = mutableListOf<Int>()

    @Before
    fun startAdServer() {
        StubBackend.ensureStarted()
    }

    /** A placement bound for the unit; the ad server (the backend stand-in's data/ads/native.json) fills its sections. */
    private fun place(unit: String, flags: AdFlags.() -> Unit = {}): SMAdPlacement {
        // The flags lambda runs after unitId is assigned, so a test adds its own flags on top of
        // the unit id.
        AdManager.getInstance().setupWithConfig(app, AdFlags().apply { unitId = unit }.apply(flags))
        val placement = SMAdPlacement(app)
        // Position 3 shows up again in the click beacon that the first test expects.
        placement.bindConfig(AdLayoutParams.Builder().setPosition(3).setListener(object : AdLayoutParams.AdCallback {
            override fun onLoaded() { loaded += unit }
            override fun onFailed(err: Int) { failed += err }
        }).build())
        return placement
    }

    /** The ad the placement took from the fetcher, if any. */
    private fun SMAdPlacement.ad() =
        (SMAdPlacement::class.java.getDeclaredField("adUnit").apply { isAccessible = true }.get(this) as BaseAd?)?.adUnit

    @Test
    fun anImageAdFetchedForTheUnitIsPlacedWithItsCtaAndATapSendsItsClickWithThePosition() {
        val placement = place("smUnit")
        // waitFor polls until its lambda gives a non-null value; ifEmpty turns an empty list into
        // null, so the wait lasts until the first onLoaded.
        assertEquals(listOf("smUnit"), waitFor { loaded.ifEmpty { null } })

        val card = placement.getAdView(FrameLayout(app))
        assertEquals("Tap to Shop now", card.findViewById<TextView>(R.id.sponsored_moments_cta).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.sponsored_moments_image_only_ad).visibility)

        // The expected beacon carries stream[0,3] and AD_PS=3, both taken from the configured
        // position 3.
        placement.performClick()
        // Position 3 from the placement config; an untracked ad carries the fallback count.
        assertEquals(listOf("clicked stream[0,3]{AD_PS=3}"), placement.ad()!!.beacons)
    }

    @Test
    fun anAdEndingWithinFiveMinutesIsNotReportedAndAnUnfilledUnitReportsTheServersError() {
        // The ad server's "endingUnit1" ad ends in 60 s: the placement takes it but reports nothing.
        val ending = place("endingUnit")
        // The ad is taken (its headline is readable) even though onLoaded never fires for it, as
        // the last assertion on loaded confirms.
        assertEquals("Flash sale", waitFor { ending.ad() }?.headline)
        // It has no ad for "emptyUnit".
        place("emptyUnit")

        // Only the empty unit fails, with code 102; the ending unit reports neither a load nor a
        // failure.
        assertEquals(listOf(102), waitFor { failed.ifEmpty { null } })
        assertEquals(emptyList<String>(), loaded)
    }

    @Test
    fun onceACardHasBeenLaidOutNoFurtherAdShowsUntilTheLoadIntervalHasPassed() {
        // The flags turn panorama on and set loadTime to 30; before any card is laid out, the
        // manager still allows an ad.
        val placement = place("intervalUnit") { isPanorama = true; loadTime = 30 }
        waitFor { loaded.ifEmpty { null } }
        assertTrue(AdManager.getInstance().shouldShowAd())

        placement.getAdView(FrameLayout(app))
        // Laying the card out at full-screen size is what flips shouldShowAd to false, because the
        // 30 load time has not yet passed.
        placement.layout(0, 0, 1080, 1920)

        assertFalse(AdManager.getInstance().shouldShowAd())
    }
}
