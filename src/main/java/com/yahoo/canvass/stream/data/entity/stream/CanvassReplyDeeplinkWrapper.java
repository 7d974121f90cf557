/*
 * Reply deep-link payload: the namespace, context, message and reply ids that locate one reply,
 * plus its parent message and a page of replies. It is filled either by Gson from the named keys
 * or through the constructor. It has getters only, so nothing in this class changes the fields
 * after construction.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.message.Message;

public class CanvassReplyDeeplinkWrapper {

    @SerializedName(value = "namespace")
    private String namespace;

    @SerializedName(value = "contextId")
    private String contextId;

    @SerializedName(value = "messageId")
    private String messageId;

    @SerializedName(value = "replyId")
    private String replyId;

    @SerializedName(value = "canvassMessage")
    private Message canvassMessage;

    @SerializedName(value = "canvassReplies")
    private CanvassDeeplinkReplies canvassReplies;

    /**
     * Stores every argument as given, with no checks, so any of them may be null and callers of
     * the getters must allow for that.
     */
    public CanvassReplyDeeplinkWrapper(String namespace, String contextId, String messageId, String replyId
            , Message canvassMessage, CanvassDeeplinkReplies canvassReplies) {
        this.namespace = namespace;
        this.contextId = contextId;
        this.messageId = messageId;
        this.replyId = replyId;
        this.canvassMessage = canvassMessage;
        this.canvassReplies = canvassReplies;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getContextId() {
        return contextId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReplyId() {
        return replyId;
    }

    public Message getCanvassMessage() {
        return canvassMessage;
    }

    public CanvassDeeplinkReplies getCanvassReplies() {
        return canvassReplies;
    }
}
