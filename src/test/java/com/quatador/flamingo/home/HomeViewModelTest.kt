/*
 * Drives HomeViewModel with Java dynamic proxies in place of its repositories and settings, pushes
 * values into the shared MutableLiveData fields and reads back the feed list. Each fake routes
 * getter calls by method name to these fields, so a value set after construction reaches the view
 * model through the LiveData it already holds. The tests check three states of the feed: before
 * any data arrives, after shows load for a logged-out user, and with an expired earn state and the
 * end-of-life flag on, where the shows are held back and a banner takes their place.
 */
package com.quatador.flamingo.home

import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.home.analytics.HomeAnalytics
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.Drop
import com.quatador.flamingo.repositories.drop.DropRepository
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.repositories.show.ShowRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The home feed built from the drops, the shows and the account state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeViewModelTest {

    private val shows = MutableLiveData<Result<List<Show>>>()
    private val drops = MutableLiveData<List<Drop>>()
    private val loginState = MutableLiveData<LoginState>()
    private val earnState = MutableLiveData<EarnState>()
    /**
     * The proxy reads this on every isEolFeatureEnabled call, so it must be set before feed()
     * builds the view model if construction is to see it.
     */
    private var eolEnabled = false

    /**
     * Every interface gets the same handler, and getters compiled from Kotlin properties, such as
     * getShows and getDrops, match the name cases. Unmatched methods with a primitive boolean
     * return type answer false, because a proxy that returns null for a primitive return type
     * throws a NullPointerException. Every other unmatched method returns null.
     */
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            when (m.name) {
                "getShows" -> shows
                "getDrops" -> drops
                "getLoginStatus" -> loginState
                "getEarnState" -> earnState
                "isEolFeatureEnabled" -> eolEnabled
                "getDimensionPixels" -> 100
                "getDimensions" -> Pair(1080, 1920)
                else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as T

    private fun show(id: String) = Show(id, "Show $id", "", null, null, null, null, emptyList(),
            Episode("$id-e1", "Episode 1", "", 60, null, null), "")

    private fun feed(): HomeViewModel = HomeViewModel(fake<DropRepository>(), fake<ShowRepository>(), fake<PointsRepository>(),
            fake<AccountRepository>(), HomeAnalytics(fake<AnalyticsTracker>()), fake<ResourceProvider>(), fake<AppSettings>())

    /**
     * Observing forever makes LiveData deliver its current value at once, so this returns the
     * latest feed, or an empty list if items holds nothing yet. Each call leaves one more observer
     * attached.
     */
    private fun HomeViewModel.current(): List<FeedItem> {
        var current: List<FeedItem> = emptyList()
        items.observeForever { current = it }
        return current
    }

    @Test
    fun guestSeesTheDropRowThenTheLoadedShows() {
        val viewModel = feed()
        // Nothing has been pushed into the sources yet, so this is the feed built from empty
        // inputs.
        val before = viewModel.current()
        assertTrue(before[0] is DropListListItem)
        assertEquals(8, before.count { it is PlaceholderFeedItem })

        loginState.value = LoginState.LoggedOut
        shows.value = Result.Success(listOf(show("a"), show("b"), show("c")))
        val after = viewModel.current()
        assertEquals(listOf("a", "b", "c"), after.filterIsInstance<ShowFeedItem>().map { it.show.id })
        // the first two shows take half the grid each (3 of 6 spans), the rest a third
        assertEquals(listOf(3, 3, 2), after.filterIsInstance<ShowFeedItem>().map { it.spans })
    }

    @Test
    fun expiredPointsHoldTheShowsBackAndTheEndOfLifeBannerComesBeforeThem() {
        eolEnabled = true
        val viewModel = feed()
        earnState.value = EarnState.ExpiredState
        shows.value = Result.Success(listOf(show("a")))
        var items = viewModel.current()
        assertTrue(items.none { it is ShowFeedItem })
        assertTrue(items[1] is EolBannerListItem)

        earnState.value = EarnState.NoneState
        items = viewModel.current()
        assertTrue(items[1] is EolBannerListItem)
        assertEquals("a", (items[2] as ShowFeedItem).show.id)
    }
}
