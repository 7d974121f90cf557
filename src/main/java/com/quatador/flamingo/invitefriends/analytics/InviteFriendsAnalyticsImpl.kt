/*
 * Each invite-friends screen appearance or user action becomes one AnalyticsTracker.trackEvent
 * call. Every call carries a fixed event name, the interaction flag set to true, an event type and
 * trigger pair, and the same two-entry property map. The class keeps no state beyond the injected
 * tracker, so its methods may be called in any order and any number of times. The dialogs in the
 * ui package inject this through the InviteFriendsAnalytics interface and choose which method fits
 * each button or lifecycle callback.
 */
package com.quatador.flamingo.invitefriends.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.InviteFriendsAnalytics
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Each method builds a new property map on every call; changing the section values means editing
 * every method.
 */
internal class InviteFriendsAnalyticsImpl(
    private val analyticsApi: AnalyticsTracker
) : InviteFriendsAnalytics {

    override fun trackScreenView() {
        // Arguments are the event name, the user-interaction flag passed true for every event, then
        // the event type and trigger. Screen views pair SCREEN_VIEW with SCREEN_VIEW, while taps
        // pair STANDARD with TAP.
        analyticsApi.trackEvent(
            "invite_friends_screen",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This fires on the invite action's tap.
     */
    override fun trackInviteTap() {
        analyticsApi.trackEvent(
            "invite_friends_tap_invite",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * InviteFriendsDialog calls this from onResume, so it fires again each time that dialog
     * resumes, not only the first time it shows.
     */
    override fun trackBonusScreenView() {
        analyticsApi.trackEvent(
            "invite_friends_bonus",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This is sent by InviteFriendsDialog's negative button just before the dialog is dismissed.
     */
    override fun trackBonusDismiss() {
        analyticsApi.trackEvent(
            "invite_friends_bonus_dismiss",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This is sent by InviteFriendsDialog's positive button after it asks for navigation to the
     * invite_friends screen.
     */
    override fun trackInviteMore() {
        analyticsApi.trackEvent(
            "invite_friends_invite_more",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This view uses STANDARD with UNCATEGORIZED rather than the SCREEN_VIEW pair, so reports
     * count it as a standard event, unlike trackBonusScreenView.
     */
    override fun trackCodeDialogView() {
        analyticsApi.trackEvent(
            "invite_friends_code_dialog",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    override fun trackCodeDialogDismiss() {
        analyticsApi.trackEvent(
            "invite_friends_code_dialog_dismiss",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This counts the tap on the option for users without a code.
     */
    override fun trackDontHaveCode() {
        analyticsApi.trackEvent(
            "invite_friends_dont_have_code",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This marks the tap that starts code entry.
     */
    override fun trackCodeTypeStart() {
        analyticsApi.trackEvent(
            "invite_friends_code_type_start",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * Applying a code is logged as a TAP, separate from its fail or success outcome.
     */
    override fun trackCodeApply() {
        analyticsApi.trackEvent(
            "invite_friends_code_apply",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * The fail and success outcomes carry the UNCATEGORIZED trigger, which tells them apart from
     * the TAP-triggered trackCodeApply event.
     */
    override fun trackCodeApplyFail() {
        analyticsApi.trackEvent(
            "invite_friends_code_apply_fail",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    override fun trackCodeApplySuccess() {
        analyticsApi.trackEvent(
            "invite_friends_code_apply_success",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This is sent by InviteFriendsBottomSheet's positive button after it asks for navigation to
     * the invite_friends screen.
     */
    override fun trackCodeSuccessInviteFriends() {
        analyticsApi.trackEvent(
            "invite_friends_code_success_inviteyourfriends",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    /**
     * This is sent by InviteFriendsBottomSheet's negative button before it dismisses.
     */
    override fun trackCodeSuccessDismiss() {
        analyticsApi.trackEvent(
            "invite_friends_code_success_dismiss",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    companion object
}
