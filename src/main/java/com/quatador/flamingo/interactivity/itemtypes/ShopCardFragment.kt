/*
 * Shows a shop card for one item, either an affiliate item with a price or a redeemable item with
 * a points cost. The fragment's arguments feed a lazily created ShopCardViewModel, and the card is
 * redrawn from its state observer. A click either puts a valid affiliate URL into mutableUri or
 * posts the item id to messageEvent. Observers on uri and message then open a Custom Tab or
 * navigate to the inventory item details. Clicks and each resume are reported through the view
 * model's analytics with the item type "shop".
 */
package com.quatador.flamingo.interactivity.itemtypes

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
import com.quatador.flamingo.common.bindTo
import com.quatador.flamingo.interactivity.InteractivityFragment
import com.quatador.flamingo.interactivity.R
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.TopOverlaysOptions
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.util.glide.ImageView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import java.text.NumberFormat
import java.util.Locale

/** Shopping card highlighting an item that can be bought or redeemed for points */
internal class ShopCardFragment : InteractivityFragment() {

    /**
     * Argument keys read when the view model is created; a missing key is passed on as a null
     * string.
     */
    companion object {
        const val ARG_ITEM_ID = "ARG_ITEM_ID"
        const val ARG_PARENT_ID = "ARG_PARENT_ID"
        const val ARG_SCOPE_NAME = "ARG_SCOPE_NAME"
        const val ARG_WATCH_CONTEXT = "ARG_WATCH_CONTEXT"
    }

    override fun getLayoutResId() = R.anim.in_from_bottom
    override fun getContentResId() = R.anim.out_to_bottom

    /**
     * Built on first access, so the arguments must be set before the view model is first used; no
     * arguments at all throws IllegalStateException.
     */
    private val viewModel: ShopCardViewModel by lazy {
        getViewModel<ShopCardViewModel> {
            arguments?.let {
                parametersOf(
                    it.getString(ARG_ITEM_ID),
                    it.getString(ARG_PARENT_ID),
                    it.getString(ARG_SCOPE_NAME),
                    it.getString(ARG_WATCH_CONTEXT)
                )
            } ?: throw IllegalStateException("No arguments provided")
        }
    }

    /**
     * Shared with the host activity, so navigation requests made here are handled outside this
     * fragment.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.shop_card_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listener and observers are attached only after the view exists, because both the click
        // target and bindShopCard look up views with requireView().
        requireView().findViewById<CardView>(R.id.shop_card_item).setOnClickListener(
            DebouncedClickListener(400L) {
                // With no state value yet, nothing opens, but the click is still tracked below.
                viewModel.state.value?.let { shopCard ->
                    if (shopCard is ShopCardViewData.AffiliateShopCardViewData) {
                        // An affiliate card whose URL fails validation falls back to the same
                        // inventory path as a redeemable card.
                        if (URLUtil.isValidUrl(shopCard.affiliateUrl)) {
                            viewModel.mutableUri.value = Uri.parse(shopCard.affiliateUrl)
                        } else {
                            viewModel.messageEvent.postValue(shopCard.id)
                        }
                    } else {
                        viewModel.messageEvent.postValue(shopCard.id)
                    }
                }

                // Runs on every handled click, whatever branch was taken above.
                viewModel.interactivityAnalytics.trackClick(
                    viewModel.itemId,
                    viewModel.parentId,
                    "shop",
                    viewModel.watchContext
                )
            }
        )

        // Each state update rebinds every field, so the card always matches the latest view data.
        bindTo(this, viewModel.state) { bindShopCard(it) }
        bindTo(this, viewModel.uri) { openAffiliateUrl(it) }
        bindTo(this, viewModel.message) { openInventoryItem(it) }
    }

    override fun onResume() {
        super.onResume()
        // Falls back to false when shopCard or its value is null, so the view is still tracked
        // before data arrives.
        val readOnly = viewModel.shopCard?.value?.readOnly ?: false
        viewModel.interactivityAnalytics.trackViewWithFlag(
            viewModel.itemId,
            viewModel.parentId,
            "shop",
            readOnly,
            viewModel.watchContext
        )
    }

    /**
     * Sets the shared fields first, then the subclass decides which one of the price and points
     * views is visible and hides the other.
     */
    private fun bindShopCard(shopCardViewData: ShopCardViewData) {
        with(requireView()) {
            findViewById<ImageView>(R.id.shop_card_item_thumbnail)
                .loadImage(shopCardViewData.thumbnailUrl)

            findViewById<TextView>(R.id.shop_card_item_title)
                .let {
                    it.text = shopCardViewData.title
                }

            findViewById<TextView>(R.id.shop_card_item_subtitle)
                .let {
                    it.text = shopCardViewData.subtitle
                }

            if (shopCardViewData is ShopCardViewData.AffiliateShopCardViewData) {
                // Safely parse the price string into a number format for display.
                // On any parse error the price will be hidden
                val priceString = try {
                    // The price is parsed with a period as the decimal mark and shown in the
                    // default locale. In en-US, "19.99" becomes "$19.99".
                    NumberFormat.getCurrencyInstance().format(
                        NumberFormat.getInstance(Locale.US).parse(shopCardViewData.price)
                    )
                } catch (e: Exception) {
                    // Covers both a thrown parse error and a price string the parser rejects.
                    null
                }
                findViewById<TextView>(R.id.shop_card_item_price).let {
                    if(priceString == null) {
                        it.visibility = View.GONE
                    } else {
                        it.text = priceString
                        it.visibility = View.VISIBLE
                    }
                }

                // Affiliate cards never show points, even if an earlier redeemable bind made this
                // view visible.
                findViewById<TextView>(R.id.shop_card_item_points).let {
                    it.visibility = View.GONE
                }
            } else if (shopCardViewData is ShopCardViewData.RedeemableShopCardViewData) {
                findViewById<TextView>(R.id.shop_card_item_points).let { tv ->
                    tv.text = NumberFormat.getIntegerInstance().format(shopCardViewData.points)
                    tv.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.shop_card_item_price).let {
                    it.visibility = View.GONE
                }
            }

            // Set for both subclasses, because the flag lives on the base type.
            findViewById<TextView>(R.id.shop_card_disclaimer).let {
                it.visibility =
                    if (shopCardViewData.showAffiliateDisclaimer) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Opens the URI in a Custom Tab built with default settings, using this fragment's context.
     */
    private fun openAffiliateUrl(uri: Uri) {
        CustomTabsIntent.Builder()
            .build()
            .launchUrl(requireContext(), uri)
    }

    private fun openInventoryItem(inventoryItemId: String) {
        val destination = Destination (
            id = R.id.inventory_item_details,
            arguments = Bundle().apply {
                // The details destination reads the id under this key, so the key has to match
                // there.
                putString("ARG_INVENTORY_ITEM_ID", inventoryItemId)
            },
            options = NavOptions(
                topOverlaysVisible = true,
                topOverlaysOptions = TopOverlaysOptions(enableCloseButton = true),
                bottomOverlaysVisible = false,
                fragmentAnimations = DefaultAnimations.BOTTOM
            )
        )
        // The shared navigation view model performs the move, which keeps this fragment free of
        // transactions.
        navigationViewModel.navigate(destination)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
