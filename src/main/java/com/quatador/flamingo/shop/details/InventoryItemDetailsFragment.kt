/*
 * Shows the details of one shop inventory item, whose id comes from the fragment arguments, as
 * either a points-redeemable item or an affiliate item that links out to a browser tab.
 * onViewCreated checks the id, binds the view model's state stream to the loading bar, content and
 * error panel, and wires the sign-in and retry buttons. onResume and onHiddenChanged then request
 * the load. bindItem switches a shared set of controls by item kind and sign-in status, and points
 * the one call-to-action button at either the redeem-confirm screen or the affiliate URL.
 */
package com.quatador.flamingo.shop.details

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.LiveDataBinder
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.TopOverlaysOptions
import com.quatador.flamingo.shop.screen.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.HttpException
import java.text.NumberFormat
import java.util.Locale

class InventoryItemDetailsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, while the dialog and navigation view models below are shared with
     * the host activity through Koin's sharedViewModel.
     */
    private val viewModel by viewModel<InventoryItemDetailsViewModel>()
    private val dialogViewModel: DialogViewModel by sharedViewModel()
    private val navigationViewModel by sharedViewModel<NavigationViewModel>()
    /**
     * Set only after the argument checks in onViewCreated pass, so it stays uninitialized when the
     * id is missing or empty; the lifecycle callbacks test isInitialized before using it.
     */
    private lateinit var itemId: String
    private lateinit var tryAgainButton: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.shop_inventory_item_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up before the argument checks because showError hides this button, and reading
        // the lateinit field unassigned would throw.
        tryAgainButton = requireView().findViewById<View>(R.id.inventory_item_details_error).findViewById(R.id.try_again)

        val arguments = arguments
        if (arguments == null) {
            // With no arguments there is nothing to retry, so the retry button is hidden and the
            // state is never bound.
            showError(true)
            return
        }

        val itemId = arguments.getString(ARG_INVENTORY_ITEM_ID)
        // A null or empty id is treated like missing arguments: error shown, retry hidden, itemId
        // left uninitialized so no load ever starts.
        if (itemId == null || itemId.isEmpty()) {
            showError(true)
            return
        }

        this.itemId = itemId

        // Every emitted state lands here; Idle shows only the loading bar, and both Loaded
        // variants reveal the content root and differ only in the sign-in flag passed to bindItem.
        LiveDataBinder.bind(this, viewModel.state) { state ->
            when (state) {
                ItemDetailsState.Idle ->  {
                    requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility = View.VISIBLE
                }

                is ItemDetailsState.Loaded -> {
                    requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility = View.GONE
                    requireView().findViewById<View>(R.id.inventory_item_details_content_root).visibility = View.VISIBLE
                    bindItem(state.itemDetails, true)
                }

                is ItemDetailsState.LoadedInGuestMode -> {
                    requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility = View.GONE
                    requireView().findViewById<View>(R.id.inventory_item_details_content_root).visibility = View.VISIBLE
                    bindItem(state.itemDetails, false)
                }

                is ItemDetailsState.Failed -> {
                    requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility = View.GONE
                    // Only an HTTP 404 hides retry; any other failure, such as a 500 or a non-HTTP
                    // exception, leaves the retry button visible.
                    showError((state.error as? HttpException)?.code() == 404)
                }

                // Done leaves every view as it was.
                ItemDetailsState.Done -> {
                    // do nothing
                }
            }
        }

        requireView().findViewById<View>(R.id.guest_sign_in_text).setOnClickListener(DebouncedClickListener(100L) {
            // The shared dialog view model receives the submit, so an observer outside this
            // fragment handles the sign-in step.
            dialogViewModel.submit()
            viewModel.analytics.trackSignInClicked()
        })

        tryAgainButton.setOnClickListener(DebouncedClickListener(100L) {
            // The loading bar and error panel are switched at once, before any new state arrives;
            // the result then comes back through the state binding above.
            requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.inventory_item_details_error).visibility = View.GONE

            viewModel.loadItemDetails(itemId)
        })

    }


    /**
     * This is also where the first load happens, since onViewCreated only binds the state and
     * never calls loadItemDetails itself.
     */
    override fun onResume() {
        super.onResume()
        // on resume is always called, so only re-load item details if itemId was initialized
        if (this::itemId.isInitialized) {
            viewModel.loadItemDetails(itemId)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown again after being hidden does not get onResume, so the reload is
        // repeated here for that path.
        if (!hidden && this::itemId.isInitialized){
            viewModel.loadItemDetails(itemId)
        }
    }

    override fun canDismiss(): Boolean {
        // The back event is tracked only when a valid id was read; the dismiss decision itself is
        // left to the base class.
        if (this::itemId.isInitialized) {
            viewModel.analytics.trackBackButton(itemId)
        }
        return super.canDismiss()
    }

    /**
     * A false hideRetry leaves the retry button's current visibility unchanged, so it does not
     * make a hidden button visible again.
     */
    private fun showError(hideRetry: Boolean) {
        requireView().findViewById<View>(R.id.inventory_item_details_error).visibility = View.VISIBLE
        if (hideRetry) tryAgainButton.visibility = View.GONE
    }

    /**
     * Both item kinds share the same controls, so each branch sets the visibility of every control
     * it uses, and the common fields are bound after the branch.
     */
    private fun bindItem(itemDetails: ItemDetails, isSignedIn: Boolean) {
        when (itemDetails) {
            is ItemDetails.RedeemableInventoryItemDetails -> {
                requireView().findViewById<View>(R.id.inventory_item_details_image_sold_out_overlay).visibility = when {
                    itemDetails.isSoldOut -> View.VISIBLE
                    else -> View.GONE
                }
                requireView().findViewById<TextView>(R.id.inventory_item_details_points).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.inventory_item_details_price).visibility = View.GONE

                // Formats with grouping separators and no fraction digits, so 12500 points shows
                // as "12,500" in a US locale.
                requireView().findViewById<TextView>(R.id.inventory_item_details_points).text = NumberFormat.getIntegerInstance().format(itemDetails.pointsPricing)
                requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details_title).visibility = View.VISIBLE
				requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details).text = itemDetails.redeemDetails

                // visibility set in next lines
                hideRedeemControls()

                // Three cases: a guest sees only the lock icon, a signed-in user who cannot redeem
                // sees the lock and the insufficient-points label, and anyone else gets the redeem
                // button, disabled when the item is sold out.
                if (!isSignedIn) {
                    requireView().findViewById<ImageView>(R.id.inventory_item_details_lock_icon).visibility = View.VISIBLE
                } else if (!itemDetails.canRedeem) {
                    requireView().findViewById<ImageView>(R.id.inventory_item_details_lock_icon).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.inventory_item_details_redeem_button_background).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.inventory_item_details_cta).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.inventory_item_details_cta).isEnabled = !itemDetails.isSoldOut
                }

                if (isSignedIn) {
                    requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.VISIBLE
                }

                requireView().findViewById<Button>(R.id.inventory_item_details_cta).text = getString(R.string.inventory_item_details_redeem_button_title)
                // Replaces whatever listener an earlier bind set on the shared button, so the
                // button never fires both actions.
                requireView().findViewById<Button>(R.id.inventory_item_details_cta).setOnClickListener {
                    openRedeemConfirm()
                    viewModel.analytics.trackShopRedeem(itemId)
                }

                if (itemDetails.canRedeem) {
                    viewModel.trackItemView(itemId)
                } else {
                    viewModel.trackItemRedeem(itemId)
                }
            }

            is ItemDetails.AffiliateInventoryItemDetails -> {
                // Affiliate items have no points price or sold-out state, so those views are
                // hidden whatever the previous bind showed.
                requireView().findViewById<View>(R.id.inventory_item_details_image_sold_out_overlay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.inventory_item_details_points).visibility = View.GONE

                val price = try {
                    // The price text is parsed with a period as the decimal mark and re-formatted
                    // as the default locale's currency. For example, "12.5" becomes "$12.50"
                    // in a US locale. parse() reads only a leading number, so "12abc" shows as
                    // "$12.00". Text with no leading number throws, and the price is hidden.
                    NumberFormat.getCurrencyInstance().format(NumberFormat.getInstance(Locale.US).parse(itemDetails.price))
                } catch (e: Exception) {
                    null
                }
                // A null price comes from the catch above and hides the price view rather than
                // showing empty text.
                if (price == null) {
                    requireView().findViewById<TextView>(R.id.inventory_item_details_price).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.inventory_item_details_price).text = price
                    requireView().findViewById<TextView>(R.id.inventory_item_details_price).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details_title).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details).visibility = View.GONE
                hideRedeemControls()
                requireView().findViewById<ImageView>(R.id.inventory_item_details_lock_icon).visibility = View.GONE
                requireView().findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility = View.GONE
                // After the reset above, affiliate items always show the button with its
                // background, for guests as well, and never the guest sign-in text.
                requireView().findViewById<View>(R.id.inventory_item_details_redeem_button_background).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.inventory_item_details_cta).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.GONE

                requireView().findViewById<Button>(R.id.inventory_item_details_cta).text = getString(R.string.inventory_item_details_affiliate_shop_button_title)
                requireView().findViewById<Button>(R.id.inventory_item_details_cta).setOnClickListener {
                    // Opens the link before the analytics call; an invalid URL is ignored inside
                    // openUrl, but the click is still tracked.
                    openUrl(itemDetails.affiliateUrl)
                    viewModel.analytics.trackAffiliateLinkClick(itemId)
                }

                viewModel.trackItemView(itemId)
            }
        }

        // The fields from here on are common to both item kinds; the image load gets a grey
        // placeholder and the brand logo a fade with its own placeholder drawable.
        requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.inventory_item_details_image).loadImageWithPlaceholder(itemDetails.imageUrl, R.color.grey_300)
        requireView().findViewById<TextView>(R.id.inventory_item_details_item_name).text = itemDetails.title
        requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.inventory_item_details_brand_image).loadImageWithFadeAndPlaceholder(itemDetails.brandLogoUrl, R.drawable.brand_logo_placeholder)
        requireView().findViewById<TextView>(R.id.inventory_item_details_brand_name).text = itemDetails.brandName
        requireView().findViewById<TextView>(R.id.inventory_item_details_description).text = itemDetails.description
        requireView().findViewById<TextView>(R.id.inventory_item_details_disclaimer).text = itemDetails.disclaimerText
    }

    /**
     * Resets all five redeem-related controls to GONE, so a bind only has to turn on the ones its
     * case needs.
     */
    private fun hideRedeemControls() {
        requireView().findViewById<ImageView>(R.id.inventory_item_details_lock_icon).visibility = View.GONE
        requireView().findViewById<View>(R.id.inventory_item_details_redeem_button_background).visibility = View.GONE
        requireView().findViewById<Button>(R.id.inventory_item_details_cta).visibility = View.GONE
        requireView().findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility = View.GONE
        requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.GONE
    }

    private fun openRedeemConfirm() {
        val confirmRedeem = R.id.confirm_redeem
        // Passes the same id under the same key this fragment reads, so the confirm screen can
        // read it the same way.
        val args = Bundle().apply {
            putString(ARG_INVENTORY_ITEM_ID, itemId)
        }
        // The confirm screen opens with top and bottom overlays visible, a close button, and the
        // bottom slide animation.
        val options = NavOptions(
            topOverlaysVisible = true,
            topOverlaysOptions = TopOverlaysOptions(
                enableCloseButton = true
            ),
            bottomOverlaysVisible = true,
            fragmentAnimations = DefaultAnimations.BOTTOM
        )
        val dest = Destination(confirmRedeem, args, options)
        navigationViewModel.navigate(dest)
    }

    private fun openUrl(url: String) {
        // A URL that fails URLUtil.isValidUrl is dropped with no message to the user.
        if (URLUtil.isValidUrl(url)) {
            CustomTabsIntent.Builder()
                .build()
                .launchUrl(requireContext(), Uri.parse(url))
        }
    }

    companion object {
        /**
         * Argument key read in onViewCreated and written by openRedeemConfirm for the confirm
         * destination.
         */
        const val ARG_INVENTORY_ITEM_ID = "ARG_INVENTORY_ITEM_ID"
    }
}
