/*
 * Connects an ad SDK to the ad-break API of the media-item provider and relays player events to
 * it. getAdBreak returns an active preroll break already on the item when there is one. Otherwise
 * it releases the previous session, creates a BreakSession and starts an SDK fetch, unless the SDK
 * already holds a stop listener. The BreakSession takes the SDK callbacks: onError sizes the break
 * with placeholder items, onSession fills the slots one by one and reports the break, and onStart
 * or the Handler timeout finishes it. releaseSessions and cancel tear down the session, the stop
 * callback and the beacon listeners, while the player methods forward to the SDK's player
 * listener.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.ads;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quatador.player.events.AdSession;
import com.quatador.player.events.BeaconListener;
import com.quatador.player.events.Player;
import com.quatador.player.events.PlayerListener;
import com.quatador.player.events.StopCallback;
import com.quatador.player.events.VrmSdk;
import com.quatador.ads.session.middleware.AdSessionMiddleware;
import com.quatador.ads.session.middleware.VideoBeaconTracker;
import com.video.player.store.Action;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class VrmAdsDelegate implements AdsDelegate, Player {

    /**
     * When this is null, all SDK work is skipped: getAdBreak never calls back for a supported item
     * without a preroll, no beacon listener is added, and player calls are dropped.
     */
    private VrmSdk vrmAdsProvider;
    /**
     * This is the last session delivered to onSession; flushEvents pauses it.
     */
    public AdSession adSession;
    BreakSession breakSession;
    /**
     * This is the stop callback adopted from the SDK; releaseSessions calls onStop on it once and
     * then drops it.
     */
    StopCallback stopCallback;
    /**
     * Every listener added through addBreakListener's counterpart addBeaconListener is kept here
     * so that cancel can detach those still registered with the SDK.
     */
    List<BeaconListener> beaconListeners = new ArrayList<>();
    public PendingEventLogger eventLogger;

    public VrmAdsDelegate(VrmSdk vrmSdk) {
        vrmAdsProvider = vrmSdk;
    }

    /**
     * The old session is told to send its final state (an update or a null break) before the stop
     * callback fires. Both fields are nulled, so a repeated call does nothing.
     */
    private void releaseSessions() {
        if (breakSession != null) {
            breakSession.notifyBreakUpdate();
            breakSession = null;
        }
        if (stopCallback != null) {
            stopCallback.onStop();
            stopCallback = null;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void getAdBreak(MediaItem item, @NonNull AdBreakResponseListener adBreakListener) {
        SapiMediaItem sapiItem = (SapiMediaItem) item;

        // Without SDK data, or for an unsupported experience, the listener gets a null break at
        // once and no session is created.
        if (sapiItem.getVrm() == null || !isAdSupported(sapiItem)) {
            Log.d("VRMAdsDelegate", "VRM response in SapiMediaItem " + sapiItem.getVrm() + " isAdSupported " +  isAdSupported(sapiItem));
            adBreakListener.onAdBreakAvailable(null);
            return;
        }

        // The first active preroll on the item wins. This return also skips releaseSessions, so a
        // running session is left untouched.
        if (sapiItem.getBreaks() != null && !sapiItem.getBreaks().isEmpty()) {
            for (Break b : sapiItem.getBreaks()) {
                if ("preroll".equals(b.getType()) && b.getActive()) {
                    adBreakListener.onAdBreakAvailable(b);
                    return;
                }
            }
        }
        // The release happens before a new session so that the previous listener gets its final
        // callback and the SDK stop callback runs.
        releaseSessions();

        if (vrmAdsProvider != null) {
            // Constructing the session arms its timeout straight away.
            breakSession = new BreakSession(sapiItem, adBreakListener);
            // Starts a session on the VRM SDK unless one is already running
            VrmSdk vrmSdk = vrmAdsProvider;
            BreakSession adsSessionCallback = breakSession;
            StopCallback stopCallback = vrmSdk.listener;
            // A non-null SDK listener means a fetch is already under way. The existing callback is
            // adopted, and the middleware callback and fetch are set only on the other path.
            if (stopCallback == null) {
                AdSessionMiddleware adSessionMiddleware = vrmSdk.getActionLogMiddleware();
                adSessionMiddleware.setCallback(adsSessionCallback);
                // The callback is set before Fetch is dispatched, so the SDK's answers reach this
                // session.
                vrmSdk.getStore().invoke(Action.Fetch.INSTANCE);
                stopCallback = new VrmSdk.StopListener(vrmSdk);
                // Storing the StopListener on the SDK makes later getAdBreak calls skip a new
                // fetch while it stays set.
                vrmSdk.listener = stopCallback;
            }
            this.stopCallback = stopCallback;
        }
    }

    public void addBeaconListener(@NonNull BeaconListener beaconListener) {
        if (vrmAdsProvider != null && beaconListener != null) {
            Log.d("VRMAdsDelegate", "adding beacon listener - " + beaconListener);

            beaconListeners.add(beaconListener);
            VrmSdk vrmSdk = vrmAdsProvider;
            // The middleware holds one listener at a time, so the last one added is the active
            // one; the equality check avoids resetting the same instance.
            if (!Objects.equals(vrmSdk.getThunkMiddleware().getBeaconListener(), beaconListener)) {
                vrmSdk.getThunkMiddleware().setBeaconListener(beaconListener);
            }
        }
    }

    @Override
    public void cancel() {
        releaseSessions();
        // Only listeners that are still current in the middleware are swapped for the no-op one,
        // so one set elsewhere is kept. The list is then cleared.
        if (vrmAdsProvider != null && !beaconListeners.isEmpty()) {
            for (BeaconListener beaconListener : beaconListeners) {
                // Replaces the registered listener with the no-op one
                VrmSdk vrmSdk = vrmAdsProvider;
                if (Objects.equals(vrmSdk.getThunkMiddleware().getBeaconListener(), beaconListener)) {
                    vrmSdk.getThunkMiddleware().setBeaconListener(VideoBeaconTracker.NoOpBeaconListener.INSTANCE);
                }
            }
            beaconListeners.clear();
        }
    }

    @Override
    public void seekTo(long position) {
        Log.d("VRMAdsDelegate", "notifyDurationReceived - " + position);
        if (vrmAdsProvider != null) {
            vrmAdsProvider.getPlayerListener().seekTo(position);
        }
    }

    @Override
    public void setSize(int width, int height) {
        Log.d("VRMAdsDelegate", "notifyViewportSize width - " + width + ", height - " + height);
        if (vrmAdsProvider != null) {
            vrmAdsProvider.getPlayerListener().setSize(width, height);
        }
    }

    @Override
    public void play() {
        Log.d("VRMAdsDelegate", "notifyResumed");

        if (vrmAdsProvider != null) {
            vrmAdsProvider.getPlayerListener().play();
        }
    }

    @Override
    public void pause() {
        Log.d("VRMAdsDelegate", "notifyFinished");
        if (vrmAdsProvider != null) {
            vrmAdsProvider.getPlayerListener().pause();
        }
    }

    @Override
    public void reportError(@NonNull Player.PlayerError playerError) {
        Log.d("VRMAdsDelegate", "notifyError - " + playerError);
        if(vrmAdsProvider != null) {
            vrmAdsProvider.getPlayerListener().reportError(playerError);
        }

    }

    public void flushEvents() {
        // Nothing happens until onSession has delivered at least one session.
        if (adSession != null) {
            adSession.pauseAd();
        }
    }

    /**
     * Rules: "feed-content", "vertical-video" and "utility" always give false. "lightbox" and
     * "smarttop" also depend on their config flags. Any other non-null name gives true and a null
     * name gives false. For example, "lightbox" with lightbox ads disabled gives false.
     */
    private boolean isAdSupported(SapiMediaItem sapiMediaItem) {
        // Feed and vertical video experiences disable all ad types
        boolean isAdsSupported = !("feed-content".equals(sapiMediaItem.getExperienceName()) ||
                "vertical-video".equals(sapiMediaItem.getExperienceName()));
        // Experience specific checks
        if ("lightbox".equals(sapiMediaItem.getExperienceName())) {
            isAdsSupported = isAdsSupported && getClientConfig().sdk.config.isLightboxAdsEnabled();

        } else if ("smarttop".equals(sapiMediaItem.getExperienceName())) {
            isAdsSupported = isAdsSupported && getClientConfig().sdk.config.isSmartTopAdsEnabled();

        } else if ("utility".equals(sapiMediaItem.getExperienceName())) {
            isAdsSupported = false;
        } else {
            isAdsSupported = isAdsSupported && (sapiMediaItem.getExperienceName() != null);
        }
        return isAdsSupported;
    }

    /**
     * Reads the singleton, so SapiClientConfig.init must have run before ad flags or timeouts are
     * read.
     */
    static SapiClientConfig getClientConfig() {
        return SapiClientConfig.getInstance();
    }

    /**
     * This holds the state of one getAdBreak call. slotCount comes from onError, docSnapshotIndex
     * counts filled slots, and breakItems is shared with the break that has been sent.
     */
    final class BreakSession implements PlayerListener {
        BreakUpdateTask pollTask;
        Handler handler;
        private SapiMediaItem mediaItem;
        private int docSnapshotIndex;
        private AdBreakResponseListener adBreakListener;
        SapiBreak sapiBreak;
        List<SapiBreakItem> breakItems = new ArrayList<>();
        private int slotCount;

        public BreakSession(SapiMediaItem sapiMediaItem, @NonNull final AdBreakResponseListener responseListener) {
            mediaItem = sapiMediaItem;
            adBreakListener = responseListener;
            // A Handler created with no arguments binds to the current thread's Looper, so
            // sessions must be created on a thread that has one.
            handler = new Handler();
            pollTask = new BreakUpdateTask();
            pollTask.session = this;
            // The timeout length depends on whether Wi-Fi is connected. If no ad arrives in time,
            // BreakUpdateTask calls notifyBreakUpdate.
            handler.postDelayed(pollTask, getClientConfig().getRequestTimeout());
        }

        @Override
        public void onError(int slots, @NonNull String errorMessage) {
            Log.d("VRMAdsDelegate", "onSessionStart, numberOfSlots - " + slots);
            // This sets the slot count and creates that many placeholder items with empty sources.
            // onSession later overwrites them by index, and unfilled slots keep their placeholder.
            slotCount = slots;
            for (int i = 0; i < slots; i++) {
                breakItems.add(SapiBreakItem.builder()
                        .duration(-9.223372E18F)
                        .config(SapiInteractionConfig.builder()
                                .chromeLess(false)
                                .allowSeek(false)
                                .allowSkipOffset(-1)
                                .clickUrl("")
                                .build())
                        .source(SapiSource.builder().streamingUrl("").contentType("").build())
                        .type("ad")
                        .build()
                );
            }
        }

        /**
         * Fills the next slot of the break with the received ad.
         *
         * @param adSession {@link AdSession} media response from ad
         */
        @Override
        public void onSession(@NonNull AdSession adSession) {
            // Received response, don't need timer anymore

            handler.removeCallbacks(pollTask);

            VrmAdsDelegate.this.adSession = adSession;
            // Ads beyond the announced slot count are ignored. If onError never ran, slotCount is
            // 0 and every ad is dropped here.
            if (docSnapshotIndex >= slotCount) {
                return;
            }

            // Only the first companion is read; an empty companion list throws
            // IndexOutOfBoundsException.
            SapiSource source = SapiSource.builder()
                    .streamingUrl(SapiSource.getValidStreamingUrl(adSession.getCompanions().get(0).resourceUrl))
                    .contentType(adSession.getCompanions().get(0).creativeType)
                    .build();

            SapiBreakItem breakItem = SapiBreakItem.builder()
                    .duration(-9.223372E18F)
                    .config(SapiInteractionConfig.builder()
                            .chromeLess(false)
                            .allowSeek(false)
                            .allowSkipOffset(-1)
                            .clickUrl(adSession.getTrackingUrl())
                            .build())
                    .customInfo(new HashMap<String, String>())
                    .id(adSession.getCompanions().get(0).resourceUrl)
                    .source(source)
                    .type("ad")
                    .build();

            // set() replaces the placeholder at this index, which requires that onError created
            // it.
            breakItems.set(docSnapshotIndex, breakItem);

            // The first ad builds the break around the shared breakItems list. Later set() calls
            // therefore change the break the listener already holds, and those calls are announced
            // as updates.
            if (docSnapshotIndex == 0) {
                sapiBreak = SapiBreak.builder()
                        .breakItems(breakItems)
                        .id(mediaItem.getId())
                        .active(true)
                        .backToLiveDuration(0)
                        .breakType("preroll")
                        .height(adSession.getCompanions().get(0).size.height)
                        .width(adSession.getCompanions().get(0).size.width)
                        .type("preroll")
                        .startOffset(0)
                        .startTime(0)
                        .customInfo(new HashMap<String, String>())
                        .build();

                adBreakListener.onAdBreakAvailable(sapiBreak);

            } else if (docSnapshotIndex < slotCount) {

                adBreakListener.onAdBreakUpdate(sapiBreak);
            }

            // Trace for 3 slots: ad 1 sends onAdBreakAvailable and moves the index to 1, then the
            // timer is re-armed. Ad 2 sends an update and moves it to 2, with the timer re-armed.
            // Ad 3 sends an update and moves it to 3, and no timer is set.
            docSnapshotIndex++;
            if (docSnapshotIndex < slotCount) {
                handler.postDelayed(pollTask, getClientConfig().getRequestTimeout());
            }
        }

        @Override
        public void onStart() {
            Log.d("VRMAdsDelegate", "######## onSessionEnd ######  ");

            // A partly filled break has its unfilled items deactivated and is sent as an update. A
            // session that brought no ad ends with a null break; a filled break was sent already.
            if (docSnapshotIndex > 0 && docSnapshotIndex < slotCount) {
                deactivateInvalidItems();
                adBreakListener.onAdBreakUpdate(sapiBreak);
            } else if (docSnapshotIndex == 0) {
                adBreakListener.onAdBreakAvailable(null);
            }
            // The pending timeout is cancelled so that notifyBreakUpdate cannot also run after the
            // session has ended.
            handler.removeCallbacks(pollTask);
        }

        /**
         * This runs on timeout or on release. With slots left unfilled, invalid items are
         * deactivated and an update is sent only if any changed. When the index has reached
         * slotCount (every slot filled, or none announced), a null break is sent instead.
         */
        public void notifyBreakUpdate() {
            if (docSnapshotIndex < slotCount) {
                if (deactivateInvalidItems()) {
                    adBreakListener.onAdBreakUpdate(sapiBreak);
                }
            } else {
                adBreakListener.onAdBreakAvailable(null);
            }

            handler.removeCallbacks(pollTask);
        }

        /**
         * This function checks for any response that has failed to return and deactivates it.
         * @return if any SapiBreakItems were deactivated.
         */
        private boolean deactivateInvalidItems() {
            boolean deactivated = false;
            // The whole list is scanned, so placeholders and filled items alike are checked
            // through hasValidSource.
            for (SapiBreakItem breakItem : breakItems) {
                if (!breakItem.hasValidSource()) {
                    breakItem.deactivate();
                    deactivated = true;
                }
            }
            return deactivated;
        }
    }

    /**
     * This task is posted as the session's timeout. Its session field must be set before it runs,
     * which the BreakSession constructor does before posting.
     */
    static final class BreakUpdateTask implements Runnable {
        BreakSession session;

        @Override
        public void run() {
            session.notifyBreakUpdate();
        }
    }

    public interface PendingEventLogger {
        void logPendingEvents();
    }
}
