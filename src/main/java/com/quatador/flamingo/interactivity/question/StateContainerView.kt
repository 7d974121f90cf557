/*
 * Shows at most one of three child views (a timer, an answer-state view or a lock icon), selected
 * by a State value, and switches between them by scaling. Setting a new state hides the views that
 * should go and grows the new one after a 120 ms delay; NONE hides all three. The children are
 * looked up after inflating the layout, and an optional state attribute is applied during
 * construction. After each layout pass the timer is shifted so that its progress bar, rather than
 * its whole box, sits at the vertical centre.
 */
package com.quatador.flamingo.interactivity.question

import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.quatador.flamingo.interactivity.R

class StateContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    companion object {
        private val linearInterpolator: TimeInterpolator = LinearInterpolator()
        private val decelerateInterpolator: TimeInterpolator = DecelerateInterpolator()

        /**
         * Views being shown decelerate into place; views being hidden shrink at a constant rate.
         */
        private fun interpolatorFor(visible: Boolean): TimeInterpolator {
            return if (visible) decelerateInterpolator else linearInterpolator
        }

        private fun animateView(view: View, visible: Boolean, delay: Long, duration: Long, interpolator: TimeInterpolator) {
            // A zero duration switches visibility at once and leaves the scale untouched.
            if (duration == 0L) {
                view.visibility = if (visible) View.VISIBLE else View.GONE
            } else {
                val scale = if (visible) 1f else 0f
                view.animate()
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .setStartDelay(delay)
                    .scaleX(scale)
                    .scaleY(scale)
                    .withStartAction { if (visible) view.visibility = View.VISIBLE }
                    .withEndAction { if (!visible) view.visibility = View.GONE }
                    .start()
            }
        }
    }

    enum class State {
        TIMER, ANSWER, NONE, LOCKED
    }

    // Null until construction finishes, so the first state set from attributes always animates.
    private var currentState: State? = null

    var state: State
        get() = currentState ?: State.NONE
        set(state) {
            // Assigning the state that is already current does nothing, so repeated assignments
            // restart no animations.
            val stateChanged = currentState != state
            currentState = state
            if (stateChanged) {
                when (state) {
                    State.TIMER -> {
                        animateAnswerState(visible = false, delay = 0)
                        // The 120 ms delay equals the default hideAnimationDuration, so the
                        // incoming view starts growing just as the outgoing ones finish shrinking.
                        animateTimer(visible = true, delay = 120L)
                        animateLock(visible = false, delay = 0)
                    }
                    State.ANSWER -> {
                        animateTimer(visible = false, delay = 0)
                        animateAnswerState(visible = true, delay = 120L)
                        animateLock(visible = false, delay = 0)
                    }
                    State.NONE -> {
                        animateTimer(visible = false, delay = 0)
                        animateAnswerState(visible = false, delay = 0)
                        animateLock(visible = false, delay = 0)
                    }
                    State.LOCKED -> {
                        animateTimer(visible = false, delay = 0)
                        animateAnswerState(visible = false, delay = 0)
                        animateLock(visible = true, delay = 120L)
                    }
                }
            }
        }

    val timer: TimerView
    val lock: ImageView
    val answerState: AnswerStateView

    /**
     * Milliseconds; setting either to 0 makes that direction of every state change instant.
     */
    var showAnimationDuration = 160L
    var hideAnimationDuration = 120L

    init {
        LayoutInflater.from(context).inflate(R.layout.state_container, this)

        // These must be found before state is assigned below, because the state setter animates
        // them.
        timer = findViewById(R.id.question_timer)
        lock = findViewById(R.id.question_lock)
        answerState = findViewById(R.id.question_answer_state)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.StateContainerView)
            try {
                // Attribute values 0, 1 and 2 give TIMER, ANSWER and LOCKED; any other value,
                // including the -1 default for a missing attribute, gives NONE.
                state = when (a.getInt(R.styleable.StateContainerView_state, -1)) {
                    0 -> State.TIMER
                    1 -> State.ANSWER
                    2 -> State.LOCKED
                    else -> State.NONE
                }
            } finally {
                a.recycle()
            }
        }

        // without a state attribute, the state defaults to NONE without animating the views
        if (currentState == null) currentState = State.NONE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-position the timer so that its progress bar is vertically centered, and pivot
        // the timer around the center of its progress bar.
        val progressBarHeight = timer.progressBar.measuredHeight
        // Example: a timer with top 0 and bottom 100 holding a 60 px progress bar gives
        // timerBottom = 0 + 50 + 30 = 80 and timerTop = 80 - 100 = -20, moving the timer up by 20
        // px.
        val timerBottom = timer.top + (timer.bottom - timer.top) / 2 + progressBarHeight / 2
        val timerTop = timerBottom - timer.height
        timer.layout(timer.left, timerTop, timer.right, timerBottom)
        // The progress bar's top and bottom are relative to the timer, which is the coordinate
        // space the pivot uses.
        timer.pivotY = (timer.progressBar.top + (timer.progressBar.bottom - timer.progressBar.top) / 2.0f)
        timer.pivotX = ((timer.right - timer.left) / 2.0f)
    }

    /**
     * A show uses showAnimationDuration with the decelerating interpolator and a hide uses
     * hideAnimationDuration with the linear one; the two helpers below do the same for the
     * answer-state view and the lock.
     */
    private fun animateTimer(visible: Boolean, delay: Long) {
        animateView(
            timer,
            visible,
            delay,
            if (visible) showAnimationDuration else hideAnimationDuration,
            interpolatorFor(visible)
        )
    }

    private fun animateAnswerState(visible: Boolean, delay: Long) {
        animateView(
            answerState,
            visible,
            delay,
            if (visible) showAnimationDuration else hideAnimationDuration,
            interpolatorFor(visible)
        )
    }

    private fun animateLock(visible: Boolean, delay: Long) {
        animateView(
            lock,
            visible,
            delay,
            if (visible) showAnimationDuration else hideAnimationDuration,
            interpolatorFor(visible)
        )
    }
}
