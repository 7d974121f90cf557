/*
 * Renders the shop and email screens in Robolectric activities, with view models supplied by Koin
 * and repositories from StubBackendApp. show attaches a fragment to a fresh FragmentActivity.
 * waitUntil alternates idling the main looper with short sleeps, so responses computed on IO
 * threads reach the views. Each test starts Koin with only the view models its screens resolve,
 * and tearDown stops it, since Koin can't be started twice. The tests cover the
 * list-to-details-to-confirm navigation, the email mismatch message, locked and missing items, and
 * currency formatting in a German locale.
 */
package com.quatador.flamingo.shop

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.email.settings.EmailSettingsFragment
import com.quatador.flamingo.email.settings.EmailSettingsViewModel
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.shop.details.InventoryItemDetailsFragment
import com.quatador.flamingo.shop.details.InventoryItemDetailsViewModel
import com.quatador.flamingo.shop.list.ShopFragment
import com.quatador.flamingo.shop.list.ShopItemViewHolder
import com.quatador.flamingo.shop.list.ShopListAdapter
import com.quatador.flamingo.shop.list.ShopListItem
import com.quatador.flamingo.shop.list.ShopViewModel
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.text.NumberFormat
import java.util.Locale

/** Runs the main looper until [done] holds (network calls run on IO). */
fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    // The deadline is fixed once, so a condition that never holds ends in an AssertionError
    // instead of hanging the test.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Idling first runs whatever IO-thread work has posted to the main looper, so done sees
        // its effect.
        ShadowLooper.idleMainLooper()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not met within $timeoutMillis ms")
        // The 10 ms sleep gives the IO threads time to progress before the next idle.
        Thread.sleep(10)
    }
}

