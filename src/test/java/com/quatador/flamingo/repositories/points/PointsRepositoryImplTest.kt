/*
 * Runs PointsRepositoryImpl over a real Retrofit whose OkHttp client makes no network call. An
 * interceptor answers each request from the replies map by encoded path, and any path not in the
 * map gets status 500 with body "{}". Tests set replies before calling the repository.
 * Dispatchers.Unconfined runs the repository's coroutine work in place, inside the runBlocking
 * call that starts it. The history-date tests parse UserActivityResponse with Gson alone, and
 * build expected times with SimpleDateFormat in the default locale and time zone.
 */
package com.quatador.flamingo.repositories.points

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.common.error.AuthFailureException
import com.quatador.flamingo.common.error.GenericFailureException
import com.quatador.flamingo.common.error.OfflineException
import com.quatador.flamingo.common.error.RateLimitException
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.account.AccountResponse
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.points.remote.UserActivityResponse
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Proxy

/** Redeem error mapping, the daily limit and the history's dates, against canned backend replies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PointsRepositoryImplTest {

    /** Reply for a request path: status code and JSON body. */
    private var replies: Map<String, Pair<Int, String>> = emptyMap()
    private lateinit var repository: PointsRepositoryImpl
    private lateinit var store: SharedPreferencesStore

    @Before
    fun setUp() {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val (code, body) = replies[chain.request().url().encodedPath()] ?: (500 to "{}")
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("-")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
        }.build()
        // The interceptor never calls chain.proceed, so this host is never contacted.
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/play/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client).build()
        // Every AppSettings method throws with its own name, so a test that makes the repository
        // read a setting fails and names that setting.
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppSettings::class.java)) { _, m, _ ->
            throw UnsupportedOperationException(m.name)
        } as AppSettings
        val owner = object : LifecycleOwner {
            // Already RESUMED, so anything the repository observes with this owner is active at
            // once.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        store = SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE))
        // The login state starts as LoggedIn with an empty AccountResponse, and the boolean
        // LiveData starts true.
        repository = PointsRepositoryImpl(retrofit.create(PointsApi::class.java), store,
                MutableLiveData<LoginState>(LoginState.LoggedIn(AccountResponse())), settings,
                MutableLiveData(true), owner, Dispatchers.Unconfined, retrofit)
    }

    /**
     * Sets a single reply for the redeem path and returns the Failure's error; the cast fails the
     * test if redeem succeeds.
     */
    private fun redeemFailure(code: Int, body: String): Throwable? {
        replies = mapOf("/play/api/v1/gql/user/redeem" to (code to body))
        val result = runBlocking { repository.redeem("item-1", "a@b.example") }
        return (result as Result.Failure).error
    }

    @Test
    fun redeemErrorsMapToTheirExceptions() {
        assertTrue(redeemFailure(400, "{\"errors\":[\"WEEKLY_ORDER_LIMIT\"]}") is OfflineException)
        assertTrue(redeemFailure(400, "{\"errors\":[\"ITEM_NO_LONGER_EXISTS\"]}") is AuthFailureException)
        assertTrue(redeemFailure(400, "{\"errors\":[\"INSUFFICIENT_BALANCE\"]}") is RateLimitException)
        // A 200 reply can still fail: an orderStatus of BLOCKED maps to GenericFailureException.
        assertTrue(redeemFailure(200, "{\"status\":\"OK\",\"data\":{\"Redeem\":{\"orderStatus\":\"BLOCKED\",\"points\":5}}}") is GenericFailureException)
        // A 400 reply with no errors field falls back to a message containing "unknown error".
        assertTrue(redeemFailure(400, "{}")!!.message!!.contains("unknown error"))
    }

    @Test
    fun historyDatesReadTheSameWhenLoadsOverlap() {
        val entry = "{\"event\":\"Watched\",\"eventDate\":\"2026-12-10 08:30:00\",\"eventType\":\"earn\",\"points\":40}"
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2026-12-10 08:30:00")!!.time
        val pool = Executors.newFixedThreadPool(8)
        // Parses the same entry 2000 times across 8 threads at once. The set of results must hold
        // only the expected time, so concurrent parses must not disturb one another.
        val dates = (1..2000).map { pool.submit<Long?> { Gson().fromJson(entry, UserActivityResponse::class.java).date } }.map { it.get() }
        pool.shutdown()
        assertEquals(setOf(expected), dates.toSet())
    }

    @Test
    fun aNoonHistoryDateReadsAsNoon() {
        val entry = "{\"event\":\"Watched\",\"eventDate\":\"2026-12-13 12:30:00\",\"eventType\":\"earn\",\"points\":40}"
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2026-12-13 12:30:00")!!.time
        // The expected time uses HH, so hour 12 must read as half past noon, not half past
        // midnight.
        assertEquals(expected, Gson().fromJson(entry, UserActivityResponse::class.java).date)
    }

    @Test
    fun emptyEmailIsRejectedBeforeAnyRequest() {
        // No reply is set, so a request would get 500; an IllegalArgumentException shows the email
        // was rejected before any request was made.
        val result = runBlocking { repository.redeem("item-1", "") }
        assertTrue((result as Result.Failure).error is IllegalArgumentException)
    }

    @Test
    fun dailyLimitIsPostedOnceUntilCleared() {
        val limits = mutableListOf<DailyLimit>()
        // getContentIfNotHandled hands over each event's content once, so limits counts postings
        // rather than redeliveries.
        repository.dailyLimit.observeForever { event -> event.getContentIfNotHandled()?.let { limits.add(it) } }
        // The limit code with dailyPointsMax 300 is expected below as DailyLimit(300, DROP).
        val limitReply = 400 to "{\"status\":\"BAD_REQUEST\",\"errors\":[{\"extensions\":{\"code\":\"POINT_ACCRUAL_LIMIT_EXCEEDED\",\"dailyPointsMax\":300}}]}"
        replies = mapOf("/play/api/v1/gql/user/earn" to limitReply)

        val first = runBlocking { repository.earnForDropWatched("drop-1") }
        // The second earn gets the same limit reply, but must not post the limit again.
        runBlocking { repository.earnForDropWatched("drop-2") }
        // Idling delivers posted LiveData values before limits is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()

        assertTrue((first as Result.Failure).error is com.quatador.flamingo.common.error.DailyLimitReachedException)
        assertEquals(listOf(DailyLimit(300, DailyLimit.DailyLimitType.DROP)), limits)

        // After clear() the limit may post again, so the third earn adds a second entry.
        repository.clear()
        runBlocking { repository.earnForDropWatched("drop-3") }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(2, limits.size)
    }
}
