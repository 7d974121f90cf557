package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils

class ReplyCountClickListener(
    private val message: Message,
    private val position: Int,
    private val actions: MessageActions
) : View.OnClickListener {
    override fun onClick(view: View) {
        val reactionStats = message.reactionStats
        val algorithm = MessageUtils.getScoreAlgorithm(message)
        // reactionStats may be absent, in which case the reply count is reported as 0.
        val replyCount = reactionStats?.replyCount ?: 0
        val params = Analytics.buildCommentParams(algorithm, 0, "cmmt_replies", replyCount.toString())
        val messageParams = Analytics.addMessageParams(message, params, position)
        // The count is added again, as a number under "reply_count", alongside the string in the
        // comment params.
        messageParams["reply_count"] = replyCount
        Analytics.trackEvent("canvass_stream_reply_count_tap", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, messageParams)
        // After tracking, the tap calls openReplies(message, false), the same call the reply
        // header makes.
        actions.openReplies(message, false)
    }
}
