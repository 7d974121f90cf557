/*
 * Receives telemetry events through one overload per concrete event type, forming the collector
 * half of a double dispatch. Each event's processTelemetryEvent(collector) calls
 * collector.processTelemetryEvent(this), and the compiler picks the overload from the event's own
 * static type. Every overload is a default method with an empty body, so an implementation
 * overrides only the events it cares about and ignores the rest. There is no overload for
 * TelemetryEvent itself, so code holding only a base reference must call
 * event.processTelemetryEvent(collector) rather than passing the event here.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;

public interface AnalyticsCollector {
    /**
     * A new event class needs its own overload here. Without one, its this-call either fails to
     * compile or resolves to the overload of an event superclass that has one.
     */
    default void processTelemetryEvent(PlayerRequestedEvent event) {
    }

    default void processTelemetryEvent(PlayerInitializedEvent event) {
    }

    default void processTelemetryEvent(PlayerReleasedEvent event) {
    }

    default void processTelemetryEvent(PlayerSizeAvailableEvent event) {
    }

    default void processTelemetryEvent(PlayerLoadedEvent event) {
    }

    default void processTelemetryEvent(VideoPreparingEvent event) {
    }

    default void processTelemetryEvent(VideoPreparedEvent event) {}

    default void processTelemetryEvent(VideoErrorEvent event) {
    }

    default void processTelemetryEvent(VideoStartedEvent event) {
    }

    default void processTelemetryEvent(VideoProgressEvent event) {
    }

    default void processTelemetryEvent(VideoCompletedEvent event) {
    }

    default void processTelemetryEvent(VideoStalledEvent event) {
    }

    default void processTelemetryEvent(BufferStartEvent event) {
    }

    default void processTelemetryEvent(BufferFinishEvent event) {
    }

    default void processTelemetryEvent(VideoAbrEvent event) {
    }

    default void processTelemetryEvent(NetworkRequestEvent event) {
    }

    default void processTelemetryEvent(VideoApiEvent event) {
    }

    default void processTelemetryEvent(ExtraCommonParamsEvent event) {
    }

    default void processTelemetryEvent(PlayingEvent event) {
    }

    default void processTelemetryEvent(PlayRequestedEvent event) {
    }

    default void processTelemetryEvent(PauseRequestedEvent event) {
    }

    default void processTelemetryEvent(VideoIncompleteEvent event) {
    }

    default void processTelemetryEvent(ContentChangedEvent event) {
    }

    default void processTelemetryEvent(VideoBitrateChangedEvent event) {
    }

    default void processTelemetryEvent(SurfaceChangedEvent event) {
    }

    default void processTelemetryEvent(ContainerLayoutChangedEvent event) {
    }

    default void processTelemetryEvent(ContainerViewChangedEvent event) {
    }

    default void processTelemetryEvent(NotInPopoutEvent event) {
    }

    default void processTelemetryEvent(PopoutBeginEvent event) {
    }

    default void processTelemetryEvent(SeekCompletedEvent event) {
    }

    default void processTelemetryEvent(SeekRequestedEvent event) {
    }

    default void processTelemetryEvent(MetadataOutputEvent event) {
    }

    /**
     * Created, started and ended are separate overloads, so a collector can act on each break item
     * transition on its own.
     */
    default void processTelemetryEvent(LiveInStreamBreakItemCreatedEvent event) {
    }

    default void processTelemetryEvent(LiveInStreamBreakItemStartedEvent event) {
    }

    default void processTelemetryEvent(LiveInStreamBreakItemEndedEvent event) {
    }

    /**
     * From here to CaptionsStyleChangedEvent the parameter types come from the playerui package.
     * The exception is VolumeChangedEvent, which resolves to this package and is a different type
     * from the imported VolumeChangeEvent. Overriding the wrong one of these two similarly named
     * overloads leaves the intended handler uncalled.
     */
    default void processTelemetryEvent(ChromeToggleEvent event) {
    }
    default void processTelemetryEvent(CaptionsToggleEvent event) {
    }
    default void processTelemetryEvent(ExperienceUpdateEvent event) {
    }
    default void processTelemetryEvent(VolumeTapEvent event) {
    }
    default void processTelemetryEvent(PlaybackScrubEvent event) {
    }
    default void processTelemetryEvent(VolumeChangeEvent event) {
    }
    default void processTelemetryEvent(PlayPauseTapEvent event) {
    }
    default void processTelemetryEvent(PlaybackSkipEvent event) {
    }
    default void processTelemetryEvent(CaptionsSettingsDeepLinkTapEvent event) {
    }
    default void processTelemetryEvent(VolumeChangedEvent event) {
    }
    default void processTelemetryEvent(AudioStreamLanguageChangeEvent event) {
    }
    default void processTelemetryEvent(CaptionsLanguageChangedEvent event) {
    }
    default void processTelemetryEvent(CaptionsStyleChangedEvent event) {
    }
    /**
     * OMDisabledEvent, like VolumeChangedEvent, comes from this package rather than playerui.
     */
    default void processTelemetryEvent(OMDisabledEvent event) {
    }

}
