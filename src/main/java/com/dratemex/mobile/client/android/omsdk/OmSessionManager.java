/*
 * Tracks ad break items reported through player telemetry and runs one OM ad session for each
 * break. A created event builds an AdSessionWrapper keyed by the break's long id and queues it in
 * insertion order. A started event takes that wrapper out, releasing every older queued wrapper on
 * the way, then starts the session, registers the cached container view, applies the cached layout
 * and sends start and impression. View and layout events only update that cache; player release
 * and OM disable release all queued wrappers.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class OmSessionManager implements OmTelemetryListener {

    static final String TAG = "a";

    /**
     * This is the only way to build an instance. The constructor registers a telemetry listener on
     * the player at once, so events start arriving as soon as the manager exists.
     */
    public static OmSessionManager create(final VdmsPlayer player, final View view) {
        return new OmSessionManager(player, view);
    }

    /*
     * private fields
     */

    private final LinkedHashMap<Long, AdSessionWrapper> pendingWrappers;

    /**
     * Set by container view change events and read when a break starts. A start with a null view
     * ends the session and throws.
     */
    private View containerView;

    /**
     * The most recent layout, applied to each wrapper when its break starts. It is still null if
     * no layout event has arrived yet.
     */
    private ContainerLayoutChangedEvent lastLayoutEvent;

    @NonNull
    final VdmsPlayer player;
    /**
     * The same listener instance is kept so that player release can remove it.
     */
    private final TelemetryListener telemetryListener;
    private final OmInstanceHolder instanceHolder;

    private OmSessionManager(final VdmsPlayer player, final View view) {
        this.containerView = view;
        pendingWrappers = new LinkedHashMap<>();
        this.player = player;
        this.telemetryListener = new OmTelemetryHandler();
        instanceHolder = OmInstanceHolder.getInstance();
        player.addTelemetryListener(telemetryListener);
    }

    /*
     * Private classes and methods
     */

    private void logError(Throwable t, final String message) {
        Log.e(TAG, message, t);
    }

    /**
     * releases and drops all pending wrappers
     */
    private void releaseWrappers() {
        // Each release is guarded, so a wrapper that throws does not stop the remaining ones from
        // being released before the map is cleared.
        for (final AdSessionWrapper w : pendingWrappers.values()) {
            try {
                w.release();
            } catch (final Exception t) {
                logError(t, "exception during wrapper release()");
            }
        }
        pendingWrappers.clear();
    }

    private void createAndLoadWrapper(final AbstractLiveInStreamBreakItemEvent event) {
        Log.d(TAG, "in CreateAndLoadWrapper for " + event.getId());
        final AdSessionWrapper pendingWrapper = new AdSessionWrapper(
            OmSdk.instance.partner,
            event,
            this.player);
        Log.d(TAG, "created AdSessionWrapper for " + event.getOMCustomReferenceData());
        LiveInStreamBreakItem liveInStreamBreakItem = event.getLiveInStreamBreakItem();
        // put replaces any wrapper already queued for this id, and the replaced one is released
        // below. Putting an existing key again keeps that key's original place in the
        // LinkedHashMap order.
        AdSessionWrapper previousWrapper = pendingWrappers.put(liveInStreamBreakItem.getLongId(), pendingWrapper);

        if (previousWrapper != null) {
            event.getOMCustomReferenceData();
            liveInStreamBreakItem.getId();
            Log.w(TAG, "PLPL duplicate ad event id=" + liveInStreamBreakItem.getId());
            previousWrapper.release();
        }

        // This is only a warning; the queue has no cap. Wrappers build up until a start, a release
        // or a disable event drains them.
        if (pendingWrappers.size() > 5) {
            Log.w(TAG, "pendingAdSessionWrapper size=" + pendingWrappers.size());
        }
    }

    // removes and returns the wrapper for the id, releasing every older wrapper on the way
    private AdSessionWrapper takeWrapper(final long id) {
        // Example: with ids 3, 5 and 8 queued and 5 requested, 3 is removed and released, 5 is
        // removed and returned, and 8 stays queued. If the id is absent, every wrapper is released
        // and removed before the exception is thrown.
        final Iterator<Map.Entry<Long, AdSessionWrapper>> iterator = pendingWrappers.entrySet().iterator();

        while (iterator.hasNext()) {
            final Map.Entry<Long, AdSessionWrapper> next = iterator.next();
            final long innerId = next.getKey();

            // remove always
            iterator.remove();

            if (id == innerId) {
                return next.getValue();
            } else {
                next.getValue().release(); // release the wrapper: no longer applicable
                Log.w(TAG, "pruning unused OMAdSessionWrapper: " + id);
            }
        }

        throw new NoSuchElementException("did not find id=" + id + "in pendingAdSessionWrappers");
    }

    /*
     * Internal classes
     */

    final class OmTelemetryHandler implements OmTelemetryListener {

        @Override
        public final void onEvent(final TelemetryEvent event) {
            try {
                // A call off the main thread becomes a MainThreadException, which is only logged,
                // so the event is dropped rather than processed.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new MainThreadException("OM events require the main thread");
                }

                // Delegates to the interface default, which calls processTelemetryEvent on the
                // event and passes this handler.
                OmTelemetryListener.super.onEvent(event);
            } catch (MainThreadException notOnMainThreadException) {  // warn only
                Log.w(TAG, "NotOnMainThreadException");
            } catch (Exception e) {
                // Any other failure, including exceptions from the overloads below, is logged with
                // the event's text and not passed back to the player.
                logError(e, event.toString());
            }
        }

        @Override
        public final void processTelemetryEvent(final LiveInStreamBreakItemCreatedEvent event) {
            createAndLoadWrapper(event);
        }

        @Override
        public final void processTelemetryEvent(final LiveInStreamBreakItemStartedEvent event) {
            final LiveInStreamBreakItem liveInStreamBreakItem = event.getLiveInStreamBreakItem();
            final Long id = liveInStreamBreakItem.getLongId();

            // A start with no earlier created event builds the wrapper now, so that takeWrapper
            // below finds it instead of throwing.
            if (!pendingWrappers.containsKey(id)) {
                Log.w(TAG, "late creation of " + liveInStreamBreakItem);
                createAndLoadWrapper(event);
            }

            final AdSessionWrapper wrapper = takeWrapper(id);

            // Checks that takeWrapper really removed the id. The exception is thrown outside the
            // OM try block, so onEvent logs it.
            if (pendingWrappers.containsKey(id)) {
                throw new IllegalStateException("failed to remove key" + id);
            }

            // An OmStateException from starting or loading the session releases the wrapper and
            // abandons this break. Other exceptions go on to onEvent.
            try {
                wrapper.publisher.startSession();

                final com.iab.omid.library.examplepartner1.adsession.media.Position position = com.iab.omid.library.examplepartner1.adsession.media.Position.MIDROLL;

                wrapper.publisher.sendLoaded(true, position);
            } catch (OmStateException exception) {
                wrapper.release();
                return;
            }

            // The view and the layout are each read once into a local, so the null check and the
            // calls below use the same values.
            final View containerViewCache = containerView;
            final ContainerLayoutChangedEvent lastLayoutEventCache = lastLayoutEvent;

            // The session is ended before the throw. The wrapper has already been taken out of the
            // queue, so releaseWrappers will not reach it.
            if (containerViewCache == null) {
                Log.w("OMAdSessionWrapper", "container view was null");
                wrapper.publisher.endSession();
                throw new IllegalArgumentException("containerView was null");
            }

            wrapper.registerAdView(containerViewCache);

            wrapper.adStartedPositionMs = event.getAdStartedPositionMS();
            // The wrapper's own listener is attached only after the session has started and the
            // view is registered.
            wrapper.player.addTelemetryListener(wrapper.telemetryListener);
            wrapper.applyLayout(lastLayoutEventCache);
            wrapper.publisher.startVideo(wrapper.breakItem.getDuration(),
                event.getPlayerAudioLevel());
            wrapper.started = true;
            wrapper.publisher.sendImpression();
        }

        @Override
        public final void processTelemetryEvent(final PlayerReleasedEvent event) {
            // Detaches the manager from the player before releasing the wrappers, so no more
            // telemetry reaches it.
            player.removeTelemetryListener(telemetryListener);
            releaseWrappers(); // recover resources
        }

        @Override
        public final void processTelemetryEvent(final ContainerViewChangedEvent event) {
            containerView = event.getView();
        }

        @Override
        public final void processTelemetryEvent(final ContainerLayoutChangedEvent event) {
            lastLayoutEvent = event;
        }

        @Override
        public final void processTelemetryEvent(final OMDisabledEvent event) {
            // Unlike player release, this leaves the listener attached, so later created events
            // can still queue new wrappers.
            releaseWrappers(); // recover resources
        }
    }
}
