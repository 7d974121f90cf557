package com.yahoo.canvass.stream.data.entity.presence;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Who is in a comments stream right now: the message count, the users typing and reading, and
 * per message the users typing a reply.
 */
public class CanvassPresence {

    @SerializedName("messageCount")
    private int messageCount;
    @SerializedName("typingUsersCount")
    private int typingUsersCount;
    @SerializedName("readingUsersCount")
    private int readingUsersCount;
    @SerializedName("messagePresence")
    private List<MessagePresence> messagePresences;

    private transient Map<Integer, MessagePresence> positionPresenceMap;

    public int getMessageCount() {
        return messageCount;
    }

    public int getTypingUsersCount() {
        return typingUsersCount;
    }

    public int getReadingUsersCount() {
        return readingUsersCount;
    }

    /**
     * Files the presence of the message with this id under its position in the list on screen.
     * A message the response does not mention is skipped.
     */
    public void addPositionForMessageId(String messageId, int position) {
        if (messagePresences == null) {
            return;
        }
        for (MessagePresence presence : messagePresences) {
            if (presence != null && TextUtils.equals(presence.getMessageId(), messageId)) {
                if (positionPresenceMap == null) {
                    positionPresenceMap = new HashMap<>();
                }
                positionPresenceMap.put(position, presence);
                return;
            }
        }
    }

    public Map<Integer, MessagePresence> getPositionPresenceMap() {
        return positionPresenceMap;
    }
}
