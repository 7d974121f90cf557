/*
 * Shows a shop card for an item and routes taps on it. The view model is built from three fragment
 * arguments and exposes view data, which bindViewData renders either as a currency price with a
 * disclaimer or as a points count. A tap picks an external URL or an inventory item from the
 * current view data. The view model's URI and inventory-item events are handled by opening a
 * Custom Tab or by sending a navigation request through the activity-shared NavigationViewModel.
 * Analytics are tracked on each tap and on every resume.
 */
package com.quatador.flamingo.interactivity.shopcard

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.interactivity.AbsInteractionFragment
import com.quatador.flamingo.interactivity.R
import com.quatador.flamingo.navigation.NavigationFlags
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.util.glide.ImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.text.NumberFormat
import java.util.Locale

class ShopCardFragment : AbsInteractionFragment() {

    companion object

    override val enterAnimRes: Int
        get() = R.anim.in_from_bottom

    override val exitAnimRes: Int
        get() = R.anim.out_to_bottom

    private val viewModel: ShopCardViewModel by viewModel {
        // The fragment must be created with an arguments bundle, or the first access to viewModel
        // throws; the three values are passed to the view model factory in this order.
        val args = arguments ?: throw IllegalStateException("No arguments provided")
        val itemId: String = args.getString("ARG_ITEM_ID")
        val parentId: String = args.getString("ARG_PARENT_ID")
        val scopeName: String = args.getString("ARG_SCOPE_NAME")
        parametersOf(itemId, parentId, scopeName)
    }

    /**
     * Obtained through Koin's sharedViewModel, so it is the activity-scoped instance rather than
     * one owned by this fragment.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.shop_card_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clicks are debounced by 400 ms
        requireView().findViewById<CardView>(R.id.shop_card_item).setOnClickListener(DebouncedClickListener(400L) {
            // Before view data arrives, a tap opens nothing but is still tracked below. A priced
            // item opens its URL only when URLUtil accepts it, so a priced item whose URL is not
            // valid falls back to its inventory item.
            viewModel.shopCardViewData.value?.let {
                if (it.hasPrice && URLUtil.isValidUrl(it.url)) {
                    viewModel.uriRouter.openUri(Uri.parse(it.url))
                } else {
                    viewModel.inventoryRouter.openInventoryItem(it.inventoryItemId)
                }
            }
            viewModel.analytics.track(viewModel.parentId, viewModel.scopeName, "shop")
        })

        // View data rebinds the card on every emission, and each event leads to exactly one
        // action, either a Custom Tab or a navigation request.
        observe(viewModel.shopCardViewData) {
            bindViewData(it)
        }
        observe(viewModel.uriEvent) {
            openUri(it)
        }
        observe(viewModel.inventoryItemEvent) {
            openInventoryItem(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the interactivity item's enabled flag, using false when the item or its value is
        // null.
        viewModel.analytics.track(viewModel.parentId, viewModel.scopeName, "shop", viewModel.interactivityItem?.value?.enabled ?: false)
    }

    /**
     * Each branch sets the visibility of all three of price, points and disclaimer, so rebinding
     * from price mode to points mode, or the reverse, leaves no stale view showing.
     */
    private fun bindViewData(viewData: ShopCardViewData) {
        requireView().findViewById<ImageView>(R.id.shop_card_item_thumbnail).loadImage(viewData.thumbnailUrl)
        requireView().findViewById<TextView>(R.id.shop_card_item_thumbnail_title).apply {
            text = viewData.thumbnailTitle
        }
        requireView().findViewById<TextView>(R.id.shop_card_item_title).apply {
            text = viewData.title
        }
        if (viewData.hasPrice) {
            // Parses the price with a period as the decimal mark, then formats it as currency, so
            // "12.5" shows as "$12.50" in a US locale. Any failure, including a missing or
            // unparseable price, hides the price instead of crashing.
            val price: String? = try { NumberFormat.getCurrencyInstance().format(NumberFormat.getInstance(Locale.US).parse(viewData.price)) } catch (e: Exception) { null }
            requireView().findViewById<TextView>(R.id.shop_card_item_price).apply {
                if (price == null) {
                    visibility = View.GONE
                } else {
                    text = price
                    visibility = View.VISIBLE
                }
            }
            requireView().findViewById<TextView>(R.id.shop_card_item_points).apply {
                visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.shop_card_disclaimer).apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.shop_card_item_points).apply {
                // Formats with the default locale's grouping, so 12500 points shows as "12,500" in
                // a US locale.
                text = NumberFormat.getIntegerInstance().format(viewData.points)
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.shop_card_item_price).apply {
                visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.shop_card_disclaimer).apply {
                visibility = View.GONE
            }
        }
    }

    private fun openUri(uri: Uri) {
        // Uses requireContext, which throws if the fragment is no longer attached when the event
        // arrives.
        CustomTabsIntent.Builder().build().launchUrl(requireContext(), uri)
    }

    private fun openInventoryItem(inventoryItemId: String) {
        // Passes the item id under ARG_INVENTORY_ITEM_ID and asks for the details screen as an
        // unanimated sub-fragment that is added to the back stack.
        val navigationRequest = NavigationRequest(R.id.inventory_item_details, Bundle().apply {
            putString("ARG_INVENTORY_ITEM_ID", inventoryItemId)
        }, NavigationOptions(
                addToBackStack = true,
                isSubFragment = true,
                animate = false,
                isLayoutMatchParent = false,
                mangosInteractionProperties = NavigationFlags.AVAILABLE_INTERACTIONS_CHECK_LOGIN,
                loadFullyPreload = false,
                appBarColorRequest = null,
                animateShrinkPrevious = false,
                disableSPDAOnPrevious = false,
                disableSPDAOnNew = false,
                closeCanvas = 1000
        ))
        navigationViewModel.navigate(navigationRequest)
    }
}
