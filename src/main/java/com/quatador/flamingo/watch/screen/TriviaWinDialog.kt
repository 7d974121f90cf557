/*
 * Shows a full-width dialog at the bottom of the screen, with text that depends on the points in
 * its arguments and a continue button that dismisses it. The window flags and immersive system UI
 * are set in onCreateDialog. The text and button are filled in onViewCreated, and onResume
 * reapplies the width and gravity.
 */
package com.quatador.flamingo.watch.screen

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class TriviaWinDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LayoutInflater.from(context).inflate(R.layout.trivia_win_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are required. The key here is "points", not an ARG_-prefixed key, and it reads
        // as 0 when absent.
        val arguments = arguments ?: throw IllegalStateException("arguments is null")
        val points = arguments.getInt("points")
        // Points of 5 fill the with-points string with 5, while 0 or below uses the fixed string
        // with no format arguments.
        val descriptionText = when {
            points > 0 -> getString(R.string.trivia_win_dialog_description_with_points, points)
            else -> getString(R.string.trivia_win_dialog_description_without_points)
        }

        view.findViewById<TextView>(R.id.trivia_win_dialog_description).text = descriptionText
        view.findViewById<Button>(R.id.trivia_win_dialog_continue_button).setOnClickListener {
            // When the fragment holds no dialog, dialog is null and the tap does nothing.
            dialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        // This is reapplied on every resume so the window stays full width and anchored to the
        // bottom.
        dialog?.let {
            val window = it.window
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            it.window.attributes = params
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // FLAG_NOT_FOCUSABLE keeps key focus off this window, and FLAG_KEEP_SCREEN_ON stops the
        // display from sleeping while the dialog is visible.
        dialog.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window.addFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Hides both system bars and draws content behind them. With IMMERSIVE_STICKY, bars
        // revealed by a swipe hide again on their own.
        dialog.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
