package com.yahoo.canvass.stream.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.stream.config.CanvassSdkImpl
import com.yahoo.canvass.stream.config.SdkConfig
import com.yahoo.canvass.stream.params.ActivityCallback
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.params.CanvassShareDetails
import com.yahoo.canvass.stream.params.LinkDetails
import com.yahoo.canvass.stream.ui.view.actions.CanvassAuthor
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import stubs.backend.StubBackend

/**
 * An article's comments open in CanvassActivity through the SDK's start and talk to the backend
 * stand-in: they show its comments, and a posted comment and a vote are kept there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's JDK TLS server can't start its EC groups under Conscrypt
class CommentsScreenTest {

    companion object {
        private const val FIRST = "Finally! Season one was great."
        private const val SECOND = "Hope the dumplings round is long."

        @BeforeClass @JvmStatic
        fun startBackend() = StubBackend.ensureStarted()
    }

    /** Notes each request on its way to the stand-in. */
    private val requests = mutableListOf<String>()
    /** How many of the next posts fail on their way, as without a network. */
    private var failingPosts = 0
    /**
     * Records method and path only, without the query. Only POSTs fail, and each failure uses up
     * one count, so a count of 2 fails the next two posts and lets later ones through.
     */
    private val recorder = Interceptor { chain ->
        requests.add("${chain.request().method()} ${chain.request().url().encodedPath()}")
        if (chain.request().method() == "POST" && failingPosts > 0) {
            failingPosts--
            throw java.io.IOException("no network")
        }
        chain.proceed(chain.request())
    }

    @Before
    fun freshData() = StubBackend.reset()

    /**
     * The comments screens opened by a test. Each is closed after it, as a user leaves it, so its
     * presence polling (every 30 s on a background thread) stops instead of updating its views
     * during a later test's start.
     */
    private val screens = mutableListOf<ActivityController<CanvassActivity>>()

    @After
    fun closeScreens() = screens.asReversed().forEach { it.pause().stop().destroy() }

    /**
     * `setup` runs create, start and resume, and `visible` attaches the window so views can be
     * clicked.
     */
    private fun openScreen(intent: Intent): CanvassActivity =
        Robolectric.buildActivity(CanvassActivity::class.java, intent).setup().visible().also { screens += it }.get()

    /**
     * Polls for up to 10 s. Each round runs pending main-looper work, checks the condition, fails
     * once the deadline has passed, and sleeps 20 ms so background calls can progress.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric draws no frames, so the list is measured and laid out by hand at a fixed
     * 1080×4000 to bind its rows.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /**
     * Rows without a comment text view are skipped, so only comment rows count.
     */
    private fun texts(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.comment_text)?.text?.toString() }
    }

    /**
     * Builds an SDK config with a signed-in cookie, the recording client and an inline executor.
     * It starts the SDK from a bare host activity and opens the activity that start launched.
     * `more` runs after `build()`, so a test can change the built params. It returns once at least
     * one comment is shown.
     */
    private fun openComments(more: CanvassParams.() -> Unit = {}): CanvassActivity {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val config = SdkConfig.Builder().apply {
            this.context = context
            networkConfig = object : CookieProvider { override fun getCookie() = "T=z=stub&a=STUBUSER1" }
            httpClient = OkHttpClient.Builder().addInterceptor(recorder).build()
            executor = java.util.concurrent.Executor { it.run() }
        }.build()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = CanvassParams.Builder().contextId("ctx-news-chefs").namespace("yahoo_content").apply {
            activityListener = object : ActivityCallback { override fun onActivity(activity: Activity) {} }
        }.build().apply(more)

        CanvassSdkImpl(config).start(host, params)
        // The SDK only requests the launch. The shadow hands over the intent so the test can open
        // it.
        val intent = shadowOf(host).nextStartedActivity
        val activity = openScreen(intent)
        val list = activity.findViewById<RecyclerView>(R.id.stream_view)
        idleUntil("the stand-in's comments") { texts(list).isNotEmpty() }
        return activity
    }

    private fun stream(activity: Activity) = activity.findViewById<RecyclerView>(R.id.stream_view)

    /**
     * Finds the first row whose comment text equals `text`. It throws `NoSuchElementException` if
     * none is laid out.
     */
    private fun row(list: RecyclerView, text: String): View {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.comment_text)?.text?.toString() == text }
    }

    /**
     * Reads a counter, such as thumbs-up, from the row holding `text`.
     */
    private fun count(list: RecyclerView, text: String, id: Int) = row(list, text).findViewById<TextView>(id).text.toString()

    @Test
    fun articleCommentsShowTheStandInsCommentsAndKeepAPostAndAVote() {
        val activity = openComments()
        val list = stream(activity)
        assertEquals(listOf(SECOND, FIRST), texts(list))

        activity.findViewById<TextView>(R.id.message_box).text = "Nice"
        activity.findViewById<View>(R.id.post_button).performClick()
        row(list, FIRST).findViewById<View>(R.id.thumbs_up_count).performClick()
        idleUntil("the post and the vote") { requests.any { it.startsWith("POST ") } && requests.any { it.contains("/vote/up") } }
        // FIRST starts at 4 up-votes, and one tap makes 5.
        assertEquals("5", count(list, FIRST, R.id.thumbs_up_count))

        val later = stream(openComments())
        assertEquals(listOf("Nice", SECOND, FIRST), texts(later))
        assertEquals("5", count(later, FIRST, R.id.thumbs_up_count))
    }

    @Test
    fun thumbsUpTogglesBetweenVoteAndClearAndTurnsADownVoteIntoAnUpVote() {
        val list = stream(openComments())
        val up = row(list, FIRST).findViewById<TextView>(R.id.thumbs_up_count)
        up.performClick()
        up.performClick()
        row(list, SECOND).findViewById<View>(R.id.thumbs_down_count).performClick()
        row(list, SECOND).findViewById<View>(R.id.thumbs_up_count).performClick()
        // The four taps are expected to make five vote calls.
        idleUntil("five vote calls") { requests.count { it.contains("/vote/") } == 5 }
        // Tapping up and then up again votes and clears, so FIRST goes 4 → 5 → 4.
        assertEquals("4", up.text.toString())

        val later = stream(openComments())
        assertEquals("4", count(later, FIRST, R.id.thumbs_up_count))
        // SECOND ends with one up-vote added, and its down count unchanged because the down vote
        // was replaced.
        assertEquals("3", count(later, SECOND, R.id.thumbs_up_count))
        assertEquals("1", count(later, SECOND, R.id.thumbs_down_count))
    }

    @Test
    fun tappingRepliesOpensTheThreadWhichShowsTheMessagesReplies() {
        val activity = openComments()
        // The reply icon launches the thread activity, which is picked up from the shadow like the
        // stream screen was.
        row(stream(activity), FIRST).findViewById<View>(R.id.reply_icon).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val thread = openScreen(intent)
        idleUntil("the replies") { requests.any { it.endsWith("/messages/msg-1/replies") } }

        // The failure message lists the shown texts.
        assertTrue(texts(stream(thread)).toString(), texts(stream(thread)).contains("Agreed, the pasta episode was the best."))
    }

    @Test
    fun aFailedPostLeavesTheListByDeleteAndIsSentAgainByRepost() {
        // The first two posts fail, one for "Later" and one for the first try of "Nice". The
        // repost is the third POST and goes through.
        failingPosts = 2
        val activity = openComments()
        val list = stream(activity)
        fun postFailing(text: String): View {
            activity.findViewById<TextView>(R.id.message_box).text = text
            activity.findViewById<View>(R.id.post_button).performClick()
            // Waits until the failed comment is shown with its retry action visible.
            idleUntil("the failed post") { text in texts(list) && row(list, text).findViewById<View>(R.id.positive_action).visibility == View.VISIBLE }
            return row(list, text)
        }

        postFailing("Later").findViewById<View>(R.id.negative_action).performClick()
        idleUntil("the delete") { "Later" !in texts(list) }
        postFailing("Nice").findViewById<View>(R.id.positive_action).performClick()
        // Waits for three POSTs (two failed and the repost) and for "Nice" to sit once at the top.
        idleUntil("the repost") { requests.count { it.startsWith("POST ") } == 3 && texts(list) == listOf("Nice", SECOND, FIRST) }

        assertTrue(requests.toString(), requests.none { it.startsWith("DELETE ") })
        // A fresh screen shows "Nice" once, so the repost was stored exactly once.
        assertEquals(listOf("Nice", SECOND, FIRST), texts(stream(openComments())))
    }

    @Test
    fun theHostsShareHandlerGetsTheCommentsAuthorAndLink() {
        val shared = mutableListOf<CanvassShareDetails>()
        // These fields are set after the params are built, through the `more` argument of
        // `openComments`.
        val list = stream(openComments {
            bottomNav = true
            author = LinkDetails().apply { pageId = "https://news.example/chefs" }
            canvassAuthor = object : CanvassAuthor {
                override fun handleShare(shareDetails: CanvassShareDetails) = shared.add(shareDetails)
            }
        })

        row(list, FIRST).findViewById<View>(R.id.comments_share).performClick()

        val author = row(list, FIRST).findViewById<TextView>(R.id.author_name).text.toString()
        // The share holds the shown author name and a link made from the page id plus the message
        // id and a source tag.
        assertEquals(listOf(CanvassShareDetails(author, "https://news.example/chefs?messageId=msg-1&.tsrc=cmmt_share")), shared)
    }

    @Test
    fun gifButtonOpensTheGifSelectorWhichAsksForPopularGifs() {
        val activity = openComments()

        activity.findViewById<View>(R.id.gif_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The selector class is taken from the intent, so the test needs no compile-time reference
        // to it.
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
        // Matches the exact method and path of the popular-gifs request.
        idleUntil("the popular gifs call") { requests.any { it == "GET /api/canvass/v1/tumblr/gif/popular" } }
    }

    @Test
    fun theGifSelectorShowsOneSelectorAfterItIsRecreated() {
        val activity = openComments()
        activity.findViewById<View>(R.id.gif_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val selector = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible()

        // `recreate` destroys the selector and builds it again from saved state. The idle runs the
        // work it posts.
        selector.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one child in the container means the recreated selector did not add a second
        // one.
        assertEquals(1, selector.get().findViewById<ViewGroup>(R.id.gif_selector_container).childCount)
    }
}
