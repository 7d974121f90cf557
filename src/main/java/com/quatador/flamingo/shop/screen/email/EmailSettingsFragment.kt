/*
 * Lets the user type a new email address twice and save it. Text watchers copy the trimmed text of
 * both fields into the view model's emailInput and reenteredInput, and
 * EmailSettingsViewModel.validate runs on each edit of the second field and again when saving; any
 * result goes to mismatchInput. Observers of mismatch and state show the message, toggle the
 * progress bar and save button, show an error dialog, or go back on success. The save runs as a
 * coroutine on the view model's scope and is kept in saveJob, so taps during a running save are
 * ignored.
 */
package com.quatador.flamingo.shop.screen.email

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.quatador.flamingo.common.InsetsHelper
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.shop.screen.R

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EmailSettingsFragment : Fragment() {

    private val viewModel: EmailSettingsViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    private val resourceProvider: ResourceProvider by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.email_settings_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pad the top of the container by the system window inset
        requireView().findViewById<ConstraintLayout>(R.id.confirm_redeem_container).setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            InsetsHelper.consume(insets)
        }
        // Asks for insets to be dispatched now, so the listener above pads the container at once
        // instead of waiting for the next inset change.
        requireView().findViewById<ConstraintLayout>(R.id.confirm_redeem_container).requestApplyInsets()

        requireView().findViewById<EditText>(R.id.new_email_address).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any edit hides the mismatch message, so an old message does not stay up while
                // the user is still correcting the text.
                view?.findViewById<TextView>(R.id.email_mismatch_message)?.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.emailInput.value = s.toString().trim()
            }
        })

        requireView().findViewById<EditText>(R.id.reenter_new_email_address).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                view?.findViewById<TextView>(R.id.email_mismatch_message)?.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.reenteredInput.value = s.toString().trim()
                // When validate returns null, the `?: return` leaves without assigning, so
                // mismatchInput keeps its earlier value. The message stays hidden because
                // beforeTextChanged hid it. Edits to the first field alone do not run this check.
                viewModel.mismatchInput.value = EmailSettingsViewModel.validate(viewModel.emailInput.value, viewModel.reenteredInput.value) ?: return
            }
        })

        requireView().findViewById<Button>(R.id.save_and_continue).setOnClickListener {
            // A save starts only if none has run yet or the earlier job has finished, which stops
            // two saves from running together.
            if (viewModel.saveJob == null || viewModel.saveJob?.isActive == false) {
                // With an empty or blank first field the tap does nothing and shows no message.
                if (viewModel.emailInput.value != null && !viewModel.emailInput.value.isNullOrBlank()) {
                    val mismatch = EmailSettingsViewModel.validate(
                            viewModel.emailInput.value,
                            viewModel.reenteredInput.value
                    )
                    // A non-null result is shown through mismatchInput, and no save is started.
                    if (mismatch != null) {
                        viewModel.mismatchInput.value = mismatch
                        return@setOnClickListener
                    }

                    // The job is stored so that the guard above can see a save is in progress.
                    viewModel.saveJob = viewModel.scope.launch {
                        viewModel.saveEmail()
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.email_close).setOnClickListener {
            navigationViewModel.goBack()
        }

        // The when has no else branch, so a new EmailMismatch value must get its own branch here.
        observe(viewModel.mismatch) { mismatch ->
            requireView().findViewById<TextView>(R.id.email_mismatch_message).text = when (mismatch) {
                EmailMismatch.EMAIL_MISMATCH -> getString(R.string.email_mismatch_message)
                EmailMismatch.EMAIL_INVALID -> getString(R.string.email_invalid_message)
            }
            requireView().findViewById<TextView>(R.id.email_mismatch_message).visibility = View.VISIBLE
        }

        observe(viewModel.state) { state ->
            when (state) {
                is EmailSettingsState.Loading -> {
                    requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar).visibility = View.VISIBLE
                    // The button stays disabled while loading, in addition to the saveJob guard.
                    requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = false
                }
                is EmailSettingsState.Error -> {
                    // An error enables the button again so the user can retry after closing the
                    // dialog.
                    requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = true
                    requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar).visibility = View.GONE
                    AlertDialog.Builder(activity!!, R.style.FlamingoAlertDialog)
                            .setTitle(R.string.error)
                            .setMessage(R.string.email_error_try_again)
                            .setPositiveButton(getString(R.string.ok), null)
                            .create()
                            .show()
                }
                is EmailSettingsState.Success -> {
                    // On success the button stays disabled, so no second save can start before the
                    // screen closes.
                    requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = false
                    requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar).visibility = View.GONE
                    navigationViewModel.goBack()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Focus goes back to the first field on every resume, not only on first display.
        resourceProvider.focusOn(requireView().findViewById(R.id.new_email_address))
    }
}
