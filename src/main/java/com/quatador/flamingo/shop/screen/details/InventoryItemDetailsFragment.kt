/*
 * Shows the details of one inventory item, whose string id arrives in the fragment arguments, and
 * lets the user redeem it or sign in. The id is read in onViewCreated, which also starts observing
 * the view model state and wires the button listeners. Loading is triggered on resume and whenever
 * the fragment is unhidden. Each state goes through handleState, which toggles the progress bar
 * and passes the item to bindItem with a signed-in flag; bindItem fills the views and picks which
 * redeem controls to show. A missing id or a NotFound state shows a toast and navigates back.
 */
package com.quatador.flamingo.shop.screen.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationFlags
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.shop.screen.R
import com.quatador.flamingo.util.glide.ImageView
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.NumberFormat

internal class InventoryItemDetailsFragment : BaseFragment() {

    private val viewModel: InventoryItemDetailsViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    /**
     * Assigned only when the argument is a non-empty string; the other callbacks check
     * isInitialized because reading it while unset throws UninitializedPropertyAccessException.
     */
    private lateinit var itemId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.shop_inventory_item_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ties the Koin scope named "InventoryItemDetails" to this fragment's lifecycle.
        bindScope(getOrCreateScope("InventoryItemDetails"))

        // Null arguments, an absent key and an empty string all end in showLoadError, and in those
        // cases no state observer or click listener is attached.
        arguments?.getString(ARG_INVENTORY_ITEM_ID)?.let { itemId ->
            if (itemId.isNotEmpty()) {
                this.itemId = itemId
                observe(viewModel.state) { state -> handleState(state) }
                // Navigation to the confirmation screen is requested before interactor.redeem is
                // called for the same id.
                view.findViewById<Button>(R.id.inventory_item_details_redeem_button).setOnClickListener {
                    openRedeemConfirmation()
                    viewModel.interactor.redeem(itemId)
                }
                view.findViewById<View>(R.id.guest_sign_in_text).setOnClickListener(DebouncedClickListener(100L) {
                    viewModel.tracker.onGuestSignInClicked()
                    viewModel.interactor.signIn()
                })
            } else showLoadError()
        } ?: showLoadError()
    }

    override fun onResume() {
        super.onResume()
        // The first load also happens here rather than in onViewCreated, so every return to a
        // resumed fragment refetches the item.
        if (::itemId.isInitialized) viewModel.load(itemId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not call onResume, so the item is reloaded here as well.
        if (!hidden && ::itemId.isInitialized) viewModel.load(itemId)
    }

    override fun onBackPressed(): Boolean {
        // Cancels any pending work for the item, then lets the base class decide whether the back
        // press is consumed.
        if (::itemId.isInitialized) viewModel.interactor.cancel(itemId)
        return super.onBackPressed()
    }

    /**
     * Closes the screen after the toast so it never stays open without an item; requireActivity
     * throws if the fragment is detached.
     */
    private fun showLoadError() {
        Toast.makeText(
                requireActivity(), R.string.inventory_item_loading_error_message_no_item, Toast.LENGTH_LONG).show()
        navigationViewModel.navigateBack()
    }

    /**
     * Called with isSignedIn true for Loaded and false for Locked. For example, a signed-in user
     * with canRedeem true and soldOut true sees the sold-out overlay and a visible but disabled
     * redeem button.
     */
    private fun bindItem(item: InventoryItemDetailsItem, isSignedIn: Boolean) {
        requireView().findViewById<ImageView>(R.id.inventory_item_details_image)
                .loadWithPlaceholderColor(item.imageUrl, R.color.grey_300)
        requireView().findViewById<View>(R.id.inventory_item_details_image_sold_out_overlay).isVisible = item.soldOut
        requireView().findViewById<TextView>(R.id.inventory_item_details_item_name).text = item.name

        requireView().findViewById<ImageView>(R.id.inventory_item_details_brand_image)
                .loadWithPlaceholder(item.brandImageUrl, R.drawable.brand_logo_placeholder)
        requireView().findViewById<TextView>(R.id.inventory_item_details_brand_name).text = item.brandName

        // Formats with the default locale's grouping, so 12500 becomes "12,500" in a US locale.
        requireView().findViewById<TextView>(R.id.inventory_item_details_points).text =
                NumberFormat.getIntegerInstance().format(item.points)

        requireView().findViewById<TextView>(R.id.inventory_item_details_description).text =
                item.description
        requireView().findViewById<TextView>(R.id.inventory_item_details_redemption_details).text =
                item.redemptionDetails
        requireView().findViewById<TextView>(R.id.inventory_item_details_disclaimer).text =
                item.disclaimer

        // Resets all five redeem-related controls first, so a rebind after a state change leaves
        // none of the previous branch's controls visible.
        hideRedeemControls()

        if (!isSignedIn) {
            requireView().findViewById<android.widget.ImageView>(R.id.inventory_item_details_lock_icon).visibility =
                    View.VISIBLE
            requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.VISIBLE
        } else if (!item.canRedeem) {
            requireView().findViewById<android.widget.ImageView>(R.id.inventory_item_details_lock_icon).visibility =
                    View.VISIBLE
            requireView().findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility =
                    View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.inventory_item_details_redeem_button_background).visibility =
                    View.VISIBLE
            requireView().findViewById<Button>(R.id.inventory_item_details_redeem_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.inventory_item_details_redeem_button).isEnabled = !item.soldOut
        }

        // Chooses between the two calls by canRedeem alone, so a guest whose item has canRedeem
        // true triggers showRedeem even though the lock icon is displayed.
        if (item.canRedeem) viewModel.showRedeem(itemId) else viewModel.showLocked(itemId)
    }

    private fun hideRedeemControls() {
        requireView().findViewById<android.widget.ImageView>(R.id.inventory_item_details_lock_icon).visibility =
                View.GONE
        requireView().findViewById<View>(R.id.inventory_item_details_redeem_button_background).visibility =
                View.GONE
        requireView().findViewById<Button>(R.id.inventory_item_details_redeem_button).visibility = View.GONE
        requireView().findViewById<View>(R.id.inventory_item_details_insufficient_points_label).visibility =
                View.GONE
        requireView().findViewById<View>(R.id.guest_sign_in_text).visibility = View.GONE
    }

    /**
     * Loading only shows the bar and leaves earlier content visible; Unknown changes nothing on
     * screen.
     */
    private fun handleState(state: InventoryItemDetailsViewState) {
        when (state) {
            InventoryItemDetailsViewState.Loading -> {
                requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility =
                        View.VISIBLE
            }
            is InventoryItemDetailsViewState.Loaded -> {
                requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility =
                        View.GONE
                requireView().findViewById<View>(R.id.inventory_item_details_content_root).visibility = View.VISIBLE
                bindItem(state.item, true)
            }
            is InventoryItemDetailsViewState.Locked -> {
                requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility =
                        View.GONE
                requireView().findViewById<View>(R.id.inventory_item_details_content_root).visibility = View.VISIBLE
                bindItem(state.item, false)
            }
            // Hides the bar before leaving the screen through showLoadError.
            InventoryItemDetailsViewState.NotFound -> {
                requireView().findViewById<ProgressBar>(R.id.inventory_item_details_loading_bar).visibility =
                        View.GONE
                showLoadError()
            }
            InventoryItemDetailsViewState.Unknown -> { /* No-op */
            }
        }
    }

    /**
     * Passes the item id on to the confirmation destination under the same argument key, with
     * options that open it as a graph, pop inclusively and clear the back stack.
     */
    private fun openRedeemConfirmation() {
        navigationViewModel.navigate(
                NavigationRequest(
                destinationResId = R.id.confirm_redeem,
                args = Bundle().apply { putString(ARG_INVENTORY_ITEM_ID, itemId) },
                navOptions = NavigationOptions(
                        openGraph = true,
                        popUpToInclusive = true,
                        clearBackStack = true,
                        flags = NavigationFlags.defaultFlags())))
    }

    companion object {
        /**
         * Used both to read this fragment's own arguments and to build the confirmation screen's
         * arguments.
         */
        internal const val ARG_INVENTORY_ITEM_ID = "ARG_INVENTORY_ITEM_ID"
    }
}
