// Stand-in for the maker's Comet push client: one account's registration and its channel subscriptions.
package com.yahoo.push.comet.api;

import android.content.Context;

import com.yahoo.push.comet.CometClient;
import com.yahoo.push.comet.NotificationType;
import com.yahoo.push.comet.api.auth.Credential;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class RegistrationInfo {
    public final Context context;
    public final Credential credential;
    public final NotificationType notificationType;
    public final String registrationId = UUID.randomUUID().toString();
    public final Connection connection = new Connection();

    public RegistrationInfo(Context context, Credential credential, CometClient.Config config, NotificationType type) {
        this.context = context;
        this.credential = credential;
        this.notificationType = type;
    }

    /** Subscriptions of the registration; a channel ending in "/*" takes every tag under it. */
    public final class Connection {
        private final Set<String> channels = new CopyOnWriteArraySet<>();

        public void subscribe(String channel, SubscribeCallback onSubscribed, SubscribeErrorCallback onError) {
            channels.add(channel);
            onSubscribed.onSubscribed();
        }

        public boolean isSubscribed(String tag) {
            for (String channel : channels) {
                if (channel.equals(tag) || channel.endsWith("/*") && tag.startsWith(channel.substring(0, channel.length() - 1))) {
                    return true;
                }
            }
            return false;
        }
    }
}
