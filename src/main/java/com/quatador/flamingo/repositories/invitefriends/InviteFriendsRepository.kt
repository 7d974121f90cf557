/*
 * Declares the invite-friends contract: referral code and new-user status are LiveData filled by
 * suspend fetches, the referral bonus arrives as LiveData events, and badge visibility is read and
 * cleared synchronously.
 */
package com.quatador.flamingo.repositories.invitefriends

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.repositories.points.remote.Earn

interface InviteFriendsRepository {
    val referralCode: LiveData<String>
    suspend fun fetchReferralCode()
    suspend fun fetchRefereeEarnedPoints(referralCode: String): Resource<Earn>

    val isNewUser: LiveData<Boolean>
    suspend fun checkNewUser()

    val referralBonusLiveData: LiveData<Event<Int>>

    fun hideNewUserBadge()
    fun shouldShowNewUserBadge() : Boolean
}
