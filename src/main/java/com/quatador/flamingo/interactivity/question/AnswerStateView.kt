/*
 * Shows the outcome of a poll or quiz answer as a small badge: a checkmark or cross icon, a point
 * count on a tinted pill with a points icon, or a message string. setAnswerState stores the state
 * and question type, then refresh applies background, text and then size and padding in that
 * order. Sizing needs layout params, so when the view has none yet, layoutPending defers it until
 * the overridden setLayoutParams supplies them. Setting themeColor only re-runs the background
 * step. XML attributes can choose an initial state at inflation.
 */
package com.quatador.flamingo.interactivity.question

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.flamingo.interactivity.InteractivityResources
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.Interaction.InteractionType.POLL
import com.quatador.flamingo.repositories.interactivity.Interaction.InteractionType.QUIZ

class AnswerStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    /**
     * The check and cross are built once as a single-space text carrying an ImageSpan sized from
     * dimension resources, so they can be assigned directly as the view's text.
     */
    private val correctIconSpan = createIconSpan(resources.getDrawable(InteractivityResources.DrawableResources.ic_correct_answer_checkmark),
            resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_icon_width),
            resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_icon_height))

    /**
     * Used as the left compound drawable in the points state only.
     */
    private val pointsIcon = resources.getDrawable(InteractivityResources.DrawableResources.ic_points_white_18dp)

    private val incorrectIconSpan = createIconSpan(resources.getDrawable(InteractivityResources.DrawableResources.ic_incorrect_answer_cross),
            resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_icon_width),
            resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_icon_height))

    /**
     * mutate() gives this view its own drawable state, so the colour filter set in applyThemeColor
     * does not tint other users of the same resource.
     */
    private val pointsBackground = resources.getDrawable(InteractivityResources.DrawableResources.points_background).mutate()
    private val correctBackground = resources.getDrawable(InteractivityResources.DrawableResources.correct_answer_circle)
    private val incorrectBackground = resources.getDrawable(InteractivityResources.DrawableResources.incorrect_answer_circle)
    private val messageBackground = resources.getDrawable(InteractivityResources.DrawableResources.message_answer_background)

    //SELECTED ANSWER
    var answerState: VoteState? = null
        private set
    //SELECTED ANSWER QUESTION TYPE
    lateinit var questionType: Interaction.InteractionType
        private set
    //QUESTION COLOR VALUE
    var themeColor: Int = 0
        set(value) {
            field = value
            // While answerState is null this sets no background and never reads questionType, so
            // themeColor can be set before setAnswerState.
            updateBackground()
        }

    //REFRESH REQUIRED WHEN LAYOUT_PARAMS IS SET
    private var layoutPending: Boolean = false

    init {
        if(attrs != null) {
            val array: TypedArray = context.obtainStyledAttributes(attrs, InteractivityResources.StyleableResources.AnswerStateView)

            try {
                // A default of -1 matches no branch below, so a missing attribute behaves like an
                // unknown value.
                val answerStateFlag = array.getInt(InteractivityResources.StyleableResources.AnswerStateView_answerState, -1)
                val questionTypeFlag = array.getInt(InteractivityResources.StyleableResources.AnswerStateView_questionType, -1)
                val pointsCount = array.getInt(InteractivityResources.StyleableResources.AnswerStateView_pointsCount, 0)

                // Any questionType flag other than 0 or 1 skips setAnswerState entirely and leaves
                // the view blank. Example: questionType=1, answerState=0, pointsCount=5 gives QUIZ
                // with CorrectWithPoints(5), which shows "5" on the quiz colour.
                val questionType = when(questionTypeFlag) {
                    0 -> Interaction.InteractionType.POLL
                    1 -> Interaction.InteractionType.QUIZ
                    else -> null
                }
                questionType?.let {
                    val answerState = when(answerStateFlag) {
                        0 -> VoteState.CorrectWithPoints(pointsCount)
                        1 -> VoteState.Incorrect
                        2 -> VoteState.Skipped
                        3 -> VoteState.Pending
                        // Finished has no branch in the renderers, so it falls to no background,
                        // empty text and untouched layout params; an unknown flag passes null with
                        // the same result.
                        4 -> VoteState.Finished
                        else -> null
                    }

                    setAnswerState(answerState, questionType)
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                array.recycle()
            }
        }
    }

    /**
     * Assigning both before refresh matters, because the renderers read both fields.
     */
    fun setAnswerState(answerState: VoteState?, questionType: Interaction.InteractionType) {
        this.answerState = answerState
        this.questionType = questionType

        refresh()
    }

    private fun refresh() {
        updateBackground()
        updateText()
        // Runs last because it may call setLayoutParams, which triggers a new layout with the
        // padding set above.
        updateLayoutParams()
    }

    private fun updateBackground() {
        // Pending, Skipped and Revealed share the message background; null or any other state
        // removes the background.
        setBackground(when(answerState) {
            is VoteState.Correct -> correctBackground
            is VoteState.CorrectWithPoints -> {
                // Tints before the drawable is returned, so it is applied already coloured.
                applyThemeColor()
                pointsBackground
            }
            VoteState.Incorrect -> incorrectBackground
            VoteState.Skipped, VoteState.Pending, VoteState.Revealed -> messageBackground
            else -> null
        })
    }

    private fun applyThemeColor() {
        val resources = resources

        val color = when(questionType) {
            // POLL uses themeColor unless it is still 0 (its initial value), then the default
            // question colour; QUIZ ignores themeColor. Any other type throws.
            POLL -> if(themeColor != 0) themeColor else resources.getColor(InteractivityResources.ColorResources.question_default_color)
            QUIZ -> resources.getColor(InteractivityResources.ColorResources.question_correct_answer_state_color)
            else -> throw IllegalArgumentException(javaClass.simpleName + " can be used only with " + POLL + " or " + QUIZ + "]")
        }

        // SRC_IN replaces the drawable's colour with the given one while keeping its alpha shape.
        pointsBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun updateText() {
        val resources = resources
        text = when(answerState) {
            VoteState.Correct -> correctIconSpan
            is VoteState.CorrectWithPoints -> "${(answerState as VoteState.CorrectWithPoints).points}"
            VoteState.Incorrect -> incorrectIconSpan
            VoteState.Skipped -> resources.getString(InteractivityResources.StringResources.question_not_answered_title)
            VoteState.Revealed -> resources.getString(InteractivityResources.StringResources.trivia_eliminated_title)
            // Pending text depends on the question type; any type other than POLL or QUIZ throws.
            VoteState.Pending -> when(questionType) {
                POLL -> resources.getString(InteractivityResources.StringResources.poll_expired_title)
                QUIZ -> resources.getString(InteractivityResources.StringResources.quiz_expired_title)
                else -> throw IllegalArgumentException(javaClass.simpleName + " can be used only with " + POLL + " or " + QUIZ + "]")
            }
            else -> ""
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // Only applies sizing that was deferred for lack of params; other calls pass straight
        // through.
        if(layoutPending)
            updateLayoutParams()
    }

    private fun updateLayoutParams() {
        val layoutParams = getLayoutParams()
        if(layoutParams == null) {
            layoutPending = true
            return
        } else {
            // Cleared before the setLayoutParams call at the end, so that call does not re-enter
            // this method through the override.
            layoutPending = false
        }
        val answerState = answerState
        val resources = resources

        // Each state sets its own size and padding. The Incorrect and message branches reset the
        // drawable padding, font padding and compound drawable that the points branch sets,
        // because one view may move between states.
        when(answerState) {
            is VoteState.Correct -> {
                layoutParams.width = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_view_width)
                layoutParams.height = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_view_height)

                val topBottom = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_view_top_bottom_padding)
                val leftRight = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_tick_answer_view_side_padding)
                setPadding(leftRight, topBottom, leftRight, topBottom)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            is VoteState.CorrectWithPoints -> {
                // The width wraps so that points counts of any length fit, while the height
                // matches the Correct state.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_view_height)

                val topBottom = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_view_top_bottom_padding)
                val leftRight = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_points_answer_view_side_padding)
                val drawablePadding = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.correct_answer_drawable_padding)
                setPadding(leftRight, topBottom, leftRight, topBottom)
                setCompoundDrawablePadding(drawablePadding)
                setIncludeFontPadding(false)
                setCompoundDrawablesWithIntrinsicBounds(pointsIcon, null, null, null)
            }
            VoteState.Incorrect -> {
                layoutParams.width = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_view_width)
                layoutParams.height = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_view_height)

                val topBottom = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_view_top_bottom_padding)
                val leftRight = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.incorrect_answer_view_side_padding)
                setPadding(leftRight, topBottom, leftRight, topBottom)
                setCompoundDrawablePadding(0)
                setIncludeFontPadding(true)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            VoteState.Skipped, VoteState.Pending, VoteState.Revealed -> {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.message_answer_view_height)

                val topBottom = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.message_answer_view_top_bottom_padding)
                val leftRight = resources.getDimensionPixelSize(InteractivityResources.DimensionResources.message_answer_view_side_padding)
                setPadding(leftRight, topBottom, leftRight, topBottom)
                setCompoundDrawablePadding(0)
                setIncludeFontPadding(true)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            else -> {}
        }

        // Reassigns the edited params so the view requests a new layout with the new size.
        setLayoutParams(layoutParams)
    }

    companion object {
        /**
         * An ImageSpan draws its drawable using the drawable's bounds, so the bounds are set here
         * to the requested size. The span covers the single placeholder character at index 0 to 1.
         */
        private fun createIconSpan(drawable: Drawable, width: Int, height: Int): CharSequence {
            val spanText = SpannableStringBuilder(" ")
            val span = ImageSpan(drawable)
            drawable.setBounds(0, 0, width, height)
            spanText.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            return spanText
        }
    }
}
