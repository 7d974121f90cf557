/*
 * A view model that exposes the repository's referral code and asks the repository to refresh it
 * on a coroutine in the ScopedViewModel scope.
 */
package com.quatador.flamingo.invitefriends

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.analytics.InviteFriendsAnalytics
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

open class InviteFriendsViewModel(
    private val inviteFriendsRepository: InviteFriendsRepository,
    val analytics: InviteFriendsAnalytics,
    mainDispatcher: CoroutineDispatcher
) : ScopedViewModel(mainDispatcher) {

    /**
     * This is the same LiveData instance the repository holds, so its updates reach observers here
     * with no copying.
     */
    val referralCode: LiveData<String> = inviteFriendsRepository.referralCode
    val resultSignal: LiveData<Unit> = SingleLiveEvent<Unit>()

    /**
     * The returned Job only marks when the fetch finishes; the code itself reaches the UI through
     * referralCode.
     */
    fun fetchReferralCode() = scope.launch {
        inviteFriendsRepository.fetchReferralCode()
    }
}
