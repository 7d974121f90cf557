/*
 * Describes each dialog the app can show as a layout resource plus an optional argument bundle, so
 * a caller passes one sealed value instead of a layout id and loose extras. Variants that need
 * data build their Bundle in the constructor, while the rest are singleton objects with a null
 * bundle, and any exhaustive when on this type must cover every subclass.
 */
package com.quatador.flamingo.dialog2

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.quatador.flamingo.common.dialog.R
import com.quatador.flamingo.common.dialog.common.WelcomeData
import com.quatador.flamingo.repositories.points.DailyLimit

sealed class DialogArgs(
    @LayoutRes val dialogId: Int,
    val args: Bundle? = null
) {
    class WelcomeDialogArgs(welcomeData: WelcomeData): DialogArgs(
        R.layout.welcome_dialog, Bundle().apply {
            putString("ARG_POINTS_EXPIRY", welcomeData.expiryTime)
        }
    )
    object ExistingUserDialogArgs: DialogArgs(R.layout.existing_user_dialog)
    object OnboardingCongratsDialogArgs: DialogArgs(R.layout.onboarding_congrats_dialog)
    object ProgramTermsDialogArgs: DialogArgs(R.layout.program_terms_dialog)
    object ProfileErrorDialogArgs: DialogArgs(R.layout.profile_error_dialog)
    class ReferralBonusDialogArgs(private val points: Int): DialogArgs(R.layout.referral_bonus_received_dialog, Bundle().apply {
        putInt("ARG_POINTS", points)
    })
    class DailyPointsLimitDialogArgs(dailyLimit: DailyLimit): DialogArgs(R.layout.daily_points_reached_dialog, Bundle().apply {
        // DailyLimit must be Parcelable for putParcelable to accept it, and its key carries a
        // class-style prefix, unlike the other keys here.
        putParcelable("PointsLimitReachedDialogFragment.dailyLimit", dailyLimit)
    })
    object AppReviewPromptDialogArgs: DialogArgs(R.layout.app_review_prompt_dialog)
}
