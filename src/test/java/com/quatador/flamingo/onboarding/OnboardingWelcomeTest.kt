/*
 * Drives the onboarding welcome fragment inside a bare FragmentActivity, with a Koin graph built
 * from reflective proxies. Each button's effect is read from three places: the destinations posted
 * by the activity-scoped NavigationViewModel, the event names recorded by the analytics proxies,
 * and the activity handed to the account switcher. open() must run first in each test because it
 * starts Koin. tearDown stops Koin again, so the next test can start it anew.
 */
package com.quatador.flamingo.onboarding

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.onboarding.screen.OnboardingWelcomeFragment
import com.quatador.flamingo.onboarding.screen.onboardingModule
import com.quatador.flamingo.repositories.account.AccountRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The onboarding welcome screen starts the onboarding episode, signs in, or skips to the home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnboardingWelcomeTest {

    /**
     * Shared by both analytics proxies: AnalyticsTracker adds its trackEvent's first argument, and
     * MainAnalytics adds the name of every method called on it.
     */
    private val events = mutableListOf<String>()
    private var switcherOpenedFrom: Activity? = null

    /**
     * Builds a dynamic proxy of interface T that passes each call's method name and arguments to
     * answer. A null answer becomes false for methods returning a primitive boolean, because null
     * cannot be unboxed there. For any other return type it stays null.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            answer(m.name, args) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    private fun open(): Pair<FragmentActivity, List<Destination>> {
        startKoin {
            modules(onboardingModule, module {
                // Records the activity passed to startAccountSwitcher; every other account call
                // answers null, or false for boolean methods.
                single<AccountRepository> { fake { name, args -> if (name == "startAccountSwitcher") { switcherOpenedFrom = args!![0] as Activity; Unit } else null } }
                single<AnalyticsTracker> { fake { name, args -> if (name == "trackEvent") { events.add(args!![0] as String); Unit } else null } }
                single<MainAnalytics> { fake { name, _ -> events.add(name); Unit } }
                // Only getOnboardingVideoUuid is answered; the next button's watch destination
                // carries this value.
                single<AppSettings> { fake { name, args -> if (name == "getOnboardingVideoUuid") "episode-from-config" else null } }
                viewModel { NavigationViewModel() }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist before open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, OnboardingWelcomeFragment()).commitNow()
        val destinations = mutableListOf<Destination>()
        // The test observes the activity-scoped instance, so it sees destinations only if the
        // fragment posts to that same instance.
        val navigation: NavigationViewModel by activity.viewModel()
        // Each posted value is a list and all of them are appended, so destinations keeps every
        // destination in posting order.
        navigation.destinationsLive.observeForever { destinations.addAll(it) }
        return activity to destinations
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun nextOpensTheOnboardingEpisodeAndSkipGoesHome() {
        val (activity, destinations) = open()
        activity.findViewById<android.view.View>(R.id.onboarding_welcome_next_button).performClick()
        // Idling the main looper runs posted work and LiveData dispatch before destinations is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that the next button posted exactly one destination.
        val watch = destinations.single()
        assertEquals(R.id.onboarding_watch, watch.id)
        assertEquals("episode-from-config", watch.arguments!!.getString("ARG_WATCH_ID"))
        // On the back stack: the onboarding episode's close goes back to the welcome.
        assertEquals(true, watch.options.addToBackStack)

        activity.findViewById<android.view.View>(R.id.onboarding_welcome_skip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // last(), because the list still holds the watch destination from the first click.
        val home = destinations.last()
        assertEquals(R.id.home, home.id)
        assertEquals(true, home.options.bottomOverlaysVisible)
        assertTrue(events.containsAll(listOf("playalong", "trackSkipWelcome")))
    }

    @Test
    fun signInOpensTheAccountSwitcher() {
        val (activity, _) = open()
        activity.findViewById<android.view.View>(R.id.onboarding_welcome_sign_in).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity, switcherOpenedFrom)
        assertTrue(events.contains("signin"))
    }
}
