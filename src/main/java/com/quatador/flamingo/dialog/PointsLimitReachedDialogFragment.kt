/*
 * Dialog telling the user a daily points limit was reached. The limit comes from a Parcelable
 * argument. Without one it falls back to 5000 with an UNKNOWN source. The limit is shown
 * locale-formatted in the message, and its source is sent to analytics on dismiss. onCreateDialog
 * saves the activity's system UI visibility and makes the dialog window immersive; onDestroyView
 * writes the saved value back, so the save must happen first.
 */
package com.quatador.flamingo.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.quatador.flamingo.R
import com.quatador.flamingo.common.DensityUtils
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.repositories.points.PointsLimit
import kotlinx.android.synthetic.main.point_limit_reached.*
import org.koin.android.ext.android.inject
import java.text.NumberFormat

class PointsLimitReachedDialogFragment: DialogFragment() {

    /**
     * Null until onCreateDialog runs; onDestroyView restores only when it is set.
     */
    private var savedUiVisibility :Int? = null

    private val mainAnalytics : MainAnalytics by inject()

    companion object {
        val DAILY_LIMIT_ARG = "PointsLimitReachedDialogFragment.dailyLimit"
        val DEFAULT_DAILY_LIMIT = PointsLimit(5000, PointsLimit.PointsLimitSource.UNKNOWN)
    }

    private val dailyLimit : PointsLimit get() {
        // Re-read from arguments on every access; a missing bundle or key yields
        // DEFAULT_DAILY_LIMIT.
        return arguments?.getParcelable(DAILY_LIMIT_ARG) ?: DEFAULT_DAILY_LIMIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.point_limit_reached, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NumberFormat.getInstance() uses the default locale, so 5000 shows as 5,000 in an English
        // locale.
        points_limit_message.text = resources.
                getString(R.string.points_limit_reached_message, NumberFormat.getInstance().format(dailyLimit.limit))

        point_limit_dismiss.setOnClickListener {
            dismiss()
            mainAnalytics.trackLimitDismiss(dailyLimit.sourceState.value)
        }

        // dialog is null when the fragment is not shown as a dialog; the width is 320dp converted
        // to pixels.
        dialog?.let {
            val attributes = it.window.attributes
            attributes.width = DensityUtils.dpToPx(320)
            it.window.attributes = attributes
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // remember the activity's system UI state so it can be restored when the view goes away
        savedUiVisibility = activity!!.window.decorView.systemUiVisibility
        dialog.window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        dialog.window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Hides the status and navigation bars on the dialog's own window; the sticky immersive
        // flag lets swiped-in bars hide again.
        dialog.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        savedUiVisibility?.let { activity!!.window.decorView.systemUiVisibility = it }
    }
}
