/*
 * Opens the news stream through the shared setup with ads off, waits for story cards to be laid
 * out and checks the first two titles; then clicks the first card and checks the started intent
 * targets ArticleActivity with the story's uuid, and that starting it shows the same title. A
 * second test builds a StreamViewDelegateManager from a map holding one custom delegate and checks
 * that the manager returns that exact instance for its data type.
 */
package com.quatador.doubleplay.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.quatador.doubleplay.R
import com.quatador.doubleplay.article.activity.ArticleActivity
import com.quatador.doubleplay.cards
import com.quatador.doubleplay.fragment.delegate.StreamViewDelegateManager
import com.quatador.doubleplay.openStream
import com.quatador.doubleplay.startDoublePlay
import com.quatador.doubleplay.waitFor
import com.quatador.flamingo.common.doubleplay.NewsStoryCardDelegate
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The news stream screen lists the stand-in's stories, as the app's news tab opens it, and a
 * tap on a story opens it in the article screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamScreenTest {

    @Test
    fun streamShowsTheStoriesOfTheNewsServiceAndATapOpensTheArticle() {
        startDoublePlay(ads = false)
        val fragment = openStream()

        // ifEmpty { null } makes waitFor keep polling while no card has a title, instead of
        // returning an empty list at once.
        val titles = waitFor {
            fragment.cards().mapNotNull { it.findViewById<TextView>(R.id.dp_card_title)?.text?.toString() }.ifEmpty { null }
        }
        assertEquals(listOf("Cooking Duel returns for a second season", "Quiz Night Live breaks its own record"),
                titles?.take(2))

        // The click goes to dp_card_container of the first card; Robolectric records the started
        // intent, which nextStartedActivity reads without launching anything.
        fragment.cards()[0].findViewById<View>(R.id.dp_card_container).performClick()
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, opened.component!!.className)
        assertEquals("news-chefs", opened.getStringExtra("ARTICLE_CONTENT_UUID"))
        // The recorded intent is reused as is, so the article screen gets exactly the extras the
        // stream put in.
        val article = Robolectric.buildActivity(ArticleActivity::class.java, opened).setup().get()
        // The title is read after a single idle of the main looper, without waitFor.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Cooking Duel returns for a second season",
                article.findViewById<TextView>(com.quatador.doubleplay.article.R.id.dp_art_title).text.toString())
    }

    @Test
    fun aCustomDelegateGivenToTheManagerTakesTheCardsOfItsDataType() {
        val app = RuntimeEnvironment.getApplication()
        val custom = NewsStoryCardDelegate(null)
        // The custom delegate is keyed by its own dataType, the key createDelegate is asked for
        // below.
        val manager = StreamViewDelegateManager(hashMapOf(custom.dataType to custom), app, "",
                StreamAutoPlayManager(app), null, null, null, true)

        // assertSame requires the very instance from the map, not a new delegate of the same
        // class.
        assertSame(custom, manager.createDelegate(custom.dataType))
    }
}