/** Adds [fragment] to a new activity and returns the activity. */
fun show(fragment: Fragment, arguments: Bundle? = null): FragmentActivity {
    // setup() takes the activity through create, start and resume, so the fragment added below
    // gets its view at once.
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // Arguments have to be set before the fragment is added.
    fragment.arguments = arguments
    // commitNow runs the transaction synchronously, so the fragment's views can be found through
    // the returned activity as soon as show returns.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

/** Through the screens: the shop list opens an item's details, whose redeem button opens the redeem confirmation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShopScreensTest {

    /**
     * Stops Koin after each test so the next test's startKoin can register its own module.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun shopListOpensTheDetailsOfATappedItemAndItsRedeemButton() {
        val app = StubBackendApp()
        app.settledBalance()
        // Koin hands out this one instance, so the test can read the destinations the fragments
        // push to it.
        val navigation = NavigationViewModel()
        startKoin { modules(module {
            // Each app.stub() takes its type from the constructor parameter, giving a proxy that
            // answers with zero, false, an empty string or null.
            viewModel { ShopViewModel(app.shopRepository, app.stub(), app.accountRepository, app.pointsRepository, app.stub(), Dispatchers.Main) }
            viewModel { InventoryItemDetailsViewModel(app.shopRepository, app.stub(), app.accountRepository, app.pointsRepository, Dispatchers.Main, Dispatchers.IO) }
            viewModel { navigation }
        }) }

        val list = show(ShopFragment()).findViewById<RecyclerView>(R.id.shop_feed)
        val adapter = list.adapter as ShopListAdapter
        // The adapter fills only after the shop request returns, so the test waits for the first
        // ShopListItem.
        waitUntil { adapter.items.any { it is ShopListItem } }
        val coffee = adapter.items.indexOfFirst { (it as ShopListItem).shopInventoryItem.id == "item-coffee" }
        // A view holder exists only once the RecyclerView has laid the row out, which the looper
        // idling brings about.
        waitUntil { list.findViewHolderForAdapterPosition(coffee) != null }
        list.findViewHolderForAdapterPosition(coffee)!!.itemView.performClick()
        // The tap is expected to push exactly one destination, the item's details.
        val details = navigation.destinationsLive.awaitValue().single()
        assertEquals(R.id.inventory_item_details, details.id)
        assertEquals("item-coffee", details.arguments!!.getString(InventoryItemDetailsFragment.ARG_INVENTORY_ITEM_ID))

        // The details screen gets the same arguments navigation produced, so the handoff between
        // the two screens is what gets tested.
        val screen = show(InventoryItemDetailsFragment(), details.arguments)
        val redeem = screen.findViewById<Button>(R.id.inventory_item_details_cta)
        // A hidden loading bar marks the details load as finished.
        waitUntil { !screen.findViewById<View>(R.id.inventory_item_details_loading_bar).isShown }
        assertEquals("200", screen.findViewById<TextView>(R.id.inventory_item_details_points).text.toString())
        assertEquals("Coffee Coupon", screen.findViewById<TextView>(R.id.inventory_item_details_item_name).text.toString())
        assertEquals("Bean There", screen.findViewById<TextView>(R.id.inventory_item_details_brand_name).text.toString())
        assertTrue(redeem.isEnabled)
        // The button lies inside the window, where a person can tap it.
        waitUntil { redeem.getGlobalVisibleRect(Rect()) && redeem.height > 0 }
        redeem.performClick()
        // The held value may still be the details destination, so the wait accepts only a single
        // confirm_redeem destination.
        val confirm: Destination = navigation.destinationsLive.awaitValue { it.single().id == R.id.confirm_redeem }.single()
        assertEquals("item-coffee", confirm.arguments!!.getString(InventoryItemDetailsFragment.ARG_INVENTORY_ITEM_ID))
    }

    @Test
    fun emailSettingsStartFromTheHeldEmailAndTakeTwoEqualOnes() {
        val app = StubBackendApp()
        startKoin { modules(module {
            viewModel { EmailSettingsViewModel(app.shopRepository, Dispatchers.Main, Dispatchers.IO) }
            viewModel { NavigationViewModel() }
            // Resources are read from the Robolectric application.
            single<ResourceProvider> { AndroidResourceProvider(RuntimeEnvironment.getApplication()) }
        }) }
        val screen = show(EmailSettingsFragment())
        val email = screen.findViewById<EditText>(R.id.new_email_address)
        // The field fills from the account's email, which loads on IO, so typing waits until it is
        // there.
        waitUntil { email.text.toString() == "flo@mail.example" }
        email.setText("new@mail.example")
        val again = screen.findViewById<EditText>(R.id.reenter_new_email_address)
        // The second entry lacks the final letter, so the two entries differ.
        again.setText("new@mail.exampl")
        // Idling runs any work the edits posted to the main looper before the message's visibility
        // is read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.email_mismatch_message).visibility)
        // The last letter typed: the two entries match
        again.setText("new@mail.example")
        ShadowLooper.idleMainLooper()
        // Here the message is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.email_mismatch_message).visibility)
    }

    @Test
    fun detailsOfAnItemOutOfReachOrGone() {
        val app = StubBackendApp()
        // Settles the balance first, so the item's price is weighed against the final points.
        app.settledBalance()
        startKoin { modules(module {
            viewModel { InventoryItemDetailsViewModel(app.shopRepository, app.stub(), app.accountRepository, app.pointsRepository, Dispatchers.Main, Dispatchers.IO) }
            viewModel { NavigationViewModel() }
        }) }
        val movie = show(InventoryItemDetailsFragment(), Bundle().apply { putString(InventoryItemDetailsFragment.ARG_INVENTORY_ITEM_ID, "item-movie") })
        waitUntil { !movie.findViewById<View>(R.id.inventory_item_details_loading_bar).isShown }
        // An item the balance can't reach shows the label and the lock, and its redeem button is
        // removed from the layout.
        assertEquals(View.VISIBLE, movie.findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility)
        assertEquals(View.VISIBLE, movie.findViewById<View>(R.id.inventory_item_details_lock_icon).visibility)
        assertEquals(View.GONE, movie.findViewById<View>(R.id.inventory_item_details_cta).visibility)

        val gone = show(InventoryItemDetailsFragment(), Bundle().apply { putString(InventoryItemDetailsFragment.ARG_INVENTORY_ITEM_ID, "item-unknown") })
        // An unknown id ends in the error view, not in loaded details.
        waitUntil { gone.findViewById<View>(R.id.inventory_item_details_error).isShown }
        // the stand-in answers NOT_FOUND in the body (no HTTP 404), so the retry stays offered
        assertEquals(View.VISIBLE, gone.findViewById<View>(R.id.try_again).visibility)
    }

    @Test
    fun affiliatePriceReadsAsItsAmountInACommaDecimalLocale() {
        val app = StubBackendApp()
        app.settledBalance()
        startKoin { modules(module {
            viewModel { ShopViewModel(app.shopRepository, app.stub(), app.accountRepository, app.pointsRepository, app.stub(), Dispatchers.Main) }
            viewModel { InventoryItemDetailsViewModel(app.shopRepository, app.stub(), app.accountRepository, app.pointsRepository, Dispatchers.Main, Dispatchers.IO) }
            viewModel { NavigationViewModel() }
        }) }
        // The default locale is restored in finally, so later tests in the same JVM format with
        // their usual locale.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // The expected text comes from the JVM's own German currency format, so the test
            // follows whatever symbol and separators that format picks. 59.99 comes out with a
            // comma decimal.
            val expected = NumberFormat.getCurrencyInstance().format(59.99)
            val list = show(ShopFragment()).findViewById<RecyclerView>(R.id.shop_feed)
            val adapter = list.adapter as ShopListAdapter
            waitUntil { adapter.items.any { it is ShopListItem } }
            val headphones = adapter.items.indexOfFirst { (it as ShopListItem).shopInventoryItem.id == "item-headphones" }
            waitUntil { list.findViewHolderForAdapterPosition(headphones) != null }
            // The price cell in the list must show that formatted amount.
            assertEquals(expected, (list.findViewHolderForAdapterPosition(headphones) as ShopItemViewHolder).price.text.toString())

            val details = show(InventoryItemDetailsFragment(), Bundle().apply { putString(InventoryItemDetailsFragment.ARG_INVENTORY_ITEM_ID, "item-headphones") })
            waitUntil { !details.findViewById<View>(R.id.inventory_item_details_loading_bar).isShown }
            // The details screen must format the same price the same way.
            assertEquals(expected, details.findViewById<TextView>(R.id.inventory_item_details_price).text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }
}
