/*
 * Combines earn state, balance, referral bonus, daily limit, submit requests, completion and
 * dismissal into one LiveData of DialogArgs that names the next dialog to show. Each source
 * callback decides from its own value plus the current values of the other sources. This is why
 * the welcome dialog appears from whichever of earn state and balance arrives second. The handled
 * flag on dismissEvent is shared state: whichever source emits the app review prompt first sets
 * it, so the prompt appears once per dismissal event.
 */
package com.quatador.flamingo.common.dialog.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.dialog2.DialogArgs
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository

class PointsViewModel(
    private val accountRepository: AccountRepository,
    pointsRepository: PointsRepository,
    inviteFriendsRepository: InviteFriendsRepository
) : ViewModel() {

    private val profileStatus: LiveData<EarnState> = pointsRepository.earnState

    private val balance: LiveData<Balance> = pointsRepository.balance

    private val referralBonus = inviteFriendsRepository.referralBonusLiveData

    private val dailyLimit = pointsRepository.dailyLimit

    private val submitRequested = SingleLiveEvent<Boolean?>()

    val completion = SingleLiveEvent<Unit?>()

    val dismissEvent = MutableLiveData<Event<Unit>>()

    val state: LiveData<DialogArgs> = MediatorLiveData<DialogArgs>().apply {
        addSource(profileStatus) {
            when(it) {
                is EarnState.CreatedState -> {
                    // Example: a CreatedState with earnedPoints = 50 that arrives before any
                    // balance emits nothing here; the balance source below then emits
                    // WelcomeDialogArgs(50, endTime).
                    if(balance.value != null && it.earnedPoints > 0) {
                        value = DialogArgs.WelcomeDialogArgs(
                            WelcomeData(
                                it.earnedPoints,
                                balance.value!!.endTime
                            )
                        )
                    }
                    // An unhandled dismissal that was waiting for a known profile state is
                    // answered here. Marking it handled means later profile or dismissEvent
                    // emissions carrying the same event do not repeat the prompt.
                    if (dismissEvent.value?.handled == false) {
                        value = DialogArgs.AppReviewPromptDialogArgs
                        dismissEvent.value?.handled = true
                    }
                }
                is EarnState.NoneState -> {
                    if(accountRepository.isSignUpRequested()) {
                        // The flag is reset before emitting, so the existing-user dialog shows
                        // once per sign-up request.
                        accountRepository.setSignUpRequested(false)
                        value = DialogArgs.ExistingUserDialogArgs
                    }
                    if (dismissEvent.value?.handled == false) {
                        value = DialogArgs.AppReviewPromptDialogArgs
                        dismissEvent.value?.handled = true
                    }
                }
                is EarnState.PendingState -> {
                    // A pending profile maps to the profile error dialog; an expired one leaves
                    // the current value unchanged.
                    value = DialogArgs.ProfileErrorDialogArgs
                }
                is EarnState.ExpiredState -> {}
            }
        }
        addSource(balance) {
            val profileState = profileStatus.value
            if(it != null && profileState is EarnState.CreatedState && profileState.earnedPoints > 0) {
                value = DialogArgs.WelcomeDialogArgs(
                    WelcomeData(
                        profileState.earnedPoints,
                        it.endTime
                    )
                )
            }
        }
        // submit uses postValue, so the terms dialog is emitted on a later main-thread pass, not
        // inside the submit call.
        addSource(submitRequested) {
            if (it == true) {
                value = DialogArgs.ProgramTermsDialogArgs
            }
        }
        addSource(completion) {
            if (it != null) {
                value = DialogArgs.OnboardingCongratsDialogArgs
            }
        }
        addSource(referralBonus) {
            val bonus = it.getContentIfNotHandled()
            // A bonus of zero or less, or any profile state other than NoneState, emits nothing.
            if(bonus != null && bonus > 0 && profileStatus.value is EarnState.NoneState) {
                value = DialogArgs.ReferralBonusDialogArgs(bonus)
            }
        }
        addSource(dailyLimit) {
            val limit = it.getContentIfNotHandled()
            if(limit != null) {
                value = DialogArgs.DailyPointsLimitDialogArgs(limit)
            }
        }
        // A dismissal that arrives before the profile state is Created or None stays unhandled,
        // and the profileStatus source emits the prompt once that state appears.
        addSource(dismissEvent) {
            if(!it.handled &&
                (
                        profileStatus.value is EarnState.CreatedState ||
                                profileStatus.value is EarnState.NoneState
                        )
            ) {
                value = DialogArgs.AppReviewPromptDialogArgs
                it.handled = true
            }
        }
    }

    fun submit() {
        submitRequested.postValue(true)
    }
}
