/*
 * Gson target for a message-list response: the "canvassMessages" array, a user activity
 * notification and a "total" count. Equality and hash depend only on the message list, so two
 * responses with equal lists but different counts or notifications compare equal.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.count.MessagesCount;
import com.yahoo.canvass.stream.data.entity.count.UserActivityNotification;
import com.yahoo.canvass.stream.data.entity.message.Message;

import java.util.List;

public class CanvassMessages {

    @SerializedName(value = "canvassMessages")
    private List<Message> canvassMessages;

    @SerializedName(value = "userActivityNotification")
    private UserActivityNotification userActivityNotification;

    @SerializedName(value = "total")
    private MessagesCount totalMessageCount;

    public List<Message> getCanvassMessages() {
        return canvassMessages;
    }

    public void setCanvassMessages(List<Message> canvassMessages) {
        this.canvassMessages = canvassMessages;
    }

    public UserActivityNotification getUserActivityNotification() {
        return userActivityNotification;
    }

    public MessagesCount getTotalMessageCount() {
        return totalMessageCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CanvassMessages)) {
            return false;
        }

        CanvassMessages other = (CanvassMessages) obj;
        // This is a null-safe comparison of the lists: two null lists are equal, and a null list
        // never equals a non-null one.
        return getCanvassMessages() != null ? getCanvassMessages().equals(other.getCanvassMessages())
                : other.getCanvassMessages() == null;

    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, which agrees with equals treating two null lists as equal.
        return getCanvassMessages() != null ? getCanvassMessages().hashCode() : 0;
    }
}
