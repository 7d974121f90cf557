package com.quatador.flamingo.common.analytics

/**
 * Invite-friends events: the invite screen, the referral bonus dialog, the invitee code overlay on
 * the profile and the dialog shown after a code was applied.
 */
interface InviteFriendsAnalytics {
    fun trackScreenView()
    fun trackInviteTap()
    fun trackBonusScreenView()
    fun trackBonusDismiss()
    fun trackInviteMore()
    fun trackCodeDialogView()
    fun trackCodeDialogDismiss()
    fun trackDontHaveCode()
    fun trackCodeTypeStart()
    fun trackCodeApply()
    fun trackCodeApplyFail()
    fun trackCodeApplySuccess()
    fun trackCodeSuccessInviteFriends()
    fun trackCodeSuccessDismiss()
}
