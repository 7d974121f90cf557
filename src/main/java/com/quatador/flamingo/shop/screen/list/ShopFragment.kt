/*
 * Shows the shop feed as a list and turns view-model events into screen changes. onActivityCreated
 * builds the list adapter and layout manager, wires up clicks and scroll tracking, and then
 * registers observers. The renderers in the companion are extensions on this fragment, so they
 * reach its views and the adapter set up there. Item clicks become navigation requests sent to the
 * activity-wide navigation view model, and the feed is refreshed on resume and whenever the
 * fragment is shown again. Tracker calls record clicks, visible items, sign-in taps, resumes and
 * back presses.
 */
package com.quatador.flamingo.shop.screen.list

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.DividerDecoration
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.defaultNavigationFlags
import com.quatador.flamingo.repositories.account.AccountState
import com.quatador.flamingo.repositories.shop.model.ShopItem
import com.quatador.flamingo.shop.screen.R
import kotlinx.android.synthetic.main.shop_fragment.*
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class ShopFragment : BaseFragment() {
    private val viewModel: ShopViewModel by viewModel()

    /**
     * Obtained through Koin's sharedViewModel, so it belongs to the host activity and is the same
     * instance other fragments of that activity get.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.shop_fragment, container, false)
    }

    /**
     * Both lateinit fields are set in onActivityCreated; the scroll listener and renderState read
     * them, so any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var shopItemListAdapter: ShopItemListAdapter

    private lateinit var layoutManager: LinearLayoutManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Ties the Koin scope named "ShopScreen" to this fragment's lifecycle.
        bindScope(getOrCreateScope("ShopScreen"))
        shopItemListAdapter = ShopItemListAdapter()
        layoutManager = LinearLayoutManager(context)

        shop_feed.adapter = shopItemListAdapter
        shop_feed.layoutManager = layoutManager
        val dealItemDivider = resources.getDrawable(R.drawable.shop_list_item_divider)
        shop_feed.addItemDecoration(DividerDecoration(dealItemDivider, true))

        // Clicks report shopItem.id, while the scroll listener below reports the id of a deal's
        // nested item.
        shopItemListAdapter.onItemClick = ShopItemListAdapter.ItemClickListener { _, shopItem ->
            val navigationRequest = shopItem.buildItemNavigation()
            navigationViewModel.navigate(navigationRequest)
            viewModel.tracker.onItemClicked(shopItem.id)
        }

        shop_feed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling settles, so one scroll reports at most one item instead
                // of every position passed on the way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisiblePosition = layoutManager.o()
                    // getOrNull yields null when the position from o() falls outside the adapter's
                    // items, and then nothing is tracked.
                    val firstVisibleItem = shopItemListAdapter.items.getOrNull(firstVisiblePosition) ?: return
                    // Only DealItem entries are reported; any other kind of entry at that position
                    // is ignored.
                    if (firstVisibleItem !is DealItem) return
                    viewModel.tracker.onItemVisible(firstVisibleItem.deal.item.id)
                }
            }
        })

        guest_sign_in_text.setOnClickListener(DebouncedClickListener(1000L) {
            viewModel.signInHandler.onSignInRequested()
            viewModel.tracker.onSignInClicked()
        })

        // A single listener instance serves both the icon and the title, so taps on either go
        // through the same 400 ms listener.
        val retry = DebouncedClickListener(400L) {
            viewModel.refreshFeed()
        }
        shop_retry_icon.setOnClickListener(retry)
        shop_retry_title.setOnClickListener(retry)

        // Observers are registered last, after the adapter and layout manager exist, because the
        // renderers use them when a value arrives.
        observe(viewModel.state) { state -> this@ShopFragment.renderState(state) }
        observe(viewModel.accountState) { state -> this@ShopFragment.renderGuestSignIn(state) }
        observe(viewModel.toast) { message -> Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
        observe(viewModel.errorMessage) { message -> this@ShopFragment.showErrorDialog(message) }
        observe(viewModel.expiry) {
            // An empty expirationDate skips the update, so deal_ends_text keeps whatever it showed
            // before.
            if (it.expirationDate.isNotEmpty()) {
                // The server string is read as a local time with serverDateFormatter, taken as UTC
                // and moved to the device zone. For example, 12:00:00 from the server shows as
                // 14:00 on a device at UTC+2. A string that doesn't match the pattern makes parse
                // throw DateTimeParseException.
                this@ShopFragment.showDealExpiry(
                    LocalDateTime.parse(it.expirationDate, serverDateFormatter)
                        .atOffset(ZoneOffset.UTC)
                        .atZoneSameInstant(ZoneId.systemDefault())
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.tracker.onResumed()
        // A hidden fragment is still resumed with its host, so the refresh is skipped while hidden
        // and left to onHiddenChanged.
        refreshFeed(!isHidden)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes each time the fragment becomes visible again; hiding it triggers nothing.
        refreshFeed(!hidden)
    }

    private fun refreshFeed(shouldRefresh: Boolean) {
        if (shouldRefresh) {
            viewModel.refreshFeed()
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.tracker.onBackPressed()
        // The press is tracked before the base class decides whether it is handled.
        return super.onBackPressed()
    }

    companion object {
        /**
         * Lazy and in the companion, so one formatter is built on first use and shared by every
         * ShopFragment.
         */
        private val serverDateFormatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofPattern(
                "yyyy-MM-dd HH:mm:ss"
            )
        }

        /**
         * Success and Cached render identically. Error and Empty hide the feed without clearing
         * the adapter, so the last submitted items stay in it.
         */
        fun ShopFragment.renderState(state: ShopState) {
            when (state) {
                is ShopState.Success -> {
                    shopItemListAdapter.submit(state.items)
                    shop_feed.isVisible = true
                    shop_retry_icon.isVisible = false
                    shop_retry_title.isVisible = false
                    shop_message.isVisible = false
                    this_weeks_deals_group.isVisible = true
                }
                is ShopState.Cached -> {
                    shopItemListAdapter.submit(state.items)
                    shop_feed.isVisible = true
                    shop_retry_icon.isVisible = false
                    shop_retry_title.isVisible = false
                    shop_message.isVisible = false
                    this_weeks_deals_group.isVisible = true
                }
                is ShopState.Error -> {
                    shop_feed.isVisible = false
                    shop_retry_icon.isVisible = true
                    shop_retry_title.isVisible = true
                    shop_message.isVisible = false
                    this_weeks_deals_group.isVisible = false
                }
                is ShopState.Empty -> {
                    shop_feed.isVisible = false
                    shop_retry_icon.isVisible = false
                    shop_retry_title.isVisible = false
                    shop_message.isVisible = true
                    this_weeks_deals_group.isVisible = false
                    // Only Empty shows shop_message, and its text is set here.
                    shop_message.text =
                        getString(R.string.shop_no_items_message)
                }
            }
        }

        fun ShopFragment.renderGuestSignIn(state: AccountState) {
            // Shown only for a guest account; any other state hides it with View.GONE.
            guest_sign_in_text.isGone = state !is AccountState.Guest
        }

        fun ShopFragment.showErrorDialog(message: String) {
            // Throws IllegalStateException when the fragment has no context, for example after it
            // is detached.
            context?.let { context ->
                AlertDialog.Builder(context, com.quatador.flamingo.common.R.style.FlamingoAlertDialog).apply {
                    // The message is parsed as HTML, so markup from the view model is rendered
                    // rather than shown as literal text.
                    setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    setPositiveButton(getString(R.string.got_it), null)
                    // Not cancelable, so back presses and outside taps are ignored and the user
                    // must press the got_it button.
                    setCancelable(false)
                    create()
                }.show()
            } ?: throw IllegalStateException("Context cannot be null")
        }

        fun ShopFragment.showDealExpiry(expiry: ZonedDateTime) {
            deal_ends_text.setExpiryDate(expiry)
        }

        /**
         * Builds the request that opens the inventory item details destination, passing this
         * item's id under ARG_INVENTORY_ITEM_ID.
         */
        fun ShopItem.buildItemNavigation(): NavigationRequest {
            return NavigationRequest(
                destination = R.id.inventory_item_details,
                args = Bundle().apply { putString("ARG_INVENTORY_ITEM_ID", id) },
                options = NavigationOptions(
                    true,
                    true,
                    true,
                    flags = defaultNavigationFlags()
                )
            )
        }
    }
}
