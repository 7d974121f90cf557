package com.quatador.flamingo.drop

import com.quatador.flamingo.drop.screen.analytics.DropTracker
import com.quatador.flamingo.drop.screen.data.DropPagerViewModel
import com.quatador.flamingo.drop.screen.data.DropState
import com.quatador.flamingo.drop.screen.data.DropViewModel
import com.quatador.flamingo.drop.screen.data.DropViewState
import com.quatador.flamingo.repositories.drop.DropRepositoryImpl
import com.quatador.flamingo.repositories.drop.remote.DropApi
import com.quatador.flamingo.repositories.drop.remote.DropRequestBuilder
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The drop pager lists the drops; watching a drop to its end earns its points once and marks it watched. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DropJobTest {

    @Test
    fun watchingADropEarnsItsPointsOnce() {
        val app = StubBackendApp()
        // The balance once it has settled, taken before watching, so the final check can wait for
        // it plus exactly the drop's 10 points.
        val balance = app.settledBalance()
        val drops = DropRepositoryImpl(app.ncpRetrofit.create(DropApi::class.java), app.loginState, Dispatchers.IO)
        val tracker = DropTracker(app.stub())
        drops.refreshDropList(DropRequestBuilder().build())

        val pager = DropPagerViewModel(drops, tracker)
        val loaded = pager.state.awaitValue { it is DropViewState.Loaded && it.drops.isNotEmpty() } as DropViewState.Loaded
        assertEquals(listOf("drop-trailer", "drop-chef"), loaded.drops.map { it.id })

        val page = DropViewModel("drop-trailer", drops, app.pointsRepository, app.accountRepository,
                RuntimeEnvironment.getApplication().resources, tracker, Dispatchers.Main)
        assertEquals(false, (page.state.awaitValue() as DropState.Loaded).drop.watched)

        // Two read completions in a row; page.points must report 10, the drop must turn watched,
        // and the balance is then awaited at the settled value plus 10.
        page.onReadComplete()
        page.onReadComplete()
        assertEquals(10, page.points.awaitValue())
        assertEquals(true, (page.state.awaitValue { (it as DropState.Loaded).drop.watched } as DropState.Loaded).drop.watched)
        app.balanceReaching(balance + 10)

        // An id that is not in the refreshed list yields DropState.Error rather than a loaded
        // drop.
        assertEquals(DropState.Error, DropViewModel("drop-gone", drops, app.pointsRepository, app.accountRepository,
                RuntimeEnvironment.getApplication().resources, tracker, Dispatchers.Main).state.awaitValue())
    }
}
