/*
 * Shows a full-width dialog at the bottom of the screen, with text built from the correct-answer
 * count and points passed in its arguments. onCreateDialog sets the window flags and immersive
 * system UI before any view exists. onViewCreated then reads ARG_CORRECT_ANSWERS,
 * ARG_TOTAL_QUESTIONS and ARG_POINTS, fills the description and wires the continue button.
 * onResume resizes and anchors the window each time the fragment resumes.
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

class TriviaEliminatedDialog : androidx.fragment.app.DialogFragment() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LayoutInflater.from(context).inflate(R.layout.trivia_eliminated_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are required, and without them the view fails to set up. A key that is absent
        // from the Bundle reads as 0.
        val arguments = arguments ?: throw IllegalStateException("arguments is null")
        val correctAnswers = arguments.getInt("ARG_CORRECT_ANSWERS")
        val totalQuestions = arguments.getInt("ARG_TOTAL_QUESTIONS")
        val points = arguments.getInt("ARG_POINTS")
        // Points of 0 or below pick the text without points. For example, 3 correct answers with
        // 10 points fills the with-points string with 3 and 10, while 0 points formats only the 3.
        val descriptionText = when {
            points > 0 -> getString(R.string.trivia_eliminated_dialog_description_with_points, correctAnswers, points)
            else -> getString(R.string.trivia_eliminated_dialog_description_without_points, correctAnswers)
        }

        view.findViewById<Button>(R.id.trivia_eliminated_dialog_continue_button).setOnClickListener {
            // When the fragment holds no dialog, dialog is null and the tap does nothing.
            dialog?.dismiss()
        }
        view.findViewById<TextView>(R.id.trivia_eliminated_dialog_description).text = descriptionText
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume and makes the window span the screen width, pinned to the
        // bottom edge.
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
        // FLAG_NOT_FOCUSABLE stops the window from taking key focus, and FLAG_KEEP_SCREEN_ON keeps
        // the display awake while the dialog is shown.
        dialog.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window.addFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Hides the status and navigation bars and lays content out behind them. With
        // IMMERSIVE_STICKY, a swipe reveals the bars only for a short time.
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
}
