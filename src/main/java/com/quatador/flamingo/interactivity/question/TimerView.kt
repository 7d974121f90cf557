/*
 * Builds the timer from an inflated layout holding a progress bar, a text view and an alarm-bells
 * image, and recolours parts of the progress bar's drawables through colour filters. updateTime
 * turns remaining and total milliseconds into a filled percentage and a seconds label, and starts
 * or stops a repeating swing of the bells. When attributes are given, the first time, all colours
 * and the text size come from them during construction. Every add and remove override throws
 * UnsupportedOperationException while the view holds exactly three children.
 */
package com.quatador.flamingo.interactivity.question

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.quatador.flamingo.interactivity.R
import java.util.concurrent.TimeUnit

/*
 * Countdown timer with a circular progress bar, the remaining seconds as text and
 * alarm bells that wiggle while the alert is shown.
 */

class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    internal val progressBar: ProgressBar
    internal val timerText: TextView
    internal val alarmBells: ImageView

    /**
     * Tints both the progress arc and the alarm bells; the backing field only remembers the value
     * for the getter.
     */
    var progressLineColor: Int = 0
        set(color) {
            progressLineDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            alarmBells.drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            field = color
        }

    var backgroundLineColor: Int = 0
        set(color) {
            backgroundLineDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            field = color
        }

    var backgroundCircleColor: Int = 0
        set(color) {
            backgroundCircleDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            field = color
        }

    var timeTextColor: Int
        get() = timerText.currentTextColor
        set(color) = timerText.setTextColor(color)

    var timeTextSize: Float
        get() = timerText.textSize
        set(size) = timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)

    val currentProgress: Int
        get() = progressBar.progress

    val timeText: CharSequence
        get() = timerText.text

    /**
     * These getters require the progress bar's background to be a LayerDrawable with these layer
     * ids and its progress drawable a RotateDrawable wrapping a GradientDrawable; any other
     * drawable throws ClassCastException.
     */
    internal val backgroundLineDrawable: GradientDrawable
        get() = (progressBar.background as LayerDrawable)
                .findDrawableByLayerId(R.id.timer_background_line) as GradientDrawable

    internal val backgroundCircleDrawable: GradientDrawable
        get() = (progressBar.background as LayerDrawable)
                .findDrawableByLayerId(R.id.timer_background_circle) as GradientDrawable

    internal val progressLineDrawable: GradientDrawable
        get() = (progressBar.progressDrawable as RotateDrawable)
                .drawable as GradientDrawable

    init {
        // The children are looked up before the colour setters below run, since those setters
        // reach the drawables through progressBar and alarmBells.
        LayoutInflater.from(context).inflate(R.layout.timer_view, this, true)
        progressBar = findViewById(R.id.timer_progress_bar)
        timerText = findViewById(R.id.timer_text)
        alarmBells = findViewById(R.id.timer_alarm_bells)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.TimerView)
            try {
                // Missing time attributes pass 0 and 0: the divisor is raised to 1, progress is 0,
                // the bar shows 100, the text shows 1 and the bells stay hidden.
                updateTime(
                    a.getInteger(R.styleable.TimerView_remainingTimeInMillis, 0).toLong(),
                    a.getInteger(R.styleable.TimerView_totalTimeInMillis, 0).toLong(),
                    false
                )
                backgroundCircleColor = a.getColor(
                    R.styleable.TimerView_backgroundCircleColor,
                    resources.getColor(R.color.timer_background_circle_default_color)
                )
                backgroundLineColor = a.getColor(
                    R.styleable.TimerView_backgroundLineColor,
                    resources.getColor(R.color.timer_background_line_default_color)
                )
                progressLineColor = a.getColor(
                    R.styleable.TimerView_progressLineColor,
                    resources.getColor(R.color.question_default_color)
                )
                timeTextColor = a.getColor(
                    R.styleable.TimerView_timeTextColor,
                    resources.getColor(R.color.timer_text_default_color)
                )
                // The 14sp default is converted to pixels to match the pixel-based setter.
                timeTextSize = a.getDimension(
                    R.styleable.TimerView_timeTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
                )
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * Swings to 7 degrees and then to -6 degrees, 100 ms each, and calls itself again from the
     * second end action, so the swing repeats for as long as each step completes.
     */
    private fun rotateAlarmBellsForward() {
        ViewCompat.animate(alarmBells)
            .setDuration(100)
            .rotation(7f)
            .withEndAction {
                ViewCompat.animate(alarmBells)
                    .setDuration(100)
                    .rotation(-6f)
                    .withEndAction {
                        rotateAlarmBellsForward()
                    }
            }
    }

    fun updateTime(currentTime: Long, totalTime: Long, showAlert: Boolean) {
        // toSeconds truncates, so adding 1 rounds the label up: 4500 ms shows 5 and 0 ms shows 1.
        val time = TimeUnit.MILLISECONDS.toSeconds(currentTime) + 1
        // progress is the remaining share and the bar shows the elapsed share: 15000 of 60000 ms
        // gives progress 25 and a bar of 75. max(1, totalTime) keeps the divisor at least 1.
        val progress = Math.round(currentTime * 100f / Math.max(1L, totalTime))
        progressBar.progress = 100 - progress
        timerText.text = time.toString()
        if (showAlert) {
            // The swing starts only when the bells were not already visible, so repeated alert
            // updates do not stack extra loops.
            val startRotation = alarmBells.visibility != View.VISIBLE
            alarmBells.visibility = View.VISIBLE
            if (startRotation) {
                rotateAlarmBellsForward()
            }
        } else {
            alarmBells.visibility = View.INVISIBLE
            alarmBells.animate().cancel()
        }
    }

    /**
     * Shared by every add and remove override below, so each of them throws while exactly three
     * children are present.
     */
    private fun checkCanAddView() {
        if (childCount == 3) {
            throw UnsupportedOperationException()
        }
    }

    override fun addView(child: View, index: Int) {
        checkCanAddView()
        super.addView(child, index)
    }

    override fun addView(child: View, width: Int, height: Int) {
        checkCanAddView()
        super.addView(child, width, height)
    }

    override fun addView(child: View, layoutParams: ViewGroup.LayoutParams) {
        checkCanAddView()
        super.addView(child, layoutParams)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        checkCanAddView()
        super.addView(child, index, params)
    }

    override fun addView(child: View) {
        checkCanAddView()
        super.addView(child)
    }

    override fun removeViewInLayout(view: View) {
        checkCanAddView()
        super.removeViewInLayout(view)
    }

    override fun removeAllViewsInLayout() {
        checkCanAddView()
        super.removeAllViewsInLayout()
    }

    override fun removeAllViews() {
        checkCanAddView()
        super.removeAllViews()
    }

    override fun removeView(view: View) {
        checkCanAddView()
        super.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        checkCanAddView()
        super.removeViewAt(index)
    }

    override fun removeViews(start: Int, count: Int) {
        checkCanAddView()
        super.removeViews(start, count)
    }
}
