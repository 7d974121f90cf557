package com.quatador.flamingo.main

import android.content.Intent
import android.net.Uri
import android.view.View
import com.quatador.flamingo.R
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.shop.details.InventoryItemDetailsFragment
import com.quatador.flamingo.shop.list.ShopFragment
import com.quatador.flamingo.shop.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On the started app: a link to an item opens its details over the shop, and back from them
 * shows the shop of the link with the toolbar and the tabs.
 */
// A sandbox of its own for the app's Application (see MainScreenTest).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.quatador.flamingo.repositories.destination"])
class DeepLinksTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anItemLinkOpensItsDetailsOverTheShopWithTheTabsUnderThem() {
        val app = AppLaunch.processStarted()
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        val controller = AppLaunch.launch(app)
        val activity = controller.get() as MainActivity2
        val fragments = activity.supportFragmentManager
        waitUntil { fragments.findFragmentById(R.id.fragment_container)?.isVisible == true }

        // As Android hands a link to the running main screen.
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/shop/item?id=item-coffee"))).resume()
        waitUntil { fragments.fragments.any { it is InventoryItemDetailsFragment && it.isVisible } }
        assertTrue(fragments.fragments.filter { it.isVisible }.none { it is ShopFragment })
        assertEquals(2, fragments.backStackEntryCount)

        activity.onBackPressed()
        waitUntil { fragments.fragments.any { it is ShopFragment && it.isVisible } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.home_toolbar).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation_view).visibility)
    }
}
