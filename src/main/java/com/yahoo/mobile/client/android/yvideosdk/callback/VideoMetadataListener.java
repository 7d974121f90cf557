/*
 * Defines a metadata callback that joins the caption, ad-event and multi-audio callbacks with an
 * extra ad-info event, plus a Base class that fans each event out to registered listeners. Base
 * takes its listener list from ListenerRegistry, so an owner can register many
 * VideoMetadataListener instances on one Base and call Base as if it were a single listener. Each
 * call is forwarded, in iteration order, to every listener in mListeners.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.CaptionListener;
import com.dratemex.mobile.client.android.player.listeners.ListenerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.YMultiAudioAvailableListener;

import java.util.List;

public interface VideoMetadataListener extends CaptionListener, YAdEventListener, YMultiAudioAvailableListener {

    /**
     * Reports an ad break's type with its click URLs; Base passes the three strings through
     * unchanged.
     */
    void onAdInfo(String adBreakType, String adClickUrl, String clickThroughUrl);

    class Base
            extends ListenerRegistry<VideoMetadataListener>
            implements VideoMetadataListener {

        @Override
        public void onAdInfo(String adBreakType, String adClickUrl, String clickThroughUrl) {
            for (VideoMetadataListener l : mListeners) {
                l.onAdInfo(adBreakType, adClickUrl, clickThroughUrl);
            }
        }

        @Override
        public void onAdBreaksAvailable(YAdBreaksManager adBreaks) {
            for (VideoMetadataListener l : mListeners) {
                l.onAdBreaksAvailable(adBreaks);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean closedCaptionsAvailable) {
            for (VideoMetadataListener l : mListeners) {
                l.onClosedCaptionsAvailable(closedCaptionsAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean isAuto, boolean enabled) {
            for (VideoMetadataListener l : mListeners) {
                l.onClosedCaptionsEnabled(isAuto, enabled);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            for (VideoMetadataListener l : mListeners) {
                l.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> tracks) {
            for (VideoMetadataListener l : mListeners) {
                l.onCaptionTracksDetection(tracks);
            }
        }

        @Override
        public void onMultiAudioEnabled(boolean enabled) {
            // The loop variable is typed as YMultiAudioAvailableListener, which every
            // VideoMetadataListener also is, so the same registered listeners receive this event.
            for (YMultiAudioAvailableListener l : mListeners) {
                l.onMultiAudioEnabled(enabled);
            }
        }

    }

}
