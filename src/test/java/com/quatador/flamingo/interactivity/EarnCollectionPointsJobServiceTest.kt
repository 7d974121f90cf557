/*
 * Starts Koin with the points API from StubBackendApp and a network dispatcher, builds the job
 * service with Robolectric, and calls its claim method twice for the same collection. The first
 * call must report success. The second must not add points, so the balance ends exactly 30 above
 * where it started.
 */
package com.quatador.flamingo.interactivity

import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The background job claims a played collection's points once, as the manifest registers it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EarnCollectionPointsJobServiceTest {

    @After
    fun tearDown() {
        // Koin keeps a global context, and stopping it after each test lets the next startKoin run
        // without an already-started error.
        stopKoin()
    }

    @Test
    fun collectionPointsAreClaimedOnce() {
        val app = StubBackendApp()
        startKoin {
            modules(module {
                single<PointsApi> { app.writeRetrofit.create(PointsApi::class.java) }
                single<CoroutineDispatcher>(named("network")) { Dispatchers.IO }
            })
        }
        // The balance is taken before any claim, so the expected total is relative to whatever
        // balance the backend starts with.
        val before = app.settledBalance()
        val service = Robolectric.buildService(EarnCollectionPointsJobService::class.java).create().get()

        assertEquals(true, runBlocking { service.earnCollectionPoints("col-pasta", "TRIVIA_NON_ELIMINATION") })
        // A second claim is answered with no points; the balance grew by the collection's 30 only.
        runBlocking { service.earnCollectionPoints("col-pasta", "TRIVIA_NON_ELIMINATION") }
        app.balanceReaching(before + 30)
    }
}
