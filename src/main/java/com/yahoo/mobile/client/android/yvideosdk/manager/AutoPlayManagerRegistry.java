package com.yahoo.mobile.client.android.yvideosdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-play managers alive in the process, so that a pop-out (or an ad) can find every
 * manager that might be playing.
 */
public class AutoPlayManagerRegistry {
    private final List<AutoPlayManager> autoPlayManagers = new ArrayList<>();

    public AutoPlayManagerRegistry() {
    }

    public synchronized void register(AutoPlayManager autoPlayManager) {
        if (!autoPlayManagers.contains(autoPlayManager)) {
            autoPlayManagers.add(autoPlayManager);
        }
    }

    public synchronized void unregister(AutoPlayManager autoPlayManager) {
        autoPlayManagers.remove(autoPlayManager);
    }

    /** A copy, in the order the managers registered. */
    public synchronized List<AutoPlayManager> getAllAutoPlayManagers() {
        return new ArrayList<>(autoPlayManagers);
    }
}
