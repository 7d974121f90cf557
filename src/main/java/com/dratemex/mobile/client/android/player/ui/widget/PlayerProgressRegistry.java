/*
 * Keeps, in one shared registry, each player's list of progress listeners. addListener creates a
 * player's list on first use. removeListener ignores a player that has no list.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.util.WeakRefList;

import java.util.WeakHashMap;

// Weak keys so that registered players can still be garbage collected.
public final class PlayerProgressRegistry {

    private static final PlayerProgressRegistry instance = new PlayerProgressRegistry();

    public static PlayerProgressRegistry getInstance() {
        return instance;
    }

    public interface ProgressListener {
        void onTick(long progress);
        void onSeekStarted(long position);
        void onSeekEnded(long position);
    }

    /**
     * Public, so other code can reach a player's listeners directly. An entry disappears once its
     * player is no longer strongly reachable.
     */
    public final WeakHashMap<VdmsPlayer, WeakRefList<ProgressListener>> listenersByPlayer = new WeakHashMap<>();

    private PlayerProgressRegistry() {

    }

    public final void addListener(VdmsPlayer player, ProgressListener listener) {
        // Creates the list on the first registration for this player, so the get below never
        // returns null.
        if (!listenersByPlayer.containsKey(player)) {
            listenersByPlayer.put(player, new WeakRefList<ProgressListener>());
        }
        listenersByPlayer.get(player).addReference(listener);
    }

    public final void removeListener(VdmsPlayer player, ProgressListener listener) {
        if (listenersByPlayer.containsKey(player)) {
            listenersByPlayer.get(player).removeReference(listener);
        }
    }

}
