package com.quatador.mobile.shadowfax.messaging;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules an app registers with PushManager; each message goes to the listener of every rule
 * that matches it.
 */
public final class MessageFilter {
    final List<FilterRule> rules;

    private MessageFilter(List<FilterRule> rules) {
        this.rules = Collections.unmodifiableList(new ArrayList<>(rules));
    }

    /**
     * Returns whether any rule took the message.
     */
    boolean dispatch(@NonNull RemoteMessage message) {
        boolean handled = false;
        for (FilterRule rule : rules) {
            if (rule.handler != null && rule.matches(message)) {
                rule.handler.onNotificationReceived(message);
                handled = true;
            }
        }
        return handled;
    }

    public static final class Builder {
        private final List<FilterRule> rules = new ArrayList<>();

        public Builder addRule(@NonNull FilterRule rule) {
            rules.add(rule);
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(rules);
        }
    }
}
