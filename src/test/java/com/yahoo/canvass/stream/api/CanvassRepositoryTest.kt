/*
 * Runs the comments repository against an in-process HTTP server that replies with canned JSON
 * chosen by request prefix and records each request line. Each test fills `answers`, calls one
 * repository method synchronously through `blockingGet` or `test().await()`, and then checks both
 * the parsed result and what reached the server. Several tests also pass the parsed result through
 * `MessageUtils`, `PresenceUtils` or `QueryUtils`, so the helpers are checked on real response
 * shapes.
 */
package com.yahoo.canvass.stream.api

import com.sun.net.httpserver.HttpServer
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.ApiClientFactory
import com.yahoo.canvass.stream.data.service.CookieInterceptor
import com.yahoo.canvass.stream.data.entity.presence.MessageIds
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.PresenceUtils
import com.yahoo.canvass.stream.utils.QueryUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.net.InetSocketAddress
import java.util.concurrent.Executor

/**
 * The comments repository against a small local comments service that answers with canned JSON
 * and records each request line.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CanvassRepositoryTest {

    /**
     * Created fresh in `setUp` and stopped in `tearDown`, so each test gets its own port and
     * handler.
     */
    private lateinit var server: HttpServer
    /**
     * Each entry is the HTTP method and the URL-decoded path plus query, in arrival order, so
     * `requests[0]` is the first call a test makes.
     */
    private val requests = mutableListOf<String>()
    /**
     * Maps a request-line prefix to a status and body. A prefix lets a key match whatever query
     * string follows the path.
     */
    private val answers = mutableMapOf<String, Pair<Int, String>>()
    private lateinit var repository: CanvassRepositoryImpl

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val line = "${exchange.requestMethod} ${java.net.URLDecoder.decode(exchange.requestURI.toString(), "UTF-8")}"
            requests.add(line)
            // Takes the first key, in insertion order, that prefixes the line. A request with no
            // matching key gets 404 and an empty JSON object.
            val (code, body) = answers.entries.firstOrNull { line.startsWith(it.key) }?.value ?: (404 to "{}")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The declared length is the exact byte count of the body. Every body here is
            // non-empty.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Sets the repository's collaborators directly: the API points at the local port, the
        // config is a default one, and the executor runs each task at once on the calling thread.
        repository = CanvassRepositoryImpl().apply {
            canvassApi = ApiClientFactory.createApi(HttpUrl.get("http://127.0.0.1:${server.address.port}/"), OkHttpClient())
            _clientAppConfig = ClientAppConfig()
            providedThreadPool = Executor { it.run() }
        }
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun streamOfAnArticleComesThreadedWithEachMessageFollowedByItsFirstReply() {
        // The key ends at the path, so the sort, count and other query parameters the call adds
        // still match.
        answers["GET /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messageswithreplies"] = 200 to """
            {"canvassMessages":[
              {"messageId":"m1","contextId":"ctx1","namespace":"yahoo_content","details":{"content":"first"},
               "meta":{"author":{"id":"u1","nickname":"ann"},"createdAt":1,"messageType":"TEXT"},
               "replies":[{"messageId":"m1","replyId":"r1","details":{"content":"re 1"}},
                          {"messageId":"m1","replyId":"r2","details":{"content":"re 2"}}]},
              {"messageId":"m2","contextId":"ctx1","details":{"content":"second"}}],
             "total":{"count":2}}"""

        // `blockingGet` waits for the single response, and the test reads only its message list.
        val messages = repository.searchMessages("ctx1", "yahoo_content", "newest", null, 10, "text", "", "")
            .blockingGet().canvassMessages
        // With 1, each message is followed by at most its first reply: m1, then r1 (which carries
        // messageId m1), then m2. That gives the ids m1, m1, m2 and drops r2.
        val thread = MessageUtils.flattenWithReplies(messages, 1)

        assertEquals(listOf("m1", "m1", "m2"), thread.map { it.messageId })
        assertEquals("r1", thread[1].replyId)
        // The reply's root is the very same object as the flattened message, not an equal copy.
        assertSame(thread[0], thread[1].rootMessage)
        // The display name comes from the author's nickname in `meta`.
        assertEquals("ann", MessageUtils.getAuthorDisplayName(thread[0]))
        // Checks that the sort value is sent and that no index parameter appears when the call
        // gives none.
        assertTrue(requests[0].contains("sortBy=newest") && !requests[0].contains("index="))
    }

    @Test
    fun votesGoToTheMessageOrToTheReplyAndClearingUsesDelete() {
        // Voting on a message uses PUT on the message's own vote path.
        answers["PUT /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messages/m1/vote/up"] = 200 to """{"vote":"UP"}"""
        // An empty reply id targets the message. "r1" targets that reply, and clearing goes out as
        // DELETE on the reply's path.
        answers["DELETE /api/canvass/v1/ns/yahoo_content/contexts/ctx1/messages/m1/replies/r1/vote/clear"] = 200 to """{"vote":"NONE"}"""
        // Gson builds the message the same way a response would, so it has only the two fields
        // shown.
        val message = com.google.gson.Gson().fromJson("""{"messageId":"m1","namespace":"yahoo_content"}""", Message::class.java)

        assertEquals("UP", repository.upVote("ctx1", message, "").blockingGet().vote)
        assertEquals("NONE", repository.clearVote("ctx1", message, "r1").blockingGet().vote)
        // Exactly one request per call, with no retry and no extra lookup.
        assertEquals(2, requests.size)
    }

    @Test
    fun errorResponsesFailTheCallWithTheirStatus() {
        answers["GET /api/canvass/v1/userprofile/me"] = 401 to """{"code":"unauthorized"}"""
        // This prefix catches any POST under a namespace, whatever context path the post call
        // builds.
        answers["POST /api/canvass/v1/ns/"] = 500 to """{"code":"internal"}"""

        // `await` blocks until the call ends, and `errors()[0]` is the failure it ended with.
        val userError = repository.getUser().test().await().errors()[0]
        val postError = repository.createPost("ctx1", com.yahoo.canvass.stream.data.entity.post.Post()).test().await().errors()[0]

        // Retrofit turns a non-2xx status into an `HttpException` that keeps the code.
        assertEquals(401, (userError as HttpException).code())
        assertEquals(500, (postError as HttpException).code())
    }

    @Test
    fun withoutACookieTheOwnProfileIsRefusedWithA401AndNoRequest() {
        // A cookie made only of whitespace counts as no cookie for the interceptor.
        val blank = object : CookieProvider { override fun getCookie() = " " }
        repository.canvassApi = ApiClientFactory.createApi(HttpUrl.get("http://127.0.0.1:${server.address.port}/"),
                OkHttpClient.Builder().addInterceptor(CookieInterceptor(blank)).build())

        // The 401 is made before any network call, so the request list stays empty.
        val userError = repository.getUser().test().await().errors()[0]

        assertEquals(401, (userError as HttpException).code())
        assertTrue(requests.isEmpty())
    }

    @Test
    fun presenceIsAskedForTheShownMessagesAndFiledUnderTheirPositions() {
        answers["GET /api/canvass/v1/ns/yahoo_content/contexts/ctx1/presence"] = 200 to """
            {"canvassPresence":{"messageCount":7,"typingUsersCount":2,"readingUsersCount":5,
             "messagePresence":[{"messageId":"m2","typingUsersCount":2}]}}"""
        // A linked map keeps insertion order, so ids are sent as m1,m2 and each id keeps the list
        // position it was shown at.
        val shown = linkedMapOf("m1" to 0, "m2" to 3)

        val wrapper = repository.getPresence("yahoo_content", "ctx1", MessageIds(shown), "tag1").blockingGet()
        val presence = PresenceUtils.addMessagePositions(shown, wrapper).canvassPresence

        // The request line is the failure message, so a mismatch shows what was actually sent.
        assertTrue(requests[0], requests[0].contains("messageIds=m1,m2") && requests[0].contains("containTags=tag1"))
        // Presence for m2 is filed under its position 3. m1 had no entry, so position 0 stays
        // empty.
        assertEquals("m2", presence.positionPresenceMap[3]!!.messageId)
        assertNull(presence.positionPresenceMap[0])
        // With a message count of 7, a starting count of 5 gives 7 − 5 = 2. A count of 9 gives 0,
        // not −2.
        assertEquals(2, PresenceUtils.offsetFrom(5, presence.messageCount))
        assertEquals(0, PresenceUtils.offsetFrom(9, presence.messageCount))
    }

    @Test
    fun aQueryWithoutAContextOrUnionTagsHasNoDanglingAnd() {
        // With this context id the query holds only the namespace clause, with no trailing `and`.
        val params = CanvassParams.Builder().contextId("YahooGlobal").namespace("yahoo_content").build()
        assertEquals("namespace=\"yahoo_content\"", QueryUtils.buildQuery(params))

        params.intersectionWithTags = listOf("baz")
        // Intersection tags join with a single `and` and a parenthesised tag clause.
        assertEquals("namespace=\"yahoo_content\" and (tag=\"baz\")", QueryUtils.buildQuery(params))
    }
}
