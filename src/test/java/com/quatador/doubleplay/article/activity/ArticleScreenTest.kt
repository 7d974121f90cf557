/*
 * Starts DoublePlay on StubBackend with an article configuration and auto refresh, then opens
 * ArticleActivity directly by intent for story news-chefs and waits for its title and body to
 * show. The body sits in a WebView inside the article RecyclerView, so the test scrolls the list
 * until findWebView finds one, then reads the data Robolectric's shadow last received through
 * loadDataWithBaseURL.
 */
package com.quatador.doubleplay.article.activity

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.config.ArticleConfiguration
import com.quatador.doubleplay.startDoublePlay
import com.quatador.doubleplay.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A story of the stand-in's news stream opens in the article screen with its title and body. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArticleScreenTest {

    @Test
    fun storyOpensWithItsTitleAndBody() {
        // built as the app's FlamingoConfig builds it
        startDoublePlay(ads = false) {
            refreshIntervalSeconds(300)
            enableAutoRefresh(true)
            articleConfiguration(ArticleConfiguration(2.0f, 1, false, false, false))
        }
        // refreshIntervalSeconds(300) appears as autoRefresh 300 in the built config, which shows
        // the settings block ran before build.
        assertEquals(300, DoublePlay.getConfig().autoRefresh)

        // The base URL extra is taken from the configured networkConfiguration, so it matches the
        // service DoublePlay was started on.
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)
                .putExtra("ARTICLE_CONTENT_UUID", "news-chefs")
                .putExtra("KEY_IS_NCP", true)
                .putExtra("CONTENT_ITEM_FETCH_BASE_URL_KEY", DoublePlay.getConfig().networkConfiguration.defaultBaseUrl)
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()

        // takeIf makes waitFor keep idling the main looper until the title view exists and has
        // text; a null after 10 s fails the equality below.
        val title = waitFor { activity.findViewById<TextView>(R.id.dp_art_title)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("Cooking Duel returns for a second season", title?.text.toString())
        // the body's part lies below the header and its image: scrolled to as a reader does
        val list = activity.findViewById<RecyclerView>(R.id.articleRecyclerView)
        // Each round either returns the loaded data or scrolls by half the list height and yields
        // null so waitFor retries; a WebView found with nothing loaded yet also leads to a scroll.
        val body = waitFor { findWebView(list)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } ?: run { list.scrollBy(0, list.height / 2); null } }
        assertTrue("$body", body?.contains("The kitchen doors open again next week.") == true)
    }

    /**
     * Depth-first search of the view tree, the view itself included, returning the first WebView;
     * null while none is attached.
     */
    private fun findWebView(view: android.view.View): WebView? {
        if (view is WebView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                findWebView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
