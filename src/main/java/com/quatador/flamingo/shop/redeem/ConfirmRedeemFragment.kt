/*
 * Drives a screen that confirms redeeming one inventory item: it reads the item id from the
 * fragment arguments, asks ConfirmRedeemViewModel to load the item's redeem details and the user's
 * email, and redraws the layout whenever submitState or redeemResult change. Loading the details
 * and the email feeds the email and redeemDetails LiveData, whose observers call
 * updateSubmitState, which in turn drives renderState. The confirm button launches a redeem
 * coroutine held on the view model, and the result comes back through redeemResult to
 * renderRedeemState, which shows a success or error dialog. onViewCreated must set itemId before
 * onResume can start any loading, and every later step is skipped when the argument is missing.
 */
package com.quatador.flamingo.shop.redeem

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.LiveDataBinder
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.shop.screen.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmRedeemFragment : BaseFragment() {
    private val viewModel: ConfirmRedeemViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    private val flamingoYConfigParameters: AppSettings by inject()
    /**
     * Set only in onViewCreated when the argument is present; onResume and canDismiss check
     * isInitialized because a missing id leaves it unset.
     */
    private lateinit var itemId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.shop_confirm_redeem_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = arguments?.getString("ARG_INVENTORY_ITEM_ID")
        // A missing arguments bundle, a missing key and an empty string all end here, and the
        // early return means no observer or click listener is attached.
        if (id.isNullOrEmpty()) {
            showLoadingErrorAndExit()
            return
        }
        itemId = id
        LiveDataBinder.bind(this, viewModel.submitState) {
            renderState(it)
        }
        LiveDataBinder.bind(this, viewModel.redeemResult) {
            renderRedeemState(it)
        }
        // The same listener instance serves both the retry icon and the retry title, so either one
        // reloads the details for itemId.
        val debouncedRetryClicker = DebouncedClickListener(400) {
            viewModel.loadRedeemDetails(itemId)
        }
        view.findViewById<ImageView>(R.id.confirm_redeem_retry_icon).apply {
            setOnClickListener(debouncedRetryClicker)
        }
        view.findViewById<TextView>(R.id.confirm_redeem_retry_title).apply {
            setOnClickListener(debouncedRetryClicker)
        }

        view.findViewById<Button>(R.id.confirm_redeem_confirm_button).apply {
            setOnClickListener(DebouncedClickListener(400) {
                val inventoryItemId = itemId
                // Assumes submitState holds Loaded with a non-null email; the cast fails otherwise
                // and requireNotNull throws on a null email. renderState enables the button only
                // when the email is non-blank.
                val email = requireNotNull((viewModel.submitState.value as RedeemFlowState.Loaded).primaryEmail)
                val itemName = (viewModel.submitState.value as RedeemFlowState.Loaded).redeemDetails.itemName
                // The job lives on the view model, so a second tap while a request is still active
                // starts no new coroutine; a null or finished job lets a new one start.
                val redeemJob = viewModel.redeemJob
                // Only one redeem request runs at a time
                if (redeemJob == null || !redeemJob.isActive) {
                    viewModel.redeemJob = viewModel.scope.launch {
                        viewModel.redeem(inventoryItemId, email, itemName)
                    }
                }
                // Tracked on every tap that gets through the debounce, even when no new redeem was
                // launched.
                viewModel.analytics.trackConfirmClicked(itemId)
            })
        }
        view.findViewById<TextView>(R.id.edit_email).apply {
            setOnClickListener(DebouncedClickListener(400) {
                openEmailSettings()
            })
        }
        view.findViewById<TextView>(R.id.add_email).apply {
            setOnClickListener(DebouncedClickListener(400) {
                openEmailSettings()
            })
        }
        // A change in either the email or the details recomputes submitState, which the observer
        // bound above then renders.
        LiveDataBinder.bind(this, viewModel.email) {
            viewModel.updateSubmitState()
        }
        LiveDataBinder.bind(this, viewModel.redeemDetails) {
            viewModel.updateSubmitState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from email settings (added to the back stack)
        // reloads the details and fetches the email again.
        if (::itemId.isInitialized) {
            viewModel.loadRedeemDetails(itemId)
            viewModel.analytics.trackScreenShown(itemId)
            viewModel.fetchEmail()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the email is fetched again when the fragment is shown after being hidden; the
        // details are not reloaded here.
        if (!hidden) {
            viewModel.fetchEmail()
        }
    }

    /**
     * Records the back press only when an item id was set; whether the screen may close is left to
     * the base class.
     */
    override fun canDismiss(): Boolean {
        if (::itemId.isInitialized) {
            viewModel.analytics.trackBackPressed(itemId)
        }
        return super.canDismiss()
    }

    /**
     * Shows the error as a toast first, then leaves the screen, because there is no item to
     * confirm.
     */
    private fun showLoadingErrorAndExit() {
        Toast.makeText(
            context,
            R.string.inventory_item_loading_error_message_no_item,
            Toast.LENGTH_LONG
        ).show()
        navigationViewModel.navigateUp()
    }

    /**
     * Handles Idle, Loaded and Failed; any other state type leaves the views as they are. Idle
     * shows only the loading bar and hides the content, the retry views, the confirm button and
     * the insufficient-points label.
     */
    private fun renderState(state: RedeemFlowState) {
        if (state is RedeemFlowState.Idle) {
            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility =
                View.VISIBLE
            requireView().findViewById<Group>(R.id.confirm_redeem_content_group).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility =
                View.GONE
        } else if (state is RedeemFlowState.Loaded) {
            // Zero still counts as enough points: a balanceAfterPurchase of 0 shows the confirm
            // button, while -1 hides it and shows the insufficient-points label instead.
            val hasPoints = state.redeemDetails.balanceAfterPurchase >= 0
            // A blank address such as " " counts as missing, just like null or empty.
            val hasEmail = !state.primaryEmail.isNullOrBlank()
            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.confirm_redeem_content_group).visibility =
                View.VISIBLE
            requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.email_address).text = state.primaryEmail
            // Visibility follows points and enabled state follows email, so a user with enough
            // points but no email sees a disabled button and the add-email group.
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility =
                if (hasPoints) View.VISIBLE else View.GONE
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled = hasEmail
            requireView().findViewById<Group>(R.id.edit_email_group).visibility = if (hasEmail) View.VISIBLE else View.GONE
            requireView().findViewById<Group>(R.id.add_email_group).visibility = if (hasEmail) View.GONE else View.VISIBLE
            requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility =
                if (hasPoints) View.GONE else View.VISIBLE

            val redeemDetails = state.redeemDetails

            requireView().findViewById<TextView>(R.id.confirm_redeem_title).apply {
                text = getString(
                    R.string.confirm_redeem_title,
                    redeemDetails.itemBrandName,
                    redeemDetails.itemName
                )
            }
            requireView().findViewById<TextView>(R.id.email_address).apply {
                text = state.primaryEmail
            }
            requireView().findViewById<TextView>(R.id.confirm_redeem_current_balance).apply {
                text = redeemDetails.currentBalance.toString()
            }
            requireView().findViewById<TextView>(R.id.confirm_redeem_total_cost).apply {
                text = redeemDetails.totalCost.toString()
            }
            requireView().findViewById<TextView>(R.id.confirm_redeem_balance_after_purchase).apply {
                text = redeemDetails.balanceAfterPurchase.toString()
            }
            requireView().findViewById<TextView>(R.id.confirm_redeem_description).apply {
                // The description text comes from the shop config and differs depending on whether
                // an email is present.
                text = flamingoYConfigParameters.getShopConfig().getRedeemDescription(hasEmail)
            }
        } else if (state is RedeemFlowState.Failed) {
            // The when is used as an expression with no else branch, so every RedeemError value
            // needs its own message here.
            val retry = requireView().findViewById<TextView>(R.id.confirm_redeem_retry_description)
            retry.apply {
                text =
                    when (state.reason) {
                        RedeemError.NO_ITEM -> resources.getString(R.string.inventory_item_loading_error_message_no_item)
                        RedeemError.NO_BALANCE -> resources.getString(R.string.inventory_item_loading_error_message_no_balance)
                        RedeemError.INVALID_ITEM -> resources.getString(R.string.inventory_item_loading_error_message_invalid_item)
                    }
            }

            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_loading_bar).visibility =
                View.GONE
            retry.visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.confirm_redeem_retry_group).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.confirm_redeem_insufficient_points_label).visibility =
                View.GONE
        }
    }

    /**
     * Pending disables the confirm button and shows the request spinner. Success and Failed both
     * hide the spinner, but only Failed enables the button again so the user can retry.
     */
    private fun renderRedeemState(state: RedeemResult2) {
        if (state == RedeemResult2.Pending) {
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled =
                false
            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                View.VISIBLE
        } else if (state is RedeemResult2.Success) {
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled =
                false
            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                View.GONE
            // activity!! throws if the fragment is no longer attached when the success result
            // arrives.
            viewModel.analytics.trackRedeemSuccess(itemId)
            AlertDialog.Builder(activity!!, R.style.FlamingoAlertDialog)
                .setTitle(getString(R.string.confirm_redeem_congratulations_title))
                .setMessage(
                    HtmlCompat.fromHtml(
                        getString(R.string.confirm_redeem_congratulations_message),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
                .setCancelable(true)
                .setPositiveButton(
                    getString(R.string.confirm_redeem_congratulations_button_title),
                    DismissDialogListener
                )
                .create().show()
            // Navigation up runs right after the dialog is shown, without waiting for its button
            // to be pressed.
            navigationViewModel.navigateUp()
        } else if (state is RedeemResult2.Failed) {
            requireView().findViewById<Button>(R.id.confirm_redeem_confirm_button).isEnabled =
                true
            requireView().findViewById<ProgressBar>(R.id.confirm_redeem_redeem_request_loading_bar).visibility =
                View.GONE
            // The title and the message are chosen separately. For example, BLOCKED gets the
            // generic title together with its own blocked message, and any reason not listed gets
            // the generic title and message.
            val title = getString(
                when (state.reason) {
                    PurchaseError.ITEM_NO_LONGER_EXISTS -> R.string.confirm_redeem_inventory_no_longer_exists_error_title
                    PurchaseError.INSUFFICIENT_BALANCE -> R.string.confirm_redeem_insufficient_balance_error_title
                    PurchaseError.WEEKLY_ORDER_LIMIT_EXCEEDED -> R.string.confirm_redeem_redeem_weekly_order_exceeded_error_title
                    else -> R.string.confirm_redeem_generic_error_title
                }
            )
            val message = getString(
                when (state.reason) {
                    PurchaseError.ITEM_NO_LONGER_EXISTS -> R.string.confirm_redeem_inventory_no_longer_exists_error_message
                    PurchaseError.INSUFFICIENT_BALANCE -> R.string.confirm_redeem_insufficient_balance_error_message
                    PurchaseError.WEEKLY_ORDER_LIMIT_EXCEEDED -> R.string.confirm_redeem_redeem_weekly_order_exceeded_error_message
                    PurchaseError.BLOCKED -> R.string.confirm_redeem_blocked_error_message
                    else -> R.string.confirm_redeem_generic_error_message
                }
            )
            AlertDialog.Builder(activity!!, R.style.FlamingoAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(
                    getString(R.string.redeem_error_button_title),
                    DismissErrorDialogListener
                )
                .create().show()
        }
    }

    /**
     * Opens email settings with the top and bottom overlays hidden and the bottom animation, and
     * adds it to the back stack so that back returns here and onResume fetches again.
     */
    private fun openEmailSettings() {
        navigationViewModel.navigate(
            Destination(
                id = R.id.email_settings,
                options = NavOptions(
                    topOverlaysVisible = false,
                    bottomOverlaysVisible = false,
                    fragmentAnimations = DefaultAnimations.BOTTOM,
                    addToBackStack = true
                )
            )
        )
    }

    /**
     * Both listeners only dismiss the dialog; as object declarations they keep no reference to the
     * fragment.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private object DismissErrorDialogListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    companion object {

    }
}
