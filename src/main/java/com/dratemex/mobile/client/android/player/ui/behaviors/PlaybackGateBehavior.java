/*
 * Blocks controller.play() once the bound player reports progress ticks, and lets it through again
 * after a seek ends. It registers with the shared PlayerProgressRegistry for the bound player and
 * opens the gate again on every new player.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerProgressRegistry;

public final class PlaybackGateBehavior implements CompositePlayerViewBehavior.PlayerBehavior,
        PlayerProgressRegistry.ProgressListener {
    private PlayerProgressRegistry watcher;
    private VdmsPlayer player;
    /**
     * While true, isReady is false and the composite refuses play requests.
     */
    private boolean gated;

    public PlaybackGateBehavior() {
        this.watcher = PlayerProgressRegistry.getInstance();
    }

    @Override
    public void setPlayer(VdmsPlayer player) {
        if (this.player != null) {
            watcher.removeListener(this.player, this);
        }
        this.player = player;
        // Each new player starts with the gate open.
        this.gated = false;
        if (this.player != null) {
            watcher.addListener(this.player, this);
        }
    }

    @Override
    public boolean isReady() {
        return !gated;
    }

    @Override
    public void attach(PlayerView view) {

    }

    @Override
    public void detach(PlayerView view) {

    }

    @Override
    public void onTick(long progress) {
        // Any tick closes the gate, so controller play requests are refused from then on until a
        // seek ends.
        gated = true;
    }

    @Override
    public void onSeekEnded(long progress) {
        gated = false;
    }

    @Override
    public void onSeekStarted(long progress) {
    }
}
