/*
 * Runs an email-change screen: two text fields feed trimmed text into the email and confirmEmail
 * values of EmailSettingsViewModel, and validation errors and save state come back through
 * LiveData observed in onActivityCreated. The save button checks the fields, then launches
 * saveAndContinue in the view model's scope and keeps the job in saveJob so taps during a running
 * save are ignored. applyState turns each state into UI: the Loaded state navigates up through the
 * shared NavigationViewModel, and the Failed state re-enables saving and shows an error dialog.
 * The container's top padding follows the system window top inset.
 */
package com.quatador.flamingo.email.settings

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.quatador.flamingo.common.LiveDataBinder
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.consumeTopInset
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.email_settings_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener is attached before requestApplyInsets below, so the inset pass that the
        // request triggers already reaches it and sets the top padding.
        requireView().findViewById<ConstraintLayout>(R.id.confirm_redeem_container)
            .setOnApplyWindowInsetsListener(TopInsetPaddingListener)

        requireView().findViewById<ConstraintLayout>(R.id.confirm_redeem_container)
            .requestApplyInsets()

        // The first field starts with the email that the backend holds.
        viewModel.scope.launch {
            // The safe call on view matters because the coroutine can resume after the view is
            // destroyed; in that case, or when currentEmail returns null, the field is left as it
            // is.
            viewModel.currentEmail()?.let { view?.findViewById<EditText>(R.id.new_email_address)?.setText(it) }
        }

        requireView().findViewById<EditText>(R.id.new_email_address)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Any edit to either field hides the previous error first. INVISIBLE keeps the
                    // message's space in the layout, so the form does not shift.
                    view?.findViewById<TextView>(R.id.email_mismatch_message)
                        ?.visibility = View.INVISIBLE
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.email.postValue(s.toString().trim())
                }
            })

        requireView().findViewById<EditText>(R.id.reenter_new_email_address)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    view?.findViewById<TextView>(R.id.email_mismatch_message)
                        ?.visibility = View.INVISIBLE
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The confirmation is trimmed the same way so both fields compare on equal
                    // terms. Set at once: the validation below reads it back.
                    with(s.toString().trim()) { viewModel.confirmEmail.value = this }

                    with(
                        EmailSettingsViewModel.validateEmails(
                            viewModel.email.value,
                            viewModel.confirmEmail.value
                        )
                    ) {
                        // A null result means there is no error to report; the message hidden in
                        // beforeTextChanged then stays hidden.
                        this ?: return

                        viewModel.mutableValidationError.postValue(this)
                    }
                }
            })

        requireView().findViewById<Button>(R.id.save_and_continue)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A second tap while the earlier save coroutine is still active does nothing,
                    // so saveAndContinue is never run twice at once.
                    if (viewModel.saveJob?.isActive == true) {
                        return
                    }

                    // A blank first field stops the save silently, with no error message.
                    if (viewModel.email.value.isNullOrBlank()) {
                        return
                    }

                    with(
                        EmailSettingsViewModel.validateEmails(
                            viewModel.email.value,
                            viewModel.confirmEmail.value
                        )
                    ) {
                        // The same check runs again on save, because the confirmation watcher only
                        // fires when the second field is edited.
                        if (this != null) {
                            viewModel.mutableValidationError.postValue(this)
                            return
                        }
                    }

                    // The job is stored so the isActive guard above can see it on the next tap.
                    viewModel.saveJob = viewModel.scope.launch {
                        viewModel.saveAndContinue()
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.email_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    navigationViewModel.navigateUp()
                }
            })

        // The when covers both EmailValidationError values, and each gets its own text. The same
        // TextView shows either message.
        LiveDataBinder.observe(this, viewModel.validationErrors) { mismatch ->
            requireView().findViewById<TextView>(R.id.email_mismatch_message).text =
                when (mismatch) {
                    EmailValidationError.EMAIL_MISMATCH -> this.getString(R.string.email_mismatch_message)
                    EmailValidationError.EMAIL_INVALID -> this.getString(R.string.email_invalid_message)
                }

            requireView().findViewById<TextView>(R.id.email_mismatch_message).visibility =
                View.VISIBLE
        }

        LiveDataBinder.observe(this, viewModel.state) { state ->
            applyState(state)
        }
    }

    override fun onResume() {
        super.onResume()
        // decorate runs on every resume, not only once when the view is created.
        resourceProvider.decorate(requireView().findViewById<EditText>(R.id.new_email_address))
    }


    private fun applyState(it: EmailSettingsState) {
        // Loading and Loaded both keep the button disabled; only Failed enables it again, so a
        // successful save cannot be sent twice before the screen closes.
        if (it is EmailSettingsState.Loading) {
            requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar)
                .visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = false
        } else if (it is EmailSettingsState.Loaded) {
            requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = false
            requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar)
                .visibility = View.GONE
            navigationViewModel.navigateUp()
        } else if (it is EmailSettingsState.Failed) {
            requireView().findViewById<Button>(R.id.save_and_continue).isEnabled = true
            requireView().findViewById<ProgressBar>(R.id.email_settings_loading_bar)
                .visibility = View.GONE
            // activity!! throws if the fragment is no longer attached when the Failed state
            // arrives.
            AlertDialog.Builder(
                activity!!,
                R.style.FlamingoAlertDialog
            )
                .setTitle(R.string.error)
                .setMessage(R.string.email_error_try_again)
                .setPositiveButton(getString(R.string.ok), null)
                .create()
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Pads the view's top by the system window inset, keeping the other paddings.
    private object TopInsetPaddingListener : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
            val left = v.paddingLeft
            // Any top padding from the layout is replaced, not added to: with a 24 px inset the
            // top padding becomes exactly 24.
            val top = insets.systemWindowInsetTop
            val right = v.paddingRight
            val bottom = v.paddingBottom

            v.setPadding(left, top, right, bottom)
            return insets.consumeTopInset()
        }
    }
}
