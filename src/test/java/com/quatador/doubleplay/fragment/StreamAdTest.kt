package com.quatador.doubleplay.fragment

import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.EXACTLY
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.quatador.doubleplay.R
import com.quatador.doubleplay.ads.view.StreamAdView
import com.quatador.doubleplay.ads.view.VectorRatingBar
import com.quatador.doubleplay.cards
import com.quatador.doubleplay.openStream
import com.quatador.doubleplay.startDoublePlay
import com.quatador.doubleplay.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Issue #7: with ads on, the news stream asks the ad server (through the Flurry stand-in, from the
 * backend stand-in's data/ads/native.json) for native ads and shows the one it fills among the stories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamAdTest {

    @Test
    fun theStreamShowsASponsoredAdFilledByTheAdServer() {
        startDoublePlay(ads = true)
        val fragment = openStream()

        val ad = waitFor { fragment.cards().filterIsInstance<StreamAdView>().firstOrNull() }
        assertEquals("Spring sale at Corner Market", ad?.findViewById<TextView>(R.id.dp_ad_title)?.text.toString())
        assertEquals("Corner Market", ad?.findViewById<TextView>(R.id.dp_ad_sponsor_name)?.text.toString())
    }

    @Test
    fun theRatingBarTakesTheHeightItsRowGivesIt() {
        val app = RuntimeEnvironment.getApplication()
        val bar = VectorRatingBar(app, Robolectric.buildAttributeSet().build())
        // a row 40 px high that the bar fills (match_parent)
        val row = FrameLayout(app).apply { addView(bar, MATCH_PARENT, MATCH_PARENT) }

        row.measure(MeasureSpec.makeMeasureSpec(1080, EXACTLY), MeasureSpec.makeMeasureSpec(40, EXACTLY))

        assertEquals(40, bar.measuredHeight)
    }
}
