/*
 * Re-exports resource ids from this package's generated R class as plain vals, grouped into nested
 * objects by resource type. Callers write InteractivityResources.ColorResources.x instead of
 * R.color.x. Each val holds only the id; nothing is resolved to an actual color, size, drawable or
 * text here, so every caller still needs a Context or Resources to use one.
 */
package com.quatador.flamingo.interactivity

/**
 * The resource ids that the question views and view models read, grouped by kind.
 */
object InteractivityResources {
    /**
     * Color resource ids, which a caller resolves to color values against its own Context.
     */
    object ColorResources {
        val transparent = R.color.transparent
        val question_choice_correct = R.color.question_choice_correct
        val question_choice_incorrect = R.color.question_choice_incorrect
        val question_choice_not_selected = R.color.question_choice_not_selected
        val question_choice_results = R.color.question_choice_results
        val question_choice_title_active = R.color.question_choice_title_active
        val question_choice_title_inactive = R.color.question_choice_title_inactive
        val question_correct_answer_state_color = R.color.question_correct_answer_state_color
        val question_default_color = R.color.question_default_color
    }

    /**
     * Dimension ids, not pixel sizes. Conversion to pixels happens wherever they are read, which
     * lets the values follow the device's density.
     */
    object DimensionResources {
        val correct_answer_drawable_padding = R.dimen.correct_answer_drawable_padding
        val correct_answer_icon_height = R.dimen.correct_answer_icon_height
        val correct_answer_icon_width = R.dimen.correct_answer_icon_width
        val correct_answer_view_height = R.dimen.correct_answer_view_height
        val correct_answer_view_top_bottom_padding = R.dimen.correct_answer_view_top_bottom_padding
        val correct_answer_view_width = R.dimen.correct_answer_view_width
        val correct_points_answer_view_side_padding = R.dimen.correct_points_answer_view_side_padding
        val correct_tick_answer_view_side_padding = R.dimen.correct_tick_answer_view_side_padding
        val incorrect_answer_icon_height = R.dimen.incorrect_answer_icon_height
        val incorrect_answer_icon_width = R.dimen.incorrect_answer_icon_width
        val incorrect_answer_view_height = R.dimen.incorrect_answer_view_height
        val incorrect_answer_view_side_padding = R.dimen.incorrect_answer_view_side_padding
        val incorrect_answer_view_top_bottom_padding = R.dimen.incorrect_answer_view_top_bottom_padding
        val incorrect_answer_view_width = R.dimen.incorrect_answer_view_width
        val message_answer_view_height = R.dimen.message_answer_view_height
        val message_answer_view_side_padding = R.dimen.message_answer_view_side_padding
        val message_answer_view_top_bottom_padding = R.dimen.message_answer_view_top_bottom_padding
        val question_choice_default_stroke_width = R.dimen.question_choice_default_stroke_width
        val question_choice_highlighted_stroke_width = R.dimen.question_choice_highlighted_stroke_width
    }

    /**
     * Drawable resource ids, which a caller inflates itself.
     */
    object DrawableResources {
        val correct_answer_circle = R.drawable.correct_answer_circle
        val ic_correct_answer_checkmark = R.drawable.ic_correct_answer_checkmark
        val ic_incorrect_answer_cross = R.drawable.ic_incorrect_answer_cross
        val ic_points_white_18dp = R.drawable.ic_points_white_18dp
        val incorrect_answer_circle = R.drawable.incorrect_answer_circle
        val message_answer_background = R.drawable.message_answer_background
        val points_background = R.drawable.points_background
    }

    /**
     * String resource ids, which a caller resolves to text.
     */
    object StringResources {
        val poll_expired_title = R.string.poll_expired_title
        val question_not_answered_title = R.string.question_not_answered_title
        val quiz_expired_title = R.string.quiz_expired_title
        val trivia_eliminated_title = R.string.trivia_eliminated_title
    }

    /**
     * AnswerStateView is the attribute array passed when obtaining styled attributes. The three
     * other vals are indexes into that array, used to read each attribute from the returned
     * TypedArray.
     */
    object StyleableResources {
        /**
         * This is an IntArray, unlike every other val here, each of which is a single Int.
         */
        val AnswerStateView: IntArray = R.styleable.AnswerStateView
        val AnswerStateView_answerState = R.styleable.AnswerStateView_answerState
        val AnswerStateView_pointsCount = R.styleable.AnswerStateView_pointsCount
        val AnswerStateView_questionType = R.styleable.AnswerStateView_questionType
    }
}
