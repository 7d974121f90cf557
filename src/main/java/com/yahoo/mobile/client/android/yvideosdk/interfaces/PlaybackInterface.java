package com.yahoo.mobile.client.android.yvideosdk.interfaces;

/**
 * What an overlay may ask of the video it covers.
 */
public interface PlaybackInterface {

    /**
     * Starts or resumes playback; false when there is nothing to play yet.
     */
    boolean play();

    /**
     * Pauses playback; false when nothing was playing.
     */
    boolean pause();

    /**
     * Loads the video again after an error.
     */
    void retry();

    /**
     * The status code of the error that stopped playback, or null.
     */
    String getFatalErrorStatusCode();

    /**
     * Whether the viewer's location is known, which a geo-restricted video needs.
     */
    boolean hasLocation();
}
