/*
 * Shows the shop inventory as a scrolling list, and switches between the list, the retry controls
 * and an empty-items message according to the view model's load state. All setup happens in
 * onActivityCreated: it creates the adapter and layout manager, routes item taps to navigation,
 * and sends scroll stops, sign-in taps and retry taps to analytics or the view model. It then
 * binds three view model streams. The companion helpers take the fragment as a parameter and
 * render each stream value onto views found through requireView(). The shop refreshes whenever the
 * fragment resumes while shown or becomes unhidden, and analytics hear about resumes, item clicks,
 * visible items, sign-in taps and back presses.
 */
package com.quatador.flamingo.shop.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.ListDividerDecoration
import com.quatador.flamingo.common.observe as bind
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.TopOverlaysOptions
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.shop.screen.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.format.DateTimeFormatter

class ShopFragment : BaseFragment() {
    private val dialogViewModel by sharedViewModel<DialogViewModel>()
    private val viewModel by viewModel<ShopViewModel>()
    private val navigationViewModel by sharedViewModel<NavigationViewModel>()
    /**
     * Assigned in onActivityCreated before any binding; renderState reaches it through the
     * fragment, so it must exist before the first load state is delivered.
     */
    private lateinit var shopItemListAdapter: ShopListAdapter
    /**
     * Kept as a field so the scroll listener can ask this same instance for the first fully
     * visible position.
     */
    private lateinit var layoutManager: LinearLayoutManager

    companion object {
        private val serverDateFormatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        }

        /**
         * Puts the item's id into the arguments under ARG_INVENTORY_ITEM_ID and targets
         * inventory_item_details, with top overlay options enabled, bottom fragment animations and
         * the other positional NavOptions flags passed as true.
         */
        private fun buildItemDetailsNavigation(
            fragment: ShopFragment,
            inventoryItem: ShopInventoryItem
        ): Destination {
            val args = Bundle().apply {
                putString("ARG_INVENTORY_ITEM_ID", inventoryItem.id)
            }
            val topLevelNavAnimations =
                TopOverlaysOptions(true)
            val bottomAnimations = DefaultAnimations.BOTTOM
            val navOptions = NavOptions(true, topLevelNavAnimations, true, fragmentAnimations = bottomAnimations)
            return Destination(R.id.inventory_item_details, args, navOptions)
        }

        private fun renderSignInVisibility(fragment: ShopFragment, it: LoginState?) {
            val signInPromptContainer = fragment.requireView().findViewById<View>(R.id.guest_sign_in_text)
            // Only LoggedIn hides the prompt; any other state, including null, shows it.
            if(it is LoginState.LoggedIn) {
                signInPromptContainer.visibility = View.GONE
            } else {
                signInPromptContainer.visibility = View.VISIBLE
            }

        }

        private fun renderState(fragment: ShopFragment, it: ShopLoadState?) {
            when(it) {
                is ShopLoadState.Loading -> {
                    fragment.shopItemListAdapter.submitList(it.items)
                    fragment.requireView().findViewById<RecyclerView>(R.id.shop_feed).visibility = View.VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.shop_retry_icon).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.shop_retry_title).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.shop_message).visibility = View.GONE
                }
                is ShopLoadState.Loaded -> {
                    fragment.shopItemListAdapter.submitList(it.items)
                    fragment.requireView().findViewById<RecyclerView>(R.id.shop_feed).visibility = View.VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.shop_retry_icon).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.shop_retry_title).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.shop_message).visibility = View.GONE
                }
                is ShopLoadState.Failed -> {
                    fragment.requireView().findViewById<RecyclerView>(R.id.shop_feed).visibility = View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.shop_retry_icon).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(R.id.shop_retry_title).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(R.id.shop_message).visibility = View.GONE
                }
                is ShopLoadState.Idle -> {
                    fragment.requireView().findViewById<RecyclerView>(R.id.shop_feed).visibility = View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.shop_retry_icon).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.shop_retry_title).visibility = View.GONE
                    with(fragment.requireView().findViewById<TextView>(R.id.shop_message)) {
                        this.visibility = View.VISIBLE
                        text = fragment.getString(R.string.shop_no_items_message)
                    }
                }
                // A null value changes nothing and leaves the views as the previous state left
                // them.
                null -> {}
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.shop_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter, layout manager and listeners are set up before the bind calls below,
        // because the render helpers and the scroll listener read these fields.
        shopItemListAdapter = ShopListAdapter()
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.shop_feed).adapter = shopItemListAdapter
        requireView().findViewById<RecyclerView>(R.id.shop_feed).layoutManager = layoutManager
        val divider = resources.getDrawable(R.drawable.shop_list_item_divider)
        requireView().findViewById<RecyclerView>(R.id.shop_feed).addItemDecoration(
            ListDividerDecoration(
                divider,
                true
            )
        )
        // A tap navigates to the item's details screen first, then reports the item id to
        // analytics.
        shopItemListAdapter.clickHandler = ShopListAdapter.EventHandler { position, inventoryItem ->
            val destination = buildItemDetailsNavigation(this, inventoryItem)
            navigationViewModel.navigate(destination)
            viewModel.analytics.onItemClicked(inventoryItem.id)
        }
        requireView().findViewById<RecyclerView>(R.id.shop_feed).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, report the first fully visible shop item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible; getOrNull turns that, or any index past the list, into null so
                    // nothing is reported.
                    val item = shopItemListAdapter.items.getOrNull(layoutManager.findFirstCompletelyVisibleItemPosition())
                    // Adapter items of any other type are skipped.
                    if (item is ShopListItem) {
                        viewModel.analytics.onItemVisible(item.shopInventoryItem.id)
                    }
                }
            }
        })
        // A sign-in tap submits to the shared dialog view model and then logs the click; this
        // listener is built with 1_000, while retry uses 400.
        requireView().findViewById<View>(R.id.guest_sign_in_text).setOnClickListener(DebouncedClickListener(1_000) {
                dialogViewModel.submit()
            viewModel.analytics.onSignInClicked()
        })
        // One listener instance is attached to both the retry icon and its title, so either view
        // leads to the same refreshShop call.
        val retryLoading = DebouncedClickListener(400) {
            viewModel.refreshShop()
        }
        requireView().findViewById<ImageView>(R.id.shop_retry_icon).setOnClickListener(retryLoading)
        requireView().findViewById<TextView>(R.id.shop_retry_title).setOnClickListener(retryLoading)

        // observe is imported as bind; each emitted value is passed with this fragment to the
        // matching companion renderer.
        bind(viewModel.loadState) {
            renderState(this, it)
        }
        bind(viewModel.accountState) {
            renderSignInVisibility(this, it)
        }

        bind(viewModel.toastMessage) {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
        }

    }

    override fun onResume() {
        super.onResume()
        viewModel.analytics.onResumed()
        // A resume while the fragment is hidden does not refresh; in that case the refresh waits
        // for onHiddenChanged.
        refreshWhenVisible(!this.isHidden)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming hidden does nothing; becoming shown refreshes the shop, so switching back to
        // this fragment reloads it.
        refreshWhenVisible(!hidden)
    }

    override fun canDismiss(): Boolean {
        // The back press is logged before super decides, so it is recorded even when the dismissal
        // is refused.
        viewModel.analytics.onBackPressed()
        return super.canDismiss()
    }

    private fun refreshWhenVisible(visible: Boolean) {
            if (visible) {
                viewModel.refreshShop()
            }
    }
}
