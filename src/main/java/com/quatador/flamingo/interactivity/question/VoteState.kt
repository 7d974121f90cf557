/*
 * Lists the closed set of states a vote can be in; only VoteInProgress carries the remaining and
 * total answer time plus an alarm flag, and only CorrectWithPoints carries a score.
 */
package com.quatador.flamingo.interactivity.question

sealed class VoteState {
    data class VoteInProgress(val remainingAnswerTimeInMillis: Long, val totalAnswerTimeInMillis: Long, val showAlarm: Boolean) : VoteState()
    object Idle : VoteState()
    object Correct : VoteState()
    object Closed : VoteState()
    object Waiting : VoteState()
    data class CorrectWithPoints(val points: Int) : VoteState()
    object Incorrect : VoteState()
    object Skipped : VoteState()
    object Expired : VoteState()
    object Pending : VoteState()
    object Revealed : VoteState()
    object Finished : VoteState()
}
