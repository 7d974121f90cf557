/*
 * Base dialog fragment that draws one shared alert layout entirely from its arguments Bundle.
 * Callers build that Bundle with ArgsFactory.create and set it as the fragment's arguments. Every
 * lifecycle method then reads the same string keys back, so create and the readers must keep those
 * keys matched. onCreateDialog sets up the window, onViewCreated shows or hides each part and
 * wires the buttons, and onResume makes links in the message clickable. Subclasses supply the
 * positive and negative actions and may override dismissDialog to change what the close button
 * does.
 */
package com.quatador.flamingo.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.quatador.flamingo.common.DimensionUtils

abstract class CustomAlertDialog : DialogFragment() {

    companion object ArgsFactory {
        /**
         * Title, message and button texts are stored even when null, but imageRes and points are
         * left out when null, so the readers can tell a missing value apart from zero.
         */
        fun create(
            message: CharSequence? = null,
            title: String? = null,
            points: Int? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            @DrawableRes imageRes: Int? = null,
            showDialogCloseButton: Boolean = false,
            showDialogPoint: Boolean = false,
            cancelable: Boolean = false,
            isLinkifyMessage: Boolean = false,
            width: Int = 316
        ): Bundle {
            return Bundle().apply {
                putCharSequence("FlamingoCustomAlertDialog.message", message)
                putString("FlamingoCustomAlertDialog.title", title)
                putString("FlamingoCustomAlertDialog.positiveButtonText", positiveButtonText)
                putString("FlamingoCustomAlertDialog.negativeButtonText", negativeButtonText)
                imageRes?.let { putInt("FlamingoCustomAlertDialog.imageRes", it) }
                putBoolean("FlamingoCustomAlertDialog.cancelable", cancelable)
                points?.let { putInt("FlamingoCustomAlertDialog.points", it) }
                putBoolean("FlamingoCustomAlertDialog.showDialogCloseButton", showDialogCloseButton)
                putBoolean("FlamingoCustomAlertDialog.showDialogPoint", showDialogPoint)
                putBoolean("FlamingoCustomAlertDialog.isLinkifyMessage", isLinkifyMessage)
                putInt("FlamingoCustomAlertDialog.width", width)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the dialog is not cancelable, the same as the create default of false.
        isCancelable = arguments?.getBoolean("FlamingoCustomAlertDialog.cancelable") ?: false
    }

    override fun onResume() {
        super.onResume()
        val message = message
        // LinkMovementMethod makes clickable spans in the message respond to taps; it is applied
        // only when a message is shown and isLinkifyMessage was set.
        if (!message.isNullOrEmpty()) {
            if (arguments?.getBoolean("FlamingoCustomAlertDialog.isLinkifyMessage") == true) {
                dialog?.findViewById<TextView>(R.id.custom_dialog_message)?.apply {
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    abstract fun onPositiveClicked()

    abstract fun onNegativeClicked()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.custom_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title and message are hidden when null or empty, so a Bundle built without them
        // collapses those rows.
        if (title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.custom_dialog_title).visibility = View.GONE
        } else
            requireView().findViewById<TextView>(R.id.custom_dialog_title).text = title

        if (message.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.custom_dialog_message).visibility = View.GONE
        } else
            requireView().findViewById<TextView>(R.id.custom_dialog_message).text = message

        // The close button goes through dismissDialog rather than dismiss, so a subclass override
        // also applies here.
        if(arguments?.getBoolean("FlamingoCustomAlertDialog.showDialogCloseButton") == true) {
            requireView().findViewById<Button>(R.id.custom_dialog_close_button).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    dismissDialog()
                }
            }
        } else {
            requireView().findViewById<Button>(R.id.custom_dialog_close_button).visibility =
                View.GONE
        }
        // When points was passed as null, create leaves the key out and getInt returns 0, so the
        // balance reads "0"; the elvis fallback only matters when arguments itself is null. For
        // example, points = 120 shows "120".
        if(arguments?.getBoolean("FlamingoCustomAlertDialog.showDialogPoint") == true) {
            (requireView().findViewById<View>(R.id.custom_dialog_points)
                .findViewById<View>(R.id.current_points_balance) as TextView).text = arguments?.getInt("FlamingoCustomAlertDialog.points")?.toString() ?: "0"
        } else {
            requireView().findViewById<View>(R.id.custom_dialog_points).visibility = View.GONE
        }

        // containsKey is needed because getInt returns 0 for a missing key; without it an absent
        // image would be taken as resource 0 instead of hiding the view.
        val imageRes = arguments?.takeIf { it.containsKey("FlamingoCustomAlertDialog.imageRes") }
            ?.getInt("FlamingoCustomAlertDialog.imageRes")
        if(imageRes != null) {
            requireView().findViewById<ImageView>(R.id.custom_dialog_image).apply {
                visibility = View.VISIBLE
                setImageResource(imageRes)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.custom_dialog_image).visibility = View.GONE
        }

        val positiveText = arguments?.getString("FlamingoCustomAlertDialog.positiveButtonText")
        // A null button text leaves that button as the layout defines it, with no listener, so
        // onPositiveClicked is reached only when positiveButtonText was passed.
        if (positiveText != null) {
            requireView().findViewById<Button>(R.id.custom_dialog_ok).run {
                text = positiveText
                setOnClickListener {
                    onPositiveClicked()
                }
            }
        }

        val negativeText = arguments?.getString("FlamingoCustomAlertDialog.negativeButtonText")
        // The same rule holds here: onNegativeClicked fires only when negativeButtonText was
        // passed.
        if (negativeText != null) {
            requireView().findViewById<Button>(R.id.custom_dialog_cancel).run {
                text = negativeText
                setOnClickListener {
                    onNegativeClicked()
                }
            }
        }

        // The window width comes from the width argument through DimensionUtils.toPixels, with 316
        // used both as the create default and when arguments is null, and the window is centered.
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                width =
                    DimensionUtils.toPixels(arguments?.getInt("FlamingoCustomAlertDialog.width") ?: 316)
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Passing the same value as flags and mask turns on only FLAG_WATCH_OUTSIDE_TOUCH and
            // leaves the other window flags as they were, so touches outside the dialog are
            // reported to the window.
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            )
            // FLAG_KEEP_SCREEN_ON keeps the display awake while the dialog is visible.
            window!!.addFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            // Immersive full screen: hides the status and navigation bars
            window!!.decorView.apply {
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    /**
     * Title and message are read from arguments on every access instead of being cached, so they
     * always match the current Bundle.
     */
    private val title: String?
        get() = arguments?.getString("FlamingoCustomAlertDialog.title")

    private val message: CharSequence?
        get() = arguments?.getCharSequence("FlamingoCustomAlertDialog.message")

    open fun dismissDialog() {
        dismiss()
    }
}
