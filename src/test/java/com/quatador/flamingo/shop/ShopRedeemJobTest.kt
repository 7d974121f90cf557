/*
 * Drives the shop list and redeem view models against StubBackendApp's repositories and checks the
 * LiveData values they settle on, with no screen drawn. The main test lists the shop through
 * ShopViewModel. It then has ConfirmRedeemViewModel load the item's details, fetch the account
 * email, build the submit state and redeem. Finally it polls the balance down by the price and
 * checks the email the backend recorded. The second test checks a purchase the balance can't cover
 * and details for an unknown id.
 */
package com.quatador.flamingo.shop

import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.analytics.ErrorObserver
import com.quatador.flamingo.common.analytics.ToggleListener
import com.quatador.flamingo.shop.list.ShopInventoryItem
import com.quatador.flamingo.shop.list.ShopListItem
import com.quatador.flamingo.shop.list.ShopLoadState
import com.quatador.flamingo.shop.list.ShopViewModel
import com.quatador.flamingo.shop.redeem.ConfirmRedeemViewModel
import com.quatador.flamingo.shop.redeem.EmailSaveState
import com.quatador.flamingo.shop.redeem.PurchaseError
import com.quatador.flamingo.shop.redeem.RedeemDetails
import com.quatador.flamingo.shop.redeem.RedeemError
import com.quatador.flamingo.shop.redeem.RedeemFlowState
import com.quatador.flamingo.shop.redeem.RedeemResult
import com.quatador.flamingo.shop.redeem.RedeemResult2
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The shop list, then redeeming an item confirmed by email, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShopRedeemJobTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own
     * StubBackendApp, and its init resets the backend first.
     */
    private val app = StubBackendApp()

    private fun confirmViewModel() = ConfirmRedeemViewModel(app.pointsRepository, app.shopRepository,
            app.accountRepository, app.stub<ErrorObserver>(), Dispatchers.Main, Dispatchers.IO)

    @Test
    fun shopListThenRedeemWithEmailLowersTheBalance() {
        // Waits for the joining points to be claimed, so the balance that the redeem details read
        // is already final.
        val balance = app.settledBalance()

        val shop = ShopViewModel(app.shopRepository, app.stub<ToggleListener>(), app.accountRepository,
                app.pointsRepository, app.stub<ResourceProvider>(), Dispatchers.Main)
        shop.refreshShop()
        // awaitValue passes over states until Loaded, so the cast can't fail on an earlier state.
        val loaded = shop.loadState.awaitValue { it is ShopLoadState.Loaded } as ShopLoadState.Loaded
        // The cast assumes every list item is a ShopListItem; first throws if the coffee item is
        // missing.
        val coffee = loaded.items.map { (it as ShopListItem).shopInventoryItem }.first { it.id == "item-coffee" }
        assertEquals(true, (coffee as ShopInventoryItem.RedeemableItem).canRedeem)

        val confirm = confirmViewModel()
        confirm.loadRedeemDetails("item-coffee")
        // Any non-Idle result ends the wait, and a Failed result then fails the test at the cast
        // to Loaded.
        val details = (confirm.redeemDetails.awaitValue { it !is RedeemResult.Idle } as RedeemResult.Loaded).redeemDetails
        // The expected values trace from the settled balance: with 450 points, the details read
        // 450 held, a price of 200 and 250 left. The brand name is taken from the result itself.
        assertEquals(RedeemDetails("Coffee Coupon", details.itemBrandName, balance, 200, balance - 200), details)
        confirm.fetchEmail()
        assertEquals(EmailSaveState.Loaded(true, "flo@mail.example"), confirm.email.awaitValue { it !is EmailSaveState.Idle })
        // Builds the submit state from the fetched email and the loaded details, so it must follow
        // both waits above.
        confirm.updateSubmitState()
        assertEquals(RedeemFlowState.Loaded("flo@mail.example", details), confirm.submitState.value)

        confirm.redeem("item-coffee", "flo@mail.example", details.itemName)
        assertEquals(RedeemResult2.Success(200, "Coffee Coupon"), confirm.redeemResult.awaitValue { it !is RedeemResult2.Pending })
        // Refreshes until the backend has taken the 200 points off, and throws if it never does.
        app.balanceReaching(balance - 200)
        assertEquals("flo@mail.example", StubBackend.emailConfirmations()[0]["to"])
    }

    @Test
    fun redeemErrors() {
        app.settledBalance()
        val confirm = confirmViewModel()

        // The purchase fails on the balance alone, with no details loaded first.
        confirm.redeem("item-movie", "flo@mail.example", "Movie Night")
        assertEquals(RedeemResult2.Failed(PurchaseError.INSUFFICIENT_BALANCE), confirm.redeemResult.awaitValue { it !is RedeemResult2.Pending })

        confirm.loadRedeemDetails("item-unknown")
        assertEquals(RedeemResult.Failed(RedeemError.NO_ITEM), confirm.redeemDetails.awaitValue { it !is RedeemResult.Idle })
    }
}
