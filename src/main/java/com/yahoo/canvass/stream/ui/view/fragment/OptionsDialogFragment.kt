/*
 * Shows a per-message action dialog for deleting a message, reporting abuse or muting its author,
 * driven by the "optionsType" strings, message and list position read from the fragment arguments.
 * onCreate reads those arguments, and onActivityCreated fills the header and the first-level
 * option list and its click listener. A tap, if the user is verified, goes to reportAbuse,
 * muteUser or deleteMessage. Each action logs an analytics event whose params depend on
 * CanvassConfig.screenName, then calls the target fragment when it implements MessageActions or
 * opens a ConfirmationDialogFragment. reportAbuse adds "abuseOptions" to optionsType and swaps the
 * adapter for the abuse-reason list, whose getter also replaces the click listener.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.quatador.mobile.analytics.AnalyticsConstants
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.adapter.OptionsAdapter
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.AuthStatusHolder
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.ThemeUtils

import kotlinx.android.synthetic.main.canvass_fragment_options_dialog.*

internal class OptionsDialogFragment : DialogFragment() {
    companion object
    // One row of the list: a label and an optional tinted icon; click handling matches rows by
    // this label text, so the text doubles as the option's identity.
    data class Option(val text: String, val icon: Drawable? = null)
    // Uses the author display name, falling back to the canvass_user string when it is blank; it
    // dereferences message with !!, so it throws if no message argument was supplied.
    private val userName: String
        get() {
            val userName = MessageUtils.getAuthorDisplayName(message!!)
            if (!userName.isBlank()) {
                return userName
            }
            return getString(R.string.canvass_user)
        }

    // Abuse reasons; building them also switches the list to reason selection
    private val options: ArrayList<Option>
        get() {
            val list = arrayListOf<Option>()
            // Unless optionsType holds "abuseOptions", which reportAbuse adds, this returns an
            // empty list and leaves the click listener unchanged.
            if (optionsType.contains("abuseOptions")) {
                list.add(Option(getString(R.string.canvass_inappropriate)))
                list.add(Option(getString(R.string.canvass_doesnt_belong)))
                list.add(Option(getString(R.string.canvass_spam)))
                list.add(Option(getString(R.string.canvass_copyright)))
                list.add(Option(getString(R.string.canvass_something_else)))
                options_list_view
                        .setOnItemClickListener { _, _, position, _ ->
                            if (options.size > 0 && position != options.size - 1) {
                                val target = targetFragment
                                if (target is MessageActions) {
                                    val selectedText = options[position].text
                                    // A null screenName skips the analytics event, but the report
                                    // to the target still happens below.
                                    CanvassConfig.screenName?.let {
                                        when (it) {
                                            ScreenName.COMMENTS, ScreenName.REPLIES -> {
                                                Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1, scoreAlgorithm,
                                                        "cmmt_abuse", selectedText), positionInList).also {
                                                    it["abuse_reason"] = selectedText
                                                    Analytics.trackEvent("canvass_stream_report_abuse_reason_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                                                }
                                            }
                                            ScreenName.USER_HISTORY -> {
                                                // User history builds comment params with scoreAlgorithm
                                                // first; the stream branches build section params
                                                // with 1 first.
                                                Analytics.addMessageParams(message!!, Analytics.buildCommentParams(scoreAlgorithm, 1, "cmmt_abuse", selectedText), positionInList).also {
                                                    it["abuse_reason"] = selectedText
                                                    Analytics.trackEvent("canvass_user_history_report_abuse_reason_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                                                }
                                            }
                                            else -> {
                                                Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1, scoreAlgorithm,
                                                        "cmmt_abuse", selectedText), positionInList).also {
                                                    it["abuse_reason"] = selectedText
                                                    Analytics.trackEvent("canvass_stream_report_abuse_reason_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                                                }
                                            }
                                        }
                                    }
                                    // Passes the action name "abuse" and the chosen reason label
                                    // to the target, then dismisses; if the dialog is already gone
                                    // the lambda returns without dismissing.
                                    target.onMessageAction(message!!, "abuse", selectedText)
                                    val dialog = dialog ?: return@setOnItemClickListener
                                    dialog.dismiss()
                                }
                            } else if (position == options.size - 1) {
                                // The options dialog is closed before the confirmation is shown,
                                // so the two never stack.
                                dialog?.dismiss()
                                showConfirmationDialog(getString(R.string.canvass_abuse_confirmation))
                            }
                        }
            }
            return list
        }
    // Recomputed from the message on every read, so it follows whatever message currently holds.
    private val scoreAlgorithm: String?
        get() = MessageUtils.getScoreAlgorithm(message!!)
    // Null until onCreate copies it from the arguments; the !! dereferences throughout throw if it
    // is still null.
    private var message: Message? = null
    // getInt yields 0 when the "position" key is absent.
    private var positionInList: Int = 0

    // Set only when arguments are non-null; with null arguments any later access throws
    // UninitializedPropertyAccessException.
    private lateinit var optionsType: ArrayList<String>
    // Replaced when the list switches from top-level options to abuse reasons.
    private lateinit var optionsAdapter: OptionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing list becomes an empty ArrayList, so it stays mutable for the later add in
            // reportAbuse.
            optionsType = it.getStringArrayList("optionsType") ?: ArrayList()
            message = it.getParcelable("message")
            positionInList = it.getInt("position")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.canvass_fragment_options_dialog, container, false)
        // The transparent window background lets the inflated layout draw its own background, and
        // requestFeature runs here, before the dialog content is set.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The header is hidden when the content is null, empty or whitespace.
        if (message?.details?.content.isNullOrBlank()) {
            options_header_container.visibility = View.GONE
        } else {
            val messageString = getString(R.string.canvass_options_dialog_message_template, userName, message?.details?.content)
            val spannable = SpannableStringBuilder(messageString)
            // Bolds the first userName.length characters, for example 0 to 2 for "Ann", which
            // covers the name only when the template starts with it.
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0,
                    userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            options_header_text_view.setText(spannable)
        }

        // activity!! throws if the fragment is not attached at this point.
        activity!!.let {
            val options: ArrayList<Option> = arrayListOf()
            // White in night mode, black otherwise; SRC_IN keeps each icon's shape but paints it
            // entirely in that tint.
            val iconTint = ContextCompat.getColor(it, if (ThemeUtils.isNightMode()) android.R.color.white else android.R.color.black)
            // Rows appear in the fixed order delete, abuse, mute, whatever the order of the
            // optionsType entries.
            if (optionsType.contains("delete")) {
                val deleteIcon = ContextCompat.getDrawable(it, R.drawable.canvass_ic_delete).also { it?.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN) }
                options.add(Option(getString(R.string.canvass_delete), deleteIcon))
            }
            if (optionsType.contains("abuse")) {
                val abuseIcon = ContextCompat.getDrawable(it, R.drawable.canvass_ic_flag).also { it?.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN) }
                options.add(Option(getString(R.string.canvass_report_abuse), abuseIcon))
            }
            if (optionsType.contains("muteUser")) {
                val muteIcon = ContextCompat.getDrawable(it, R.drawable.canvass_ic_cancel).also { it?.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN) }
                // The label is the mute string plus a space plus the name, for example "Mute Ann",
                // which is why the click handler matches mute with contains.
                options.add(Option(getString(R.string.canvass_mute) + " " + userName, muteIcon))
            }

            optionsAdapter = OptionsAdapter(it, options)
            options_list_view.adapter = optionsAdapter
            // Dispatch is by label text, not position, because which rows exist varies with
            // optionsType.
            options_list_view.setOnItemClickListener { _, _, position, id ->
                val selectedText = optionsAdapter.getOption(position).text
                when {
                    // An unverified user gets no action at all; notifyUnverified decides whether
                    // to ask the target for sign-in.
                    !AuthStatusHolder.isVerified() -> {
                        notifyUnverified()

                    }
                    TextUtils.equals(selectedText, getString(R.string.canvass_report_abuse)) -> reportAbuse()
                    // Abuse and delete need an exact label match, while mute matches any label
                    // containing the mute string, since the name is appended.
                    !TextUtils.isEmpty(selectedText) && selectedText.contains(getString(R.string.canvass_mute), false)-> muteUser()
                    TextUtils.equals(selectedText, getString(R.string.canvass_delete)) -> deleteMessage()
                    else -> {
                    }
                }
            }
        }
    }

    private fun showConfirmationDialog(dialogTitle: String) {
        // The confirmation receives the current optionsType, which includes "abuseOptions" once
        // reportAbuse has run.
        val confirmationDialog: ConfirmationDialogFragment = ConfirmationDialogFragment.buildConfirmationDialog(
                optionsType, message)
        // The confirmation gets this dialog's target and request code 1009, so its result reaches
        // the same target fragment.
        confirmationDialog.setTargetFragment(targetFragment, 1009)

        // dialogTitle is passed as the fragment manager tag of the confirmation dialog.
        confirmationDialog.show(activity!!.supportFragmentManager, dialogTitle)
    }

    private fun notifyUnverified(){
         // Only the UNVERIFIED status with a MessageActions target triggers onSignInRequired; every
         // other case does nothing.
         when(AuthStatusHolder.authStatus){
            AuthStatusHolder.AuthStatus.UNVERIFIED ->{
                val target = targetFragment
                when(target){
                    is MessageActions -> {
                        target.onSignInRequired()
                        return
                    }
                }
            }
            else -> {}
        }
    }

    // Logs the abuse tap by screen, then turns this dialog into the reason picker instead of
    // closing it.
    private fun reportAbuse() {
        CanvassConfig.screenName?.let {
            when (it) {
                ScreenName.COMMENTS, ScreenName.REPLIES -> {
                    Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1,
                            scoreAlgorithm, "cmmt_abuse", "abuse"), positionInList).also {
                        Analytics.trackEvent("canvass_stream_report_abuse_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
                ScreenName.USER_HISTORY -> {
                    Analytics.addMessageParams(message!!, Analytics.buildCommentParams(
                            scoreAlgorithm, 1, "cmmt_abuse", "abuse"), positionInList).also {
                        Analytics.trackEvent("canvass_user_history_report_abuse_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
                else -> {
                    Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1,
                            scoreAlgorithm, "cmmt_abuse", "abuse"), positionInList).also {
                        Analytics.trackEvent("canvass_stream_report_abuse_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
            }
        }
        // This must run before options is read on the next line, since the getter builds reasons
        // only when "abuseOptions" is present.
        optionsType.add("abuseOptions")
        // Reading options here both builds the reason rows and installs their click listener,
        // replacing the one from onActivityCreated.
        optionsAdapter = OptionsAdapter(activity!!, options)
        options_list_view.adapter = optionsAdapter
    }

    // Logs the stream mute event whatever the screen name is, unlike the abuse and delete
    // handlers.
    private fun muteUser() {
        Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1, scoreAlgorithm,
                "cmmt_mute", "mute"), positionInList).also {
            Analytics.trackEvent("canvass_stream_mute_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
        }
        val target = targetFragment
        if (target is MessageActions) {
            target.onMuteUserClicked(message!!)
        }
        // Dismisses even when the target is not a MessageActions, in which case nothing else
        // happens.
        dialog?.dismiss()
    }

    // Nothing is deleted here; after logging, the confirmation dialog built from optionsType and
    // message handles the choice.
    private fun deleteMessage() {
        CanvassConfig.screenName?.let {
            when (it) {
                ScreenName.COMMENTS, ScreenName.REPLIES -> {
                    Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1, scoreAlgorithm,
                            "cmmt_delete", "delete"), positionInList).also {
                        Analytics.trackEvent("canvass_stream_delete_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
                ScreenName.USER_HISTORY -> {
                    Analytics.addMessageParams(message!!, Analytics.buildCommentParams(
                            scoreAlgorithm, 1, "cmmt_delete", "delete"), positionInList).also {
                        Analytics.trackEvent("canvass_user_history_delete_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
                else -> {
                    Analytics.addMessageParams(message!!, Analytics.buildSectionParams(1, scoreAlgorithm,
                            "cmmt_delete", "delete"), positionInList).also {
                        Analytics.trackEvent("canvass_stream_delete_tap", true, AnalyticsConstants.EventTrigger.TAP, it)
                    }
                }
            }
        }
        // Dismissing first and then showing the confirmation swaps one dialog for the other.
        dialog?.dismiss()
        showConfirmationDialog(getString(R.string.canvass_delete_confirmation))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
