/*
 * Drives the OM ad session of one live in-stream break item. The constructor wraps the OM SDK
 * publisher and a logger in one proxy publisher. While AdTelemetryHandler is registered with the
 * player, it maps progress, pause and play, buffering, volume and layout events to publisher
 * calls. Quartiles are measured from adStartedPositionMs. release() removes the handler and ends a
 * started session. It can be reached from the item's own end event, the player's release or a
 * direct call, and acts only the first time.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.util.Log;
import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.iab.omid.library.examplepartner1.adsession.Partner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The OM ad session of one live in-stream break item: its publisher (OM SDK and log, through
 * OmEventMultiplexer) and, once OmSessionManager has started it, a telemetry listener that turns
 * the player's events into the ad's video events until the item ends or the player is released.
 */
final class AdSessionWrapper {

    final LiveInStreamBreakItem breakItem;
    final VdmsPlayer player;
    final OmEventPublisher publisher;
    /**
     * One handler instance per wrapper, so release() can remove the same object that was
     * registered.
     */
    final OmTelemetryListener telemetryListener = new AdTelemetryHandler();
    private final PlayerStateClassifier playerStateClassifier = new PlayerStateClassifier();

    /** Player position at the ad's start; progress events are measured from here. */
    long adStartedPositionMs;
    /**
     * release() ends the OM session only when this is true.
     */
    boolean started;
    private boolean released;
    private boolean paused;
    /**
     * Counts quartiles already sent, from 0 to 3. It keeps each quartile to one send and gates
     * sendComplete.
     */
    private int quartilesSent;

    AdSessionWrapper(final Partner partner, final AbstractLiveInStreamBreakItemEvent event, final VdmsPlayer player) {
        this.breakItem = event.getLiveInStreamBreakItem();
        this.player = player;
        final OMCustomReferenceData customReferenceData = event.getOMCustomReferenceData();
        // The OM SDK publisher is the primary: only its failures reach the caller.
        publisher = (OmEventPublisher) Proxy.newProxyInstance(OmEventPublisher.class.getClassLoader(),
            new Class<?>[]{OmEventPublisher.class},
            new OmEventMultiplexer(Arrays.<OmEventPublisher>asList(
                new OmEventPublisher2(breakItem, partner, customReferenceData),
                new OmEventLogger(breakItem, customReferenceData))));
    }

    void registerAdView(final View view) {
        publisher.registerView(view);
    }

    void applyLayout(final ContainerLayoutChangedEvent event) {
        if (event != null) {
            // The classifier turns the container layout into the player state that OM reports.
            publisher.sendPlayerStateChange(playerStateClassifier.classify(event));
        }
    }

    /** Ends a started session once and stops listening; a wrapper never started has nothing to end. */
    void release() {
        if (released) {
            return;
        }
        // Set before anything else, so a second call, for example the item's end followed by the
        // player's release, returns at once.
        released = true;
        player.removeTelemetryListener(telemetryListener);
        if (started) {
            publisher.endSession();
        }
    }

    final class AdTelemetryHandler implements OmTelemetryListener {

        @Override
        public void processTelemetryEvent(final VideoProgressEvent event) {
            final long durationMs = breakItem.getDurationMS();
            if (durationMs <= 0) {
                return;
            }
            // With a 20000 ms ad and 10000 ms played, 40000 ≥ 20000 sends the first quartile and
            // 40000 ≥ 40000 the midpoint; 40000 < 60000 stops the loop. A jump past several marks
            // sends each missed one in order. A duration of 0 or less returns earlier, so nothing
            // is sent.
            final long playedMs = event.getCurrentPositionMs() - adStartedPositionMs;
            // Each quartile is sent once, in order, when the ad has played past it.
            while (quartilesSent < 3 && playedMs * 4 >= durationMs * (quartilesSent + 1)) {
                quartilesSent++;
                if (quartilesSent == 1) {
                    publisher.sendFirstQuartile();
                } else if (quartilesSent == 2) {
                    publisher.sendMidpoint();
                } else {
                    publisher.sendThirdQuartile();
                }
            }
        }

        @Override
        public void processTelemetryEvent(final LiveInStreamBreakItemEndedEvent event) {
            // The player reports the end of any break item, so ends of other items are ignored.
            if (event.getLiveInStreamBreakItem().getLongId() != breakItem.getLongId()) {
                return;
            }
            // Complete is sent only if all three quartiles were, so an ad cut short ends the
            // session without it.
            if (quartilesSent == 3) {
                publisher.sendComplete();
            }
            release();
        }

        @Override
        public void processTelemetryEvent(final PauseRequestedEvent event) {
            // The paused flag keeps repeated pause requests from sending more than one pause. Play
            // requests send resume only after a pause.
            if (!paused) {
                paused = true;
                publisher.sendPause();
            }
        }

        @Override
        public void processTelemetryEvent(final PlayRequestedEvent event) {
            if (paused) {
                paused = false;
                publisher.sendResume();
            }
        }

        @Override
        public void processTelemetryEvent(final BufferStartEvent event) {
            publisher.sendBufferStart();
        }

        @Override
        public void processTelemetryEvent(final BufferFinishEvent event) {
            publisher.sendBufferFinish();
        }

        @Override
        public void processTelemetryEvent(final VolumeChangedEvent event) {
            // A max volume of 0 or less is skipped, so the ratio is never divided by zero.
            if (event.getMaxVolume() > 0) {
                publisher.sendVolumeChange(event.getVolumeEnd() / event.getMaxVolume());
            }
        }

        @Override
        public void processTelemetryEvent(final ContainerLayoutChangedEvent event) {
            applyLayout(event);
        }

        @Override
        public void processTelemetryEvent(final PlayerReleasedEvent event) {
            release();
        }

        @Override
        public void onEvent(final com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent event) {
            try {
                // Any RuntimeException thrown while handling the event is logged under
                // OmSessionManager's tag and dropped, not rethrown to the player.
                OmTelemetryListener.super.onEvent(event);
            } catch (RuntimeException e) {
                // A failing OM call must not break the player's telemetry.
                Log.e(OmSessionManager.TAG, "OM event failed: " + event, e);
            }
        }
    }
}
