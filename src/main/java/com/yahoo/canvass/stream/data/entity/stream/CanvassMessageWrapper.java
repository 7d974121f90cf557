/*
 * Unwraps a single message that Gson reads from the "canvassMessage" key; the getter returns null
 * when the key is absent.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.message.Message;

public class CanvassMessageWrapper {

    @SerializedName(value = "canvassMessage")
    private Message message;

    public Message getMessage() {
        return message;
    }

}
