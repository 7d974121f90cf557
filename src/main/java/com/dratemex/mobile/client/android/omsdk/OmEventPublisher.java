package com.dratemex.mobile.client.android.omsdk;

import android.view.View;

import com.iab.omid.library.examplepartner1.adsession.media.PlayerState;
import com.iab.omid.library.examplepartner1.adsession.media.Position;

/**
 * The OM session and video events of one live in-stream ad break. OmEventPublisher2 sends them to
 * the OM SDK, OmEventLogger logs them; OmEventMultiplexer forwards each call to both.
 */
public interface OmEventPublisher {

    void startSession();

    void sendLoaded(boolean skippable, Position position);

    void registerView(View view);

    void sendImpression();

    void startVideo(float durationSeconds, float startingVolume);

    void sendFirstQuartile();

    void sendMidpoint();

    void sendThirdQuartile();

    void sendComplete();

    void endSession();

    /** Set by OmEventMultiplexer before a forwarded call: the primary publisher's failure, or null. */
    void onError(Throwable error);

    /** Called by OmEventMultiplexer after each forwarded call. */
    void onDetach();

    void sendPlayerStateChange(PlayerState playerState);

    void sendVolumeChange(float volume);

    void sendBufferStart();

    void sendBufferFinish();

    void sendPause();

    void sendResume();
}
