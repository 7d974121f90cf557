package com.yahoo.canvass.stream.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.stream.config.CanvassSdkImpl
import com.yahoo.canvass.stream.config.SdkConfig
import com.yahoo.canvass.stream.params.ActivityCallback
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/**
 * J15: an article's comments open in CanvassActivity through the SDK's start, show the service's
 * comments, and a posted comment and a vote reach the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentsScreenTest {

    /** A small comments service answering inside the HTTP client; it records each request. */
    private class CommentsService : Interceptor {
        val requests = mutableListOf<String>()
        fun votes(messageId: String) = requests.filter { it.contains("/messages/$messageId/vote/") }
                .map { it.substringBefore(" ") + " " + it.substringAfterLast("/vote/").substringBefore(" ") }
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val body = request.body()?.let { Buffer().also { b -> it.writeTo(b) }.readUtf8() } ?: ""
            val path = request.url().encodedPath()
            requests.add("${request.method()} $path $body")
            val json = when {
                path.endsWith("/config") -> """{"config":{"pollingIntervalSeconds":600}}"""
                path.endsWith("/userprofile/me") -> """{"userProfile":{"id":"me","displayName":"Me"}}"""
                path.endsWith("/messageswithreplies") -> """{"canvassMessages":[
                    {"messageId":"m1","contextId":"ctx1","namespace":"yahoo_content","details":{"content":"First comment"},
                     "reactionStats":{"upVoteCount":2},"meta":{"author":{"id":"u1","displayName":"Ann"},"createdAt":1,"messageType":"TEXT"}},
                    {"messageId":"m2","contextId":"ctx1","namespace":"yahoo_content","details":{"content":"Second comment"},
                     "reactionStats":{},"meta":{"author":{"id":"u2","displayName":"Bob"},"createdAt":2,"messageType":"TEXT"}}],
                    "total":{"count":2},"userActivityNotification":{}}"""
                request.method() == "POST" && path.endsWith("/messages") -> """{"canvassMessage":{"messageId":"m3","contextId":"ctx1",
                    "namespace":"yahoo_content","details":{"content":"Nice"},"reactionStats":{},"meta":{"author":{"id":"me"},"createdAt":3,"messageType":"TEXT"}}}"""
                path.endsWith("/vote/up") -> """{"vote":"UP"}"""
                path.endsWith("/replies") -> """{"canvassReplies":[],"total":{"count":0}}"""
                else -> "{}"
            }
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), json)).build()
        }
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    private fun openComments(service: CommentsService): CanvassActivity {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val config = SdkConfig.Builder().apply {
            this.context = context
            networkConfig = object : CookieProvider { override fun getCookie() = "B=cookie" }
            httpClient = OkHttpClient.Builder().addInterceptor(service).build()
            executor = java.util.concurrent.Executor { it.run() }
        }.build()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = CanvassParams.Builder().contextId("ctx1").namespace("yahoo_content").apply {
            activityListener = object : ActivityCallback { override fun onActivity(activity: Activity) {} }
        }.build()

        CanvassSdkImpl(config).start(host, params)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(CanvassActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun row(list: RecyclerView, text: String): View {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.comment_text)?.text?.toString() == text }
    }

    @Test
    fun articleCommentsOpenShowTheStreamAndKeepAPostAndAVote() {
        val service = CommentsService()
        val activity = openComments(service)
        val list = activity.findViewById<RecyclerView>(R.id.stream_view)
        layOut(list)
        val texts = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.comment_text)?.text?.toString() }
        assertEquals(listOf("First comment", "Second comment"), texts)

        activity.findViewById<TextView>(R.id.message_box).text = "Nice"
        activity.findViewById<View>(R.id.post_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.requests.any { it.startsWith("POST /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messages") && it.contains("\"userText\":\"Nice\"") })

        val firstRow = row(list, "First comment")
        firstRow.findViewById<View>(R.id.thumbs_up_count).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.requests.any { it.startsWith("PUT /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messages/m1/vote/up") })
        assertEquals("3", firstRow.findViewById<TextView>(R.id.thumbs_up_count).text.toString())
    }

    @Test
    fun thumbsUpTogglesBetweenVoteAndClearAndTurnsADownVoteIntoAnUpVote() {
        val service = CommentsService()
        val list = openComments(service).findViewById<RecyclerView>(R.id.stream_view)
        val first = row(list, "First comment")
        val up = first.findViewById<TextView>(R.id.thumbs_up_count)

        up.performClick()
        up.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", up.text.toString())
        assertEquals(listOf("PUT up", "DELETE clear"), service.votes("m1"))

        val second = row(list, "Second comment")
        second.findViewById<View>(R.id.thumbs_down_count).performClick()
        second.findViewById<View>(R.id.thumbs_up_count).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("PUT down", "DELETE clear", "PUT up"), service.votes("m2"))
        assertEquals("1", second.findViewById<TextView>(R.id.thumbs_up_count).text.toString())
    }

    @Test
    fun tappingRepliesOpensTheThreadWhichLoadsTheMessagesReplies() {
        val service = CommentsService()
        val activity = openComments(service)
        val list = activity.findViewById<RecyclerView>(R.id.stream_view)

        row(list, "First comment").findViewById<View>(R.id.reply_icon).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        Robolectric.buildActivity(CanvassActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(service.requests.toString(), service.requests.any { it.startsWith("GET /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messages/m1/replies ") })
    }

    @Test
    fun gifButtonOpensTheGifSelectorWhichAsksForPopularGifs() {
        val service = CommentsService()
        val activity = openComments(service)

        activity.findViewById<View>(R.id.gif_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(service.requests.toString(), service.requests.any { it.startsWith("GET /api/canvass/v1/tumblr/gif/popular ") })
    }
}
