/*
 * Turns a sponsored-moments ad event into one analytics call. Each AdEvent constant carries the
 * event name sent to the tracker. buildParams wraps optional extras in an ApiEvent, and logEvent
 * marks that event successful before passing the name, the STANDARD event type, the caller's
 * trigger and the event to SnoopyTracker.trackEventWithPriority. No state is kept between calls,
 * so events can be logged in any order.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics;

import com.quatador.mobile.snoopy.event.ApiEvent;
import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.analytics.SnoopyTracker;

import java.util.Map;

public final class AdEventLogger {

    public enum AdEvent {
        SPONSORED_MOMENTS_AD_REQUESTED("sponsored_moments_ad_requested"),
        SPONSORED_MOMENTS_AD_FETCH_FAILED("sponsored_moments_ad_fetch_failed"),
        SPONSORED_MOMENTS_AD_LIST_REQUESTED("sponsored_moments_ad_list_requested"),
        SPONSORED_MOMENTS_AD_LIST_FETCH_FAILED("sponsored_moments_ad_list_fetch_failed"),
        SPONSORED_MOMENTS_AD_MUTE_BUTTON_TAPPED("sponsored_moments_ad_mute_button_tapped"),
        SPONSORED_MOMENTS_AD_VIEW("sponsored_moments_ad_view"),
        SPONSORED_MOMENTS_AD_TAPPED("sponsored_moments_ad_tapped"),
        SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED("sponsored_moments_ad_info_icon_tapped"),
        SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED("sponsored_moments_ad_view_creation_failed"),
        /**
         * Sent names can differ from constant names; this one is sent as sm_ad_panorama_scroll, so
         * reports show the constructor string, not the enum name.
         */
        SPONSORED_MOMENTS_AD_PANORAMA_SCROLL("sm_ad_panorama_scroll"),
        SM_DYNAMIC_CAROUSEL_CARD_IMPRESSION("sm_dynamic_carousel_card_impression"),
        SM_DYNAMIC_CAROUSEL_CARD_TAP("sm_dynamic_carousel_card_tap"),
        SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING("sm_carousel_ad_portrait_background_missing"),
        SM_AD_DWELL_TIME("sm_ad_dwell_time"),
        SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME("sm_ad_playable_full_screen_dwell_time"),
        SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK("sm_ad_playable_click"),
        SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED("sponsored_moments_ad_unit_queue_parsing_failed"),
        /**
         * Sent as sponsored_moments_empty_ad_in_map, which is not derived from the constant name.
         */
        SPONSORED_MOMENTS_EMPTY_AD_RESPONSE("sponsored_moments_empty_ad_in_map"),
        SPONSORED_MOMENTS_AD_PARSE_FAILURE("sponsored_moments_ad_parse_failure");

        private final String mName;
        AdEvent(String name) {
            mName = name;
        }

        public final String getEventName() {
            return mName;
        }
    }

    /**
     * A null map leaves the event without extras instead of failing; a non-null map is passed to
     * setExtras as given.
     */
    private static ApiEvent buildParams(Map<String, Object> extra) {
        ApiEvent event = ApiEvent.create();
        if (extra != null) {
            event.setExtras(extra);
        }

        return event;
    }

    /**
     * Success is always set to true, even for the failure constants, so the event name is what
     * marks a failure.
     */
    public static void logEvent(AdEvent event, AnalyticsConstants.EventTrigger trigger, Map<String, Object> extra) {
        ApiEvent e = buildParams(extra).setSuccess(true);
        SnoopyTracker.trackEventWithPriority(
                event.getEventName(),
                AnalyticsConstants.EventType.STANDARD,
                trigger,
                e);
    }
}
