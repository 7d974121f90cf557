package com.dratemex.mobile.client.android.player;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

import java.util.List;

/**
 * Requests ping information for the current media item when playback begins, after a seek
 * completes and when the next ping time is reached, and adds the returned breaks to the item.
 */
public class PingScheduler {
    /**
     * The tag is used only for the null-response message in onPing.
     */
    private static final String logTag = "j";
    PlayTimeListener playTimeListener;
    PlaybackStartListener playbackStartListener;
    VdmsPlayer player;
    SeekListener seekListener;
    /**
     * Stays -1 until the first ping response arrives, so play-time pings start only after the
     * playback-start ping has answered.
     */
    private long nextPingSeconds = -1;// used to check time balance for pings
    // listener for getting ping responses:
    private PingResponseListener pingListener = new PingResponseListener() {
        // A non-null response always replaces nextPingSeconds, even when it carries no breaks.
        public final void onPing(PingInfo pingInfo) {
            if (pingInfo != null) {
                nextPingSeconds = pingInfo.getNextTime();
                if (pingInfo.getBreakItems() != null && !pingInfo.getBreakItems().isEmpty()) {
                    List samplePingInfoList = pingInfo.getBreakItems();
                    // Assumes the player is a NotificationHost; the cast throws otherwise.
                    NotificationHost sp = (NotificationHost)player;
                    sp.getCurrentMediaItem().addBreaks(samplePingInfoList);
                }
            } else {
                    Log.v(logTag, "pingInfo null");
            }
        }
    };
    private long playTimeSeconds;// used to check against seek position for pings
    // used with pings on seek completion
    private long seekPositionSeconds;

    /**
     * Registers all three listeners on the player, so pings start without any further setup call.
     */
    public PingScheduler(final VdmsPlayer player) {
        this.player = player;
        playTimeListener = new PlayTimeListener();
        this.player.addStallListener(playTimeListener);
        playbackStartListener = new PlaybackStartListener();
        this.player.addPlaybackListener(playbackStartListener);
        seekListener = new SeekListener();
        this.player.addBufferListener(seekListener);
    }

    // listener for getting the stream start ping
    final class PlaybackStartListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackListener.PlaybackListenerBroadcaster {
        private PlaybackStartListener() {
        }

        @Override
        public final void onPlaybackBegun() {
            NotificationHost sp = (NotificationHost)player;
            if(sp.mediaItems != null && !sp.mediaItems.isEmpty() && sp.getCurrentMediaItem() != null) {
                            // The first ping of a stream asks with zero for both time arguments.
                            sp.getCurrentMediaItem().getMediaItemDelegate().getPingInformation(0, 0, sp.getCurrentMediaItem(), pingListener);
            }
        }
    }

    // listener for getting subsequent pings as needed
    final class PlayTimeListener extends com.dratemex.mobile.client.android.player.listeners.StallListener.StallListenerBroadcaster {
        private PlayTimeListener() {
        }

        /**
         * @param elapsedPlayTimeMillis time of playback in milliseconds (offset plus time played)
         * @param elapsedBufferedMillis elapsed buffer amount in milliseconds (offset plus buffer)
         */
        public final void onPlayTimeChanged(final long elapsedPlayTimeMillis,
                final long elapsedBufferedMillis) {
            // main purpose here is to avoid executing code when nextPingSeconds is -1
            if (nextPingSeconds != -1) {
                playTimeSeconds = elapsedPlayTimeMillis / 1000;
                // Fires on every play-time change until a response moves nextPingSeconds past the
                // current second; 95500 ms gives 95, which triggers when nextPingSeconds is 95 or
                // less.
                if (playTimeSeconds >= nextPingSeconds) {// triggers get next ping information
                    NotificationHost sp = (NotificationHost)player;
                    if(sp.mediaItems != null && !sp.mediaItems.isEmpty() && sp.getCurrentMediaItem() != null) {
                        sp.getCurrentMediaItem().getMediaItemDelegate().getPingInformation(player
                                .getPositionInWindow() / 1000, 0, sp.getCurrentMediaItem(), pingListener);
                    }
                }
            }
        }
    }

    // listener to catch seek completion so that ping information is obtained
    // for potentially skipped time between breaks
    final class SeekListener extends com.dratemex.mobile.client.android.player.listeners.BufferListener.BufferListenerBroadcaster {
        private SeekListener() {
        }

        @Override
        public final void onSeekStart(final long posMillis, final long startPosMillis) {
            // Taken before the seek runs, so it holds the position the seek started from; 42800 ms
            // is stored as 42.
            seekPositionSeconds = player.getPositionInWindow() / 1000;// seek
        }

        @Override
        public final void onSeekComplete(final long positionMillis) {
            NotificationHost sp = (NotificationHost)player;
            if(sp.mediaItems != null && !sp.mediaItems.isEmpty() && sp.getCurrentMediaItem() != null) {
                // Sends the new position with the pre-seek second, so breaks between the two
                // positions can be returned.
                sp.getCurrentMediaItem().getMediaItemDelegate().getPingInformation(player.getPositionInWindow()
                                / 1000, seekPositionSeconds, sp.getCurrentMediaItem(), pingListener);
            }
        }
    }
}
