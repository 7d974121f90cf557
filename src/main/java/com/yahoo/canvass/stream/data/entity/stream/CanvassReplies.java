package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.count.MessagesCount;
import com.yahoo.canvass.stream.data.entity.message.Message;

import java.util.List;

/**
 * A page of replies to one message, with the thread's total reply count.
 */
public class CanvassReplies {

    @SerializedName(value = "canvassReplies")
    private List<Message> canvassReplies;

    @SerializedName(value = "total")
    private MessagesCount totalMessageCount;

    public List<Message> getCanvassReplies() {
        return canvassReplies;
    }

    public MessagesCount getTotalMessageCount() {
        return totalMessageCount;
    }
}
