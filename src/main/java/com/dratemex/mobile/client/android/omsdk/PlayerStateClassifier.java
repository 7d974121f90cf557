/*
 * Maps a container layout change to an OM player state. A popout gives COLLAPSED. Otherwise the
 * view's size against the display decides between FULLSCREEN and NORMAL.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.iab.omid.library.examplepartner1.adsession.media.PlayerState;

import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;

/**
 * Returns the player state for a container layout change.
 */
@SuppressLint("LogNotTimber")
public final class PlayerStateClassifier {
    /**
     * Get the player State per changed event.
     */
    public final PlayerState classify( ContainerLayoutChangedEvent changed) {
        Log.d("PlayerStateClassifier", "Classify" + changed);
        // The popout check comes first, so a popped-out player reports COLLAPSED even if its view
        // fills the display.
        if (changed.getVideoSession().hasPopout()) {
            Log.d("PlayerStateClassifier", "COLLAPSED");
            return PlayerState.COLLAPSED;
        }
        else if (isFullscreen(changed)) {
            Log.d("PlayerStateClassifier", "FULLSCREEN");
            return PlayerState.FULLSCREEN;
        }
        else {
            Log.d("PlayerStateClassifier", "NORMAL");
            return PlayerState.NORMAL;
        }
    }


    /**
     * The view counts as fullscreen unless it is smaller than the display by more than a sixth
     * of the display's width or height.
     */
    private static boolean isFullscreen(@NonNull ContainerLayoutChangedEvent event) {
        Log.d("PlayerStateClassifier", "" + event);

        // Integer division truncates. For a 1080x1920 display the limits are 180 and 320. A
        // 1000x1500 view passes the width check (80 ≤ 180) but fails the height check (420 > 320),
        // so classify returns NORMAL.
        final int WIDTH_DELTA_LIMIT = event.getDisplayMetricsWidthPixels() / 6;
        final int HEIGHT_DELTA_LIMIT = event.getDisplayMetricsHeightPixels() / 6;

        final int viewWidth = event.getViewWidthPixels();
        final int widthDifference = event.getDisplayMetricsWidthPixels() - viewWidth;
        // A view wider than the display gives a negative difference and never fails the width
        // check.
        if (widthDifference > 0) {
            if (widthDifference > WIDTH_DELTA_LIMIT) {
                Log.d("PlayerStateClassifier", "widthDeltaLimit exceeded. widthDifference =" + widthDifference
                        + " widthDeltaLimit=" + WIDTH_DELTA_LIMIT);
                return false;
            }
        }



        final int viewHeight = event.getViewHeightPixels();
        final int heightDifference = event.getDisplayMetricsHeightPixels() - viewHeight;
        // A difference equal to the limit still counts as fullscreen; only a strictly larger gap
        // returns false.
        if (heightDifference >= 0 && heightDifference > HEIGHT_DELTA_LIMIT) {
            Log.d("PlayerStateClassifier", "heightDeltaLimit exceeded. heightDifference =" + heightDifference
                    + " heightDeltaLimit=" + HEIGHT_DELTA_LIMIT);
            return false;
        }
        return true;
    }


}
