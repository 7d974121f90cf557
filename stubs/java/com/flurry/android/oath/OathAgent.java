// Stand-in for the Flurry SDK's OathAgent (not to be taken from a registry): hands the agent's GUID to listeners once the agent is built.
package com.flurry.android.oath;

import com.flurry.android.FlurryAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class OathAgent {

    public interface GUIDFetchListener {
        void onGUIDFetched(String guid);
    }

    private static final CopyOnWriteArrayList<GUIDFetchListener> listeners = new CopyOnWriteArrayList<>();

    private OathAgent() {
    }

    /** Told at once when the agent is already built, else when it is. */
    public static void registerGUIDFetchListener(GUIDFetchListener listener) {
        String guid = FlurryAgent.getGuid();
        if (guid != null) {
            listener.onGUIDFetched(guid);
        } else {
            listeners.add(listener);
        }
    }

    public static void unregisterGUIDFetchListener(GUIDFetchListener listener) {
        listeners.remove(listener);
    }

    /** Called by the agent when it is built. */
    public static void notifyGuid(String guid) {
        for (GUIDFetchListener listener : listeners) {
            listeners.remove(listener);
            listener.onGUIDFetched(guid);
        }
    }
}
