/*
 * Shows the confirmation screen for redeeming one inventory item and turns two view model streams
 * into view state. onViewCreated reads the item id from the arguments, subscribes to the details
 * load state and the redeem request state, and wires the buttons. The first details load comes
 * from onResume, not from onViewCreated. A confirm click launches redeemItem in the view model's
 * scope, and the resulting redeem state either shows an error dialog or shows a success dialog and
 * leaves the screen. The lateinit itemId is shared by every callback and is set only when the
 * argument is present, so later callbacks check that it is initialized.
 */
package com.quatador.flamingo.shop.screen.confirm

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.defaultAnimations
import com.quatador.flamingo.shop.screen.R
import com.quatador.flamingo.shop.screen.confirm.DetailsLoadErrorReason.NO_BALANCE
import com.quatador.flamingo.shop.screen.confirm.DetailsLoadErrorReason.NO_ITEM
import com.quatador.flamingo.shop.screen.confirm.RedeemDetailsLoadState.Error
import com.quatador.flamingo.shop.screen.confirm.RedeemDetailsLoadState.Loaded
import com.quatador.flamingo.shop.screen.confirm.RedeemDetailsLoadState.Loading
import com.quatador.flamingo.shop.screen.confirm.RedeemFailureReason.BLOCKED
import com.quatador.flamingo.shop.screen.confirm.RedeemFailureReason.INSUFFICIENT_BALANCE
import com.quatador.flamingo.shop.screen.confirm.RedeemFailureReason.ITEM_NO_LONGER_EXISTS
import com.quatador.flamingo.shop.screen.confirm.RedeemFailureReason.WEEKLY_ORDER_LIMIT_EXCEEDED
import com.quatador.flamingo.shop.screen.confirm.RedeemRequestState.Failure
import com.quatador.flamingo.shop.screen.confirm.RedeemRequestState.Idle
import com.quatador.flamingo.shop.screen.confirm.RedeemRequestState.Success
import com.quatador.flamingo.yconfig.FlamingoYConfigParameters
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmRedeemFragment : BaseFragment() {

    /**
     * Scoped to this fragment, while navigationViewModel is obtained through sharedViewModel so
     * navigation requests go to the host's shared instance.
     */
    private val viewModel: ConfirmRedeemViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    /**
     * Stays uninitialized when the argument is null or empty, which is why onResume and
     * onBackPressed test isInitialized before reading it.
     */
    private lateinit var itemId: String

    /**
     * Read only in the Loaded branch of renderDetailsState to pick the description text.
     */
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.shop_confirm_redeem_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the Koin scope with id ConfirmRedeem to this fragment's lifecycle.
        bindScope(getOrCreateScope("ConfirmRedeem"))

        val inventoryItemId = arguments?.getString(ARG_INVENTORY_ITEM_ID)

        // Both null and "" end here: a toast, then back navigation. The early return skips all
        // observers and listeners, so no handler below can run with itemId unset.
        if (inventoryItemId.isNullOrEmpty()) {
            showNoItemErrorAndExit()
            return
        }
        this.itemId = inventoryItemId

        observe(viewModel.detailsState, ::renderDetailsState)
        observe(viewModel.redeemState, ::renderRedeemState)

        // The retry icon and retry title share one listener, so a tap on either counts toward the
        // same 400 ms debounce and reloads the details for the same item.
        val onRetryClickListener = DebouncedClickListener(400L) {
            viewModel.loadDetails(itemId)
        }
        view.findViewById<ImageView>(R.id.confirm_redeem_retry_icon)
            .setOnClickListener(onRetryClickListener)
        view.findViewById<TextView>(R.id.confirm_redeem_retry_title)
            .setOnClickListener(onRetryClickListener)
        view.findViewById<Button>(R.id.confirm_redeem_confirm_button)
            .setOnClickListener(DebouncedClickListener(400L) {
                // The confirm button is made visible only by the Loaded branch of
                // renderDetailsState, and Loading and Error hide it.
                val confirmedEmail = (viewModel.detailsState.value as Loaded).email
                // The name passed to redeemItem is the details' loyaltyLevelName, the same value
                // shown in the screen title.
                val inventoryItemName = (viewModel.detailsState.value as Loaded).details.loyaltyLevelName
                val redeemItemId = itemId
                // Only one redeem request may run at a time
                with(viewModel) {
                    // The check passes when redeemJob is null, completed or cancelled. Example: a
                    // second tap while the first request is still active launches nothing.
                    if (redeemJob?.isActive != true) {
                        redeemJob = scope.launch {
                            redeemItem(
                                redeemItemId,
                                confirmedEmail,
                                inventoryItemName
                            )
                        }
                    }
                }
                // Runs on every debounced click, including clicks where the guard above launched
                // no request.
                viewModel.tracker.trackConfirmClicked(itemId)
            })
        // Edit and add both open the same email settings screen. Only one of their groups is
        // visible at a time, decided by whether the loaded email is blank.
        view.findViewById<TextView>(R.id.edit_email)
            .setOnClickListener(DebouncedClickListener(400L) {
                navigateToEmailSettings()
            })
        view.findViewById<TextView>(R.id.add_email)
            .setOnClickListener(DebouncedClickListener(400L) {
                navigateToEmailSettings()
            })


        // Both the inventory and the balance refresh streams funnel into the same onDataChanged
        // call.
        observe(viewModel.inventoryRefresh) {
            viewModel.onDataChanged()
        }
        observe(viewModel.balanceRefresh) {
            viewModel.onDataChanged()
        }
    }

    /**
     * Each resume reloads the details, records a screen-shown event and calls refresh. When the
     * item id was missing, onViewCreated has already navigated back, and all three are skipped.
     */
    override fun onResume() {
        super.onResume()
        if (::itemId.isInitialized) {
            viewModel.loadDetails(itemId)
            viewModel.tracker.trackScreenShown(itemId)
            viewModel.refresh()
        }
    }

    /**
     * Becoming visible again through show/hide calls only refresh. Unlike onResume, it does not
     * reload the details or track a screen view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) viewModel.refresh()
    }


    /**
     * The back press is tracked only when an item id exists. The result of super is always
     * returned unchanged.
     */
    override fun onBackPressed(): Boolean {
        if (::itemId.isInitialized) viewModel.tracker.trackBackPressed(itemId)
        return super.onBackPressed()
    }

    /**
     * Called before any observer is registered, so this path never renders a state.
     */
    private fun showNoItemErrorAndExit() {
        Toast.makeText(context, R.string.inventory_item_loading_error_message_no_item, Toast.LENGTH_LONG)
            .show()
        navigationViewModel.navigateBack()
    }

    private fun navigateToEmailSettings() {
        // The email settings screen opens without toolbar or bottom navigation, uses the default
        // animations and is flagged as coming from bottom navigation.
        val request = NavigationRequest(
            R.id.email_settings,
            options = NavigationOptions(
                showToolbar = false,
                showBottomNavigation = false,
                animations = defaultAnimations(),
                fromBottomNavigation = true
            )
        )
        navigationViewModel.navigate(request)
    }

    /**
     * Idle disables the button and shows the request progress bar. Success and Failure both hide
     * that bar again.
     */
    private fun renderRedeemState(state: RedeemRequestState) {
        when (state) {
            Idle -> {
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled = false
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                    View.VISIBLE
            }
            is Success -> {
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled = false
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                    View.GONE
                // The success dialog is built and shown, and navigateBack follows at once without
                // waiting for the dialog's button.
                viewModel.tracker.trackRedeemSuccess(itemId)
                AlertDialog.Builder(activity!!, R.style.FlamingoAlertDialog)
                    .setTitle(getString(R.string.confirm_redeem_congratulations_title))
                    .setMessage(
                        HtmlCompat.fromHtml(
                            getString(R.string.confirm_redeem_congratulations_message),
                            FROM_HTML_MODE_LEGACY
                        )
                    )
                    .setCancelable(true)
                    .setPositiveButton(
                        getString(R.string.confirm_redeem_congratulations_button_title)
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
                navigationViewModel.navigateBack()

            }
            is Failure -> {
                // Re-enabling the button after a failure lets the user try again. The redeemJob
                // guard still allows only one running request.
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                    View.GONE
                // BLOCKED has no title of its own, so it falls to the generic title. Example:
                // BLOCKED shows the generic title with the blocked message, while any reason not
                // listed in either when gets both generic strings.
                val title = when (state.reason) {
                    WEEKLY_ORDER_LIMIT_EXCEEDED -> R.string.confirm_redeem_redeem_weekly_order_exceeded_error_title
                    INSUFFICIENT_BALANCE -> R.string.confirm_redeem_insufficient_balance_error_title
                    ITEM_NO_LONGER_EXISTS -> R.string.confirm_redeem_inventory_no_longer_exists_error_title
                    else -> R.string.confirm_redeem_generic_error_title
                }
                val message = when (state.reason) {
                    WEEKLY_ORDER_LIMIT_EXCEEDED -> R.string.confirm_redeem_redeem_weekly_order_exceeded_error_message
                    INSUFFICIENT_BALANCE -> R.string.confirm_redeem_insufficient_balance_error_message
                    ITEM_NO_LONGER_EXISTS -> R.string.confirm_redeem_inventory_no_longer_exists_error_message
                    BLOCKED -> R.string.confirm_redeem_blocked_error_message
                    else -> R.string.confirm_redeem_generic_error_message
                }
                AlertDialog.Builder(activity!!, R.style.FlamingoAlertDialog)
                    .setTitle(getString(title))
                    .setMessage(getString(message))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.redeem_error_button_title)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }
    }

    /**
     * Each branch sets the visibility of the views it manages, so the result does not depend on
     * which state was rendered before.
     */
    private fun renderDetailsState(state: RedeemDetailsLoadState) {
        when (state) {
            is Loading -> {
                // While loading, only the loading bar is visible. The content, the retry views,
                // the confirm button and the insufficient-points label are all hidden.
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.confirm_redeem_content_group).visibility = View.GONE
                requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).visibility = View.GONE
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility = View.GONE
                requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility = View.GONE
            }
            is Loaded -> {
                val email = state.email
                val details = state.details

                // Only a negative result counts. Example: balanceAfterPurchase -50 hides the
                // confirm button and shows the insufficient-points label, while 0 keeps the button
                // visible.
                val insufficientPoints: Boolean = (details.balanceAfterPurchase < 0)
                // A null, empty or whitespace-only email disables confirm and swaps the edit-email
                // group for the add-email group. With enough points and no email, the button is
                // visible but disabled.
                val enableConfirmAction: Boolean = !email.isNullOrBlank()
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility = View.GONE
                requireView().findViewById<Group>(R.id.confirm_redeem_content_group).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.email_address).text = email
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility =
                    if (insufficientPoints) View.GONE else View.VISIBLE
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled = enableConfirmAction
                requireView().findViewById<Group>(R.id.edit_email_group).visibility =
                    if (enableConfirmAction) View.VISIBLE else View.GONE
                requireView().findViewById<Group>(R.id.add_email_group).visibility =
                    if (!enableConfirmAction) View.VISIBLE else View.GONE
                requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility =
                    if (insufficientPoints) View.VISIBLE else View.GONE

                // The title string is formatted with the price first and the loyalty level name
                // second.
                requireView().findViewById<TextView>(R.id.confirm_redeem_title).text = getString(
                    R.string.confirm_redeem_title,
                    details.formattedPrice,
                    details.loyaltyLevelName
                )
                requireView().findViewById<TextView>(R.id.email_address).text = email
                // The three numbers are shown with plain toString, without locale formatting.
                requireView().findViewById<TextView>(R.id.confirm_redeem_current_balance).text =
                    details.currentBalance.toString()
                requireView().findViewById<TextView>(R.id.confirm_redeem_total_cost).text =
                    details.redeemValue.toString()
                requireView().findViewById<TextView>(R.id.confirm_redeem_balance_after_purchase).text =
                    details.balanceAfterPurchase.toString()
                // The description depends only on whether an email is present, using the same
                // blank test as enableConfirmAction.
                requireView().findViewById<TextView>(R.id.confirm_redeem_description).text =
                    flamingoYConfigParameters.getShopConfig().getConfirmRedeemDescription(!email.isNullOrBlank())
            }
            is Error -> {
                // The when has no else branch, so as an expression it must cover every reason, and
                // a new reason needs its own string here.
                val description = when (state.reason) {
                    NO_ITEM -> R.string.inventory_item_loading_error_message_no_item
                    NO_BALANCE -> R.string.inventory_item_loading_error_message_no_balance
                }
                requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).text =
                    resources.getString(description)
                // The error layout shows the retry group and the description and hides the loading
                // bar, the confirm button and the insufficient-points label.
                requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility = View.GONE
                requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Key under which the fragment's arguments must carry the inventory item id that
         * onViewCreated reads.
         */
        private const val ARG_INVENTORY_ITEM_ID = "ARG_INVENTORY_ITEM_ID"
    }
}
