package com.quatador.flamingo.shop

import android.content.Context
import com.google.gson.GsonBuilder
import com.quatador.flamingo.common.RuntimeTypeAdapterFactory
import com.quatador.flamingo.repositories.interactivity.remote.ARCardResponse
import com.quatador.flamingo.repositories.interactivity.remote.InteractionResponse
import com.quatador.flamingo.repositories.interactivity.remote.PollResponse
import com.quatador.flamingo.repositories.interactivity.remote.QuizResponse
import com.quatador.flamingo.repositories.interactivity.remote.ShopCardResponse
import com.quatador.flamingo.repositories.show.ShowRepositoryImpl
import com.quatador.flamingo.repositories.show.remote.ShowApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.AccountResponse
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.account.User
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepositoryImpl
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.shop.ShopRepositoryImpl
import com.quatador.flamingo.repositories.shop.remote.EmailReadApi
import com.quatador.flamingo.repositories.shop.remote.EmailWriteApi
import com.quatador.flamingo.repositories.shop.remote.ShopApi
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.StubBackend
import java.lang.reflect.Proxy

/**
 * The app's repositories wired as the Koin modules wire them, against the backend stand-in on the
 * app's own host names, for a signed-in user.
 */
class StubBackendApp {
    init {
        StubBackend.ensureStarted()
        StubBackend.reset()
    }

    /** The Gson of the app's repositories module: interactions are read by their "type". */
    private val gson = GsonBuilder().registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(InteractionResponse::class.java, "type")
            .registerSubtype(PollResponse::class.java, "POLL")
            .registerSubtype(QuizResponse::class.java, "QUIZ")
            .registerSubtype(ShopCardResponse::class.java, "SHOP_CARD")
            .registerSubtype(ARCardResponse::class.java, "AUGMENTED_REALITY")).create()

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()

    val readRetrofit = retrofit("https://read.api.example/play/")
    val writeRetrofit = retrofit("https://write.api.example/play/")
    val ncpRetrofit = retrofit("https://read.api.example/ncp/")

    val loginState: LiveData<LoginState> = MutableLiveData(LoginState.LoggedIn(
            AccountResponse(true, User("flo.mingo", "flo@mail.example", "", "Flo", "Mingo", "Flo"))))

    inline fun <reified T> stub(crossinline answer: (String) -> Any? = { null }): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
                answer(m.name) ?: when (m.returnType) {
                    Int::class.javaPrimitiveType -> 0
                    Long::class.javaPrimitiveType -> 0L
                    Boolean::class.javaPrimitiveType -> false
                    String::class.java -> ""
                    else -> null
                }
            } as T

    val accountRepository: AccountRepository = stub { name ->
        when (name) {
            "getLoginStatus" -> loginState
            "getEmail" -> "flo@mail.example"
            "hasActiveAccount" -> true
            else -> null
        }
    }

    val shopRepository = ShopRepositoryImpl(readRetrofit.create(ShopApi::class.java),
            readRetrofit.create(EmailReadApi::class.java), writeRetrofit.create(EmailWriteApi::class.java), Dispatchers.IO)

    val showRepository: com.quatador.flamingo.repositories.show.ShowRepository = ShowRepositoryImpl(ncpRetrofit.create(ShowApi::class.java), stub<AppSettings>(), Dispatchers.IO)

    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    val pointsRepository = PointsRepositoryImpl(writeRetrofit.create(PointsApi::class.java),
            SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("stub-app", Context.MODE_PRIVATE)),
            loginState, stub<AppSettings>(), MutableLiveData(true), owner, Dispatchers.IO, writeRetrofit)

    init {
        // The repository claims the profile's joining points at once (on IO). Left in flight past
        // the test's end, the claim could reach the stand-in (one per JVM) after the next test's
        // reset, and that test's own claim would get USER_ALREADY_EXISTS: it is answered first.
        pointsRepository.earnState.awaitValue { true }
    }

    /** The balance once the repository has claimed the profile's joining points (the stand-in starts at 250). */
    fun settledBalance(): Int {
        val joined = pointsRepository.earnState.awaitValue { it is EarnState.CreatedState } as EarnState.CreatedState
        return balanceReaching(250 + joined.earnedPoints)
    }

    /** Refreshes the balance (a refresh asked while one runs is dropped) until it shows [points]. */
    fun balanceReaching(points: Int): Int {
        repeat(50) {
            pointsRepository.refreshCurrentBalance()
            try {
                return pointsRepository.balance.awaitValue(200) { it.points == points }.points
            } catch (e: AssertionError) {
            }
        }
        throw AssertionError("Balance never reached $points: ${pointsRepository.balance.value}")
    }
}

/** Runs the main looper until the live data holds a value that [done] accepts (network calls run on IO). */
fun <T> LiveData<T>.awaitValue(timeoutMillis: Long = 10_000, done: (T) -> Boolean = { true }): T {
    observeForever { }
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val v = value
        if (v != null && done(v)) return v
        if (System.currentTimeMillis() > end) throw AssertionError("No value accepted within $timeoutMillis ms, last: $v")
        Thread.sleep(10)
    }
}
