// Stand-in for the IAB Open Measurement SDK's registry of ad sessions (the OM SDK is not on Maven Central): the sessions started and not finished, and those finished.
package com.iab.omid.library.examplepartner1.internal;

import com.iab.omid.library.examplepartner1.adsession.AdSessionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSessionRegistry {
    private static final AdSessionRegistry INSTANCE = new AdSessionRegistry();
    private final List<AdSessionImpl> active = new ArrayList<>();
    private final List<AdSessionImpl> finished = new ArrayList<>();

    public static AdSessionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addStarted(AdSessionImpl session) {
        active.add(session);
    }

    public synchronized void addFinished(AdSessionImpl session) {
        active.remove(session);
        finished.add(session);
    }

    public synchronized List<AdSessionImpl> getActiveSessions() {
        return Collections.unmodifiableList(new ArrayList<>(active));
    }

    public synchronized List<AdSessionImpl> getFinishedSessions() {
        return Collections.unmodifiableList(new ArrayList<>(finished));
    }
}
