// Stand-in for the maker's Comet push client: receives the messages of a registration.
package com.yahoo.push.comet.api;

import com.yahoo.push.comet.NotificationType;

import org.json.JSONObject;

public interface MessageListener {
    void onMessage(String tag, NotificationType notificationType, JSONObject message);
}
