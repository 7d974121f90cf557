/*
 * Two mutable message lists, pending and sent, which callers change directly.
 */
package com.yahoo.canvass.stream.state

import com.yahoo.canvass.stream.data.entity.message.Message

class MessageQueues {
    val pendingMessages: MutableList<Message> = mutableListOf()
    val sentMessages: MutableList<Message> = mutableListOf()
}
