/*
 * Implements the OM event publisher by writing each event as one debug log line instead of sending
 * it anywhere, and tags every line with the custom reference data fixed at construction. The error
 * field is set through onError and cleared through onDetach. OmEventMultiplexer calls these two
 * around every forwarded method, so a line logged during a call shows the failure that the first
 * publisher in the list raised for that same call, or "no exception" when there was none.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.util.Log;
import android.view.View;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

public final class OmEventLogger implements OmEventPublisher {

    /**
     * Holds a failure only while one forwarded call runs. It is null outside that window or when
     * the primary publisher succeeded, and log then prints "no exception".
     */
    private Throwable error;
    private final OMCustomReferenceData customReferenceData;
    private LiveInStreamBreakItem breakItem;

    /**
     * The constructor is package-private, so instances come only from code in this package. The
     * reference data never changes afterwards and is printed in every line.
     */
    OmEventLogger(final LiveInStreamBreakItem breakItem, final OMCustomReferenceData customReferenceData) {
        this.customReferenceData = customReferenceData;
        this.breakItem = breakItem;
    }

    /**
     * The attached error's toString is appended after the message. Order matters here: onError
     * must run before the event method, or its failure does not appear in the line.
     */
    private void log(final String message) {
        Log.d("OMEventPublisherToLog", " customReferenceData=" + customReferenceData + ", " + message +
            ((error == null) ? " no exception" : " " + error.toString()));
    }

    @Override
    public final void startSession() {
        log("--------createSession-------");
    }

    @Override
    public final void sendLoaded(final boolean includeVastContent, final com.iab.omid.library.examplepartner1.adsession.media.Position position) {
        log("onNonSkippableAdLoaded{autoplay=" + includeVastContent + " position=" + position + "}");
    }

    @Override
    public final void registerView(final View videoOverlayContainer) {
        log("registerAdView{" + videoOverlayContainer + "}");
    }

    @Override
    public final void sendImpression() {
        log("impressionOccurred");
    }

    @Override
    public final void startVideo(final float duration, final float playerAudioLevel) {
        log("onStart{duration=" + duration + " playerAudioLevel=" + playerAudioLevel + "}");
    }

    @Override
    public final void sendFirstQuartile() {
        log("onFirstQuartile");
    }

    @Override
    public final void sendMidpoint() {
        log("onMidpoint");
    }

    @Override
    public final void sendThirdQuartile() {
        log("onThirdQuartile");
    }

    @Override
    public final void sendComplete() {
        log("onComplete");
    }

    @Override
    public final void endSession() {
        log("#####onFinish#####");
    }

    @Override
    public final void sendVolumeChange(final float level) {
        log("onVolumeChanged:" + level);
    }

    @Override
    public final void sendBufferStart() {
        log("onBufferStart");
    }

    @Override
    public final void sendBufferFinish() {
        log("onBufferFinish");
    }

    @Override
    public final void sendPlayerStateChange(final com.iab.omid.library.examplepartner1.adsession.media.PlayerState playerState) {
        log("onPlayerStateChanged{playerState=" + playerState + "}");
    }

    @Override
    public final void sendPause() {
        log("onPaused()");
    }

    @Override
    public final void sendResume() {
        log("onResumed");
    }

    /**
     * Called before each forwarded event method. A null argument clears any earlier error.
     */
    @Override
    public final void onError(Throwable t) {
        error = t;
    }

    /**
     * Called from a finally block after each forwarded call, so one event's error never shows up
     * in the log lines of the next event.
     */
    @Override
    public final void onDetach() {
        error = null;
    }
}
