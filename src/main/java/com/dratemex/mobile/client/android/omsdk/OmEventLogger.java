package com.dratemex.mobile.client.android.omsdk;

import android.util.Log;
import android.view.View;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

/**
 * Publisher that only logs each call, tagged with the custom reference data and any error set by
 * the multiplexer.
 */
public final class OmEventLogger implements OmEventPublisher {

    private Throwable error;
    private final OMCustomReferenceData customReferenceData;
    private LiveInStreamBreakItem breakItem;

    OmEventLogger(final LiveInStreamBreakItem breakItem, final OMCustomReferenceData customReferenceData) {
        this.customReferenceData = customReferenceData;
        this.breakItem = breakItem;
    }

    /**
     * Appends the current error, so a call forwarded after a primary failure shows that failure.
     */
    private void log(final String message) {
        Log.d("OMEventPublisherToLog", " customReferenceData=" + customReferenceData + ", " + message +
            ((error == null) ? " no exception" : " " + error.toString()));
    }

    @Override
    public final void createSession() {
        log("--------createSession-------");
    }

    @Override
    public final void onNonSkippableAdLoaded(final boolean includeVastContent, final com.c.a.a.a.b.a.b_2 position) {
        // The first flag is logged under the name autoplay.
        log("onNonSkippableAdLoaded{autoplay=" + includeVastContent + " position=" + position + "}");
    }

    @Override
    public final void registerAdView(final View videoOverlayContainer) {
        log("registerAdView{" + videoOverlayContainer + "}");
    }

    @Override
    public final void impressionOccurred() {
        log("impressionOccurred");
    }

    @Override
    public final void onStart(final float duration, final float playerAudioLevel) {
        log("onStart{duration=" + duration + " playerAudioLevel=" + playerAudioLevel + "}");
    }

    @Override
    public final void onFirstQuartile() {
        log("onFirstQuartile");
    }

    @Override
    public final void onMidpoint() {
        log("onMidpoint");
    }

    @Override
    public final void onThirdQuartile() {
        log("onThirdQuartile");
    }

    @Override
    public final void onComplete() {
        log("onComplete");
    }

    @Override
    public final void onFinish() {
        log("#####onFinish#####");
    }

    @Override
    public final void onVolumeChanged(final float level) {
        log("onVolumeChanged:" + level);
    }

    @Override
    public final void onBufferStart() {
        log("onBufferStart");
    }

    @Override
    public final void onBufferFinish() {
        log("onBufferFinish");
    }

    @Override
    public final void onPlayerStateChanged(final com.c.a.a.a.b.a.a_2 playerState) {
        log("onPlayerStateChanged{playerState=" + playerState + "}");
    }

    @Override
    public final void onPaused() {
        log("onPaused()");
    }

    @Override
    public final void onResumed() {
        log("onResumed");
    }

    @Override
    public final void setError(Throwable t) {
        // Set before and cleared after each forwarded call by OmEventMultiplexer; null means no
        // earlier handler failed on this call.
        error = t;
    }

    @Override
    public final void clearError() {
        error = null;
    }
}
