/*
 * Passes on a sorted set of names together with a default. StringSetListenerBroadcaster forwards
 * each update, with the same set and default objects, to every listener from its ListenerRegistry
 * base, in iteration order.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

/**
 * Receives updates of a sorted set of names.
 */
public interface StringSetListener {
    default void onNamesUpdated(SortedSet<String> languages, String defaultLanguage) {}

    final class StringSetListenerBroadcaster extends ListenerRegistry<StringSetListener> implements StringSetListener {

        @Override
        public final void onNamesUpdated(SortedSet<String> languages, String defaultLanguage) {
            for (StringSetListener stringSetListener : mListeners) {
                stringSetListener.onNamesUpdated(languages, defaultLanguage);
            }
        }
    }
}
