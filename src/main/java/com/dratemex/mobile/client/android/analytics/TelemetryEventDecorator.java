/*
 * Adds shared session state to telemetry events before handing them to a broadcaster, and carries
 * that state across process boundaries as a Parcelable. onEvent runs the publish step directly
 * when on the main thread and otherwise posts it to a Handler. The publish step updates the
 * player, video and segment state from the event, attaches the sessions to the event, and
 * broadcasts it. Afterwards it swaps in fresh session objects for certain event types. Buffer and
 * bit-rate callbacks feed the segment container, whose segments are added to progress events.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;

public class TelemetryEventDecorator implements Parcelable {
    private static String TAG = TelemetryEventDecorator.class.getSimpleName();

    /**
     * Created by the no-argument Handler constructor, so it posts to the looper of whichever
     * thread builds this object, including the thread that runs the parcel constructor. Being
     * transient, it is never written to a parcel.
     */
    private final transient Handler handler = new Handler();
    private PlayerSession playerSession = new PlayerSession();
    private VideoSession videoSession = new VideoSession();
    private SegmentContainer segmentContainer = new SegmentContainer();

    /**
     * Not parceled, so an instance restored from a Parcel has no broadcaster until
     * setTelemetryEventBroadcaster is called, and publishEvent dereferences it.
     */
    private transient TelemetryEventBroadcaster telemetryEventBroadcaster;

    public TelemetryEventDecorator(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    public SegmentContainer getSegmentContainer() {
        return segmentContainer;
    }

    public void setTelemetryEventBroadcaster(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    public void onEvent(TelemetryEvent telemetryEvent) {
        // Null events, or events without a type, are discarded before any session state is
        // touched.
        if (telemetryEvent == null || telemetryEvent.type() == null) {
            return;
        }

        // Comparing loopers decides the path. Off the main thread the publish step is posted to
        // the handler, so the session updates and the broadcast happen later on the handler's
        // thread, in posting order.
        if (isOnMainThread()) {
            publishEventOnMainThread(telemetryEvent);
        } else {
            if (telemetryEvent instanceof NetworkRequestEvent) {
                handler.post(() -> publishEventOnMainThread(telemetryEvent));
            } else {
                handler.post(() -> publishEventOnMainThread(telemetryEvent));
            }
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The order matters: beforePublishEvent attaches the sessions to the event, publishEvent
     * broadcasts it, and only then may afterPublishEvent replace the sessions. This way the event
     * just sent still carries the sessions it was given.
     */
    private void publishEventOnMainThread(@NonNull TelemetryEvent telemetryEvent) {
        beforePublishEvent(telemetryEvent);
        publishEvent(telemetryEvent);
        afterPublishEvent(telemetryEvent);
    }

    private void publishEvent(TelemetryEvent telemetryEvent) {
        telemetryEventBroadcaster.onEvent(telemetryEvent);
    }

    /**
     * Each known type is cast to its concrete event class, so an event whose type string does not
     * match its class throws ClassCastException here. Types not listed in the switch leave the
     * sessions unchanged.
     */
    private void beforePublishEvent(TelemetryEvent telemetryEvent) {
        TelemetryEventType telemetryEventType = TelemetryEventType.fromString(telemetryEvent.type());
        if (telemetryEventType != null) {
            switch (telemetryEventType) {
                case PLAYER_REQUESTED:
                    PlayerRequestedEvent playerRequestedEvent = (PlayerRequestedEvent)telemetryEvent;
                    playerSession.setTimeRequested(playerRequestedEvent.getRequestedTimeMs());
                    break;
                case PLAYER_INITIALIZED:
                    PlayerInitializedEvent playerInitializedEvent = (PlayerInitializedEvent)telemetryEvent;
                    playerSession.setTimeInitialized(playerInitializedEvent.getInitializedTime());
                    break;
                case PLAYER_LOADED:
                    PlayerLoadedEvent playerLoadedEvent = (PlayerLoadedEvent)telemetryEvent;
                    playerSession.setTimeLoaded(playerLoadedEvent.getLoadedTimeMs());
                    break;
                case VIDEO_PREPARING:
                    VideoPreparingEvent videoPreparingEvent = (VideoPreparingEvent)telemetryEvent;
                    videoSession.setAutoplay(videoPreparingEvent.isAutoplay());
                    break;
                case VIDEO_PREPARED:
                    VideoPreparedEvent videoPreparedEvent = (VideoPreparedEvent)telemetryEvent;
                    playerSession.setTimePrepared(videoPreparedEvent.getPreparedTime());
                    break;
                case VIDEO_STARTED:
                    // Marks the video active before recording the start time; that setter also
                    // derives the session's total load time from the earlier play-request time.
                    videoSession.setActive(true);
                    VideoStartedEvent videoStartedEvent = (VideoStartedEvent)telemetryEvent;
                    videoSession.setTimeVideoStarted(videoStartedEvent.getStartedTimeMs());
                    break;
                case VIDEO_PROGRESS:
                    VideoProgressEvent progressEvent = (VideoProgressEvent) telemetryEvent;
                    videoSession.setCurrentPositionMs(progressEvent.getCurrentPositionMs());
                    // Every VIDEO_PROGRESS event receives all segments gathered so far through
                    // onBitRateSample and the buffer callbacks.
                    progressEvent.addSegmentInfos(segmentContainer.getAllSegments());
                    break;
                case VOLUME_CHANGE:
                    VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent)telemetryEvent;
                    videoSession.setVolume(volumeChangedEvent.getVolumeEnd());
                    break;
                case VIDEO_COMPLETED:
                    videoSession.setActive(false);
                    break;
                case PLAY_REQUESTED:
                    PlayRequestedEvent playRequestedEvent = (PlayRequestedEvent)telemetryEvent;
                    videoSession.setTimeVideoRequested(playRequestedEvent.getRequestedTimeMs());
                    break;
                case PLAYER_RELEASED:
                    PlayerReleasedEvent playerReleasedEvent = (PlayerReleasedEvent)telemetryEvent;
                    playerSession.setTimeReleased(playerReleasedEvent.getReleasedTimeMs());
                    break;
                case POPOUT_BEGIN:
                    videoSession.setPopout(true);
                    break;
                case NOT_IN_POPOUT:
                    videoSession.setPopout(false);
                    break;
            }
        }

        // Experience details are matched by class rather than by type string, so this also runs
        // for event types that fromString does not know.
        if (telemetryEvent instanceof ExperienceUpdateEvent) {
            ExperienceUpdateEvent event = (ExperienceUpdateEvent) telemetryEvent;
            videoSession.setExperienceName(event.getExperienceName());
            videoSession.setExperienceMode(event.getExperienceMode());
        }

        // Attached last, so the event carries the sessions after this event's own updates.
        telemetryEvent.setPlayerSession(playerSession);
        telemetryEvent.setVideoSession(videoSession);
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public VideoSession getVideoSession() {
        return videoSession;
    }

    private void afterPublishEvent(TelemetryEvent telemetryEvent) {
        TelemetryEventType telemetryEventType = TelemetryEventType.fromString(telemetryEvent.type());
        if(telemetryEventType == null) {
            Log.d(TAG, "non-core event type");
            return;
        }
        // Sessions are reset by the ordinal of the event type
        switch (telemetryEventType.ordinal()) {
            // These ordinals follow the declaration order of TelemetryEventType, so reordering or
            // inserting constants there changes which events trigger each reset. Replacing a field
            // leaves the old session objects already attached to earlier events as they were, and
            // a new VideoSession also gets a new session id.
            case 6:
                playerSession = new PlayerSession();
                break;
            case 13:
                segmentContainer = new SegmentContainer();
                break;
            case 17:
            case 18:
                videoSession = new VideoSession();
                break;
        }
    }

    public void onBufferStart() {
        segmentContainer.onBufferStart();
    }

    public void onBufferComplete() {
        segmentContainer.onBufferComplete();
    }

    /**
     * Forwards the size, duration and time span of one downloaded segment to the segment
     * container, whose segments later progress events receive.
     */
    public void onBitRateSample(long bytesLoaded, long durationMs, long startTimeMs, long endTimeMs) {
        segmentContainer.onSegmentDownloaded(bytesLoaded, durationMs, startTimeMs, endTimeMs);
    }

    @Nullable
    public String getPlayerId() {
        // playerSession can only be null if the parcel it was restored from held a null entry.
        if (playerSession == null) {
            return null;
        }

        return playerSession.getPlayerSessionId();
    }

    /**
     * Reads the three sessions in the same order that writeToParcel writes them. The handler field
     * initializer still runs, but the broadcaster stays null.
     */
    protected TelemetryEventDecorator(Parcel in) {
        this.playerSession = in.readParcelable(PlayerSession.class.getClassLoader());
        this.videoSession = in.readParcelable(VideoSession.class.getClassLoader());
        this.segmentContainer = in.readParcelable(SegmentContainer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(playerSession, flags);
        out.writeParcelable(videoSession, flags);
        out.writeParcelable(segmentContainer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory that rebuilds a decorator through the protected Parcel constructor.
     */
    public static final Creator<TelemetryEventDecorator> CREATOR = new Creator<TelemetryEventDecorator>() {
        @Override
        public final TelemetryEventDecorator createFromParcel(Parcel in) {
            return new TelemetryEventDecorator(in);
        }

        @Override
        public final TelemetryEventDecorator[] newArray(int size) {
            return new TelemetryEventDecorator[size];
        }
    };
}
