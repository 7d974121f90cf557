/*
 * Read-only Gson target for a page of replies: the "replies" array of messages plus a
 * "previousIndex" string, both null when their keys are absent.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.message.Message;

import java.util.List;

public class CanvassDeeplinkReplies {
    @SerializedName(value = "previousIndex")
    private String previousIndex;

    @SerializedName(value = "replies")
    private List<Message> canvassReplies;

    public String getPreviousIndex() {
        return previousIndex;
    }

    public List<Message> getCanvassReplies() {
        return canvassReplies;
    }
}
