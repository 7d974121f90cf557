package com.quatador.flamingo.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.quatador.flamingo.shop.waitUntil
import com.quatador.mobile.platform.phoenix.core.TrapActivity
import com.quatador.mobile.privacy.ConsentManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * On a device in a GDPR region the app's first start shows the consent page of the privacy
 * library's consent check; the answer given there is kept and read back by the library's readers.
 */
// The app's own Application runs once per sandbox (see MainScreenTest): one more instrumented package
// than MainScreenTest's gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.daasuu.bl"])
class ConsentPageTest {

    @After
    fun tearDown() {
        stopKoin()
        Locale.setDefault(Locale.US)
    }

    @Test
    fun theConsentPageShowsAtStartAndItsAnswerIsKept() {
        Locale.setDefault(Locale.GERMANY)
        val app = AppLaunch.processStarted()
        AppLaunch.launch(app)
        var trap: Intent? = null
        waitUntil { trap = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == TrapActivity::class.java.name }; trap != null }

        // The page, and a tap on its "Accept all": the consent service answers with a redirect to the app's done URL.
        val page = Robolectric.buildActivity(TrapActivity::class.java, trap).setup().get()
        val webView = find(page.window.decorView)!!
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        val url = shadowOf(webView).lastLoadedUrl
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val html = http.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }
        val accept = Regex("href=\"([^\"]+)\">Accept all<").find(html)!!.groupValues[1]
        val done = http.newCall(Request.Builder().url("https://consent.example$accept").build()).execute().use { it.header("Location")!! }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, done)
        assertTrue(page.isFinishing)

        val store = ConsentManager.getInstance(app)
        waitUntil { store.getDeviceInfo()["coreEuConsent"] == "optedIn" }
        assertEquals("true", store.getDeviceInfo()["isGDPRJurisdiction"])
        assertTrue(store.isOptedOut())
    }

    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
}
