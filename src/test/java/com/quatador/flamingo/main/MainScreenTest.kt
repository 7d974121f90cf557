package com.quatador.flamingo.main

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.flamingo.FlamingoApplication
import com.quatador.flamingo.R
import com.quatador.flamingo.home.HomeFeedFragment
import com.quatador.flamingo.repositories.account.AccountRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's own Application (from the manifest) starts its Koin modules and libraries, and the
 * launcher activity opens the main screen: the home tab under the bottom tabs, for a user who has
 * been through the onboarding.
 */
// The app's Application runs once per process: a sandbox of its own (other instrumentation, so
// another sandbox) keeps other tests' ThreeTen and Koin set-up out of its onCreate.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp"])
class MainScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theLauncherOpensTheHomeTabUnderTheBottomTabs() {
        val app = AppLaunch.processStarted()
        assertTrue(app is FlamingoApplication)
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()

        val activity = AppLaunch.launch(app).get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        val shown = (0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        assertEquals(listOf(R.id.action_tab_home, R.id.action_tab_news, R.id.action_tab_shop, R.id.action_tab_profile), shown)
        assertEquals(R.id.action_tab_home, tabs.selectedItemId)
        val home = (activity as MainActivity2).supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(home is HomeFeedFragment && home.isVisible)
    }
}
