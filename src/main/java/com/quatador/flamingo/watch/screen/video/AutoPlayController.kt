package com.quatador.flamingo.watch.screen.video

import com.dratemex.mobile.client.android.player.q
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.c_2

class AutoPlayController(
    private val controls: c_2.a_2
) : c_2.b_2 {

    private var controlsLocked: Boolean = false

    fun setControlsEnabled(inputControlsLocked: Boolean) {
        controlsLocked = inputControlsLocked
        if (controlsLocked) {
            controls.b()
        } else {
            controls.a()
        }
    }

    /**
     * controls.a() is repeated for each non-null player only while unlocked, so a lock holds
     * across player changes.
     */
    override fun a(player: q?) {
        if (player != null && a()) {
            controls.a()
        }
    }

    override fun a(): Boolean = !controlsLocked

    override fun a(playerView: PlayerView) {}
    override fun b(playerView: PlayerView) {}
}
