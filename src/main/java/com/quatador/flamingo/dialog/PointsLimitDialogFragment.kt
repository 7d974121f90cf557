/*
 * Shows a dialog saying the daily points limit has been reached. The limit comes from the fragment
 * arguments, or a default of 5000 points of unknown type. onCreateDialog saves the activity's
 * system UI flags and hides the system bars on the dialog window. onDestroyView writes the saved
 * flags back to the activity. The dismiss button closes the dialog and reports the limit type to
 * analytics.
 */
package com.quatador.flamingo.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quatador.flamingo.R
import com.quatador.flamingo.common.DimensionUtils
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.repositories.points.DailyLimit
import org.koin.android.ext.android.inject
import java.text.NumberFormat

class PointsLimitDialogFragment : DialogFragment() {

    companion object {
        /**
         * Argument key under which callers put a parcelable DailyLimit.
         */
        const val DAILY_POINTS_LIMIT = "PointsLimitReachedDialogFragment.dailyLimit"

        /**
         * Used when there are no arguments or the key is absent.
         */
        private val DEFAULT_DAILY_LIMIT = DailyLimit(
            points = 5000,
            type = DailyLimit.DailyLimitType.UNKNOWN
        )
    }

    private val mainAnalytics: MainAnalytics by inject()

    /**
     * Stays null until onCreateDialog runs; while it is null, onDestroyView restores nothing.
     */
    private var savedUiVisibility: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.point_limit_reached, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NumberFormat uses the default locale's grouping, so 5000 shows as "5,000" under a US
        // locale.
        view.findViewById<TextView>(R.id.points_limit_message).text = resources.getString(
            R.string.points_limit_reached_message,
            NumberFormat.getInstance().format(readDailyLimit().points)
        )

        view.findViewById<Button>(R.id.point_limit_dismiss).setOnClickListener {
            dismiss()
            // The limit is read from the arguments again at click time, so it falls back to the
            // default in the same way.
            mainAnalytics.trackDailyLimitConfirm(
                type = readDailyLimit().type.value
            )
        }

        // reduce dialog width
        dialog?.let { dialog ->
            dialog.window.apply {
                // Fixes the window width to the pixel value DimensionUtils returns for 320.
                // Writing the attributes back is what applies the change.
                attributes.width = DimensionUtils.toPixels(320)
                setAttributes(attributes)
            }
        }
    }

    /**
     * Shows the dialog with the system bars hidden.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Remember the activity's system UI visibility to restore it in onDestroyView
        savedUiVisibility = activity!!.window.decorView.systemUiVisibility

        // Passing the same value as flags and mask sets only FLAG_WATCH_OUTSIDE_TOUCH and leaves
        // the other flags alone.
        dialog.window.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
        // Keeps the screen on while the dialog is showing and changes how the window interacts
        // with the input method.
        dialog.window.addFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Hide system bars while the dialog is shown
        dialog.window.decorView.apply {
            // The LAYOUT flags lay the content out as if the bars were already hidden.
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the flags saved in onCreateDialog, so the activity gets back its own bar
        // visibility.
        savedUiVisibility?.let {
            activity!!.window.decorView.systemUiVisibility = it
        }
    }

    private fun readDailyLimit(): DailyLimit {
        return arguments?.getParcelable<DailyLimit>(DAILY_POINTS_LIMIT) ?: DEFAULT_DAILY_LIMIT
    }
}
