/*
 * Implements the invite-friends repository over an HTTP API, turning each response into a Resource
 * and publishing results through LiveData. fetchReferralCode and checkNewUser run their calls on
 * networkDispatcher and post the outcome, falling back to an empty code or false on failure, while
 * fetchRefereeEarnedPoints returns its Resource directly. The referral bonus is never fetched on
 * request: a MediatorLiveData watches the points repository's earn state and, together with the
 * remote-config callback, launches a background refetch when that state resets. refetchJob is
 * shared between the repository and that observer to allow one bonus fetch at a time.
 */
package com.quatador.flamingo.repositories.invitefriends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.UrlEncoder
import com.quatador.flamingo.repositories.invitefriends.remote.InviteFriendsApi
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.remote.Earn
import com.yahoo.android.yconfig.ConfigException
import com.yahoo.android.yconfig.ConfigListener
import com.yahoo.android.yconfig.YConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * pointsRepository, flamingoYConfigParameters and configManager are only used in init to wire the
 * bonus refetch, so they are not kept as properties.
 */
class InviteFriendsRepositoryImpl(private val inviteFriendsApi: InviteFriendsApi, private val networkAvailability: LiveData<Boolean>, private val networkDispatcher: CoroutineDispatcher, pointsRepository: PointsRepository, private val sharedStore: Playback, flamingoYConfigParameters: AppSettings, configManager: YConfig) : InviteFriendsRepository {
    companion object {
        /**
         * For code "ABC" the JSON text {"referralCode":"ABC"} is passed through UrlEncoder.encode
         * and sent under the single key "variables".
         */
        private fun buildReferralCodeVariables(referralCode: String): Map<String, String> {
            val json = JsonObject().apply {
                addProperty("referralCode", referralCode)
            }.toString()
            return mapOf("variables" to UrlEncoder.encode(json))
        }
    }

    /**
     * Holds the last bonus fetch launched by BonusRefetchObserver; while it is active, further
     * refetch requests are dropped rather than queued.
     */
    private var refetchJob: Job? = null
    /**
     * Posted as the referral code on failure, so observers get a fresh value instead of keeping an
     * earlier code.
     */
    private val emptyString = ""

    private val referralCodeData = MutableLiveData<String>()
    override val referralCode: LiveData<String>
        get() = referralCodeData

    private val newUserData = MutableLiveData<Boolean>()
    override val isNewUser: LiveData<Boolean>
        get() = newUserData

    /**
     * A MediatorLiveData only observes its sources while it has active observers, so earn-state
     * changes reach the refetch observer only while something observes referralBonusLiveData.
     */
    private val referralBonusData: LiveData<Event<Int>>
    override val referralBonusLiveData: LiveData<Event<Int>>
        get() = referralBonusData

    init {
        val liveData = MediatorLiveData<Event<Int>>()
        val earnState = pointsRepository.earnState
        val refetchBonusObserver = BonusRefetchObserver(liveData, this, pointsRepository, flamingoYConfigParameters)
        liveData.addSource(earnState, refetchBonusObserver)
        referralBonusData = liveData
        // The check reads the remote configuration: an earn state that came before it had loaded
        // is checked again once a fetch has loaded it.
        configManager.setCallback(object : ConfigListener {
            // Replays the current earn state through the same observer, so the feature flag,
            // network and in-flight checks all apply again.
            override fun onSucceeded() = refetchBonusObserver.onChanged(earnState.value)
            override fun onFinished() {}
            override fun onError(exception: ConfigException) {}
        })
    }

    // Refetches the referral bonus when the earn state resets, unless offline or a fetch is already running.
    private class BonusRefetchObserver(private val data: MediatorLiveData<Event<Int>>,
                                       private val repository: InviteFriendsRepositoryImpl,
                                       private val pointsRepository: PointsRepository,
                                       private val appSettings: AppSettings
                                       ): Observer<Any?> {
        override fun onChanged(earnStateAny: Any?) {
            // The points repository posts null once its data is cleared (signed out): no status
            // is known then, so nothing is refetched.
            val earnState = earnStateAny as? EarnState
            // Only a NoneState with the feature enabled leads to a fetch; any other state, or the
            // feature disabled, leaves the bonus untouched.
            if (appSettings.isInviteFriendsEnabled() && earnState is EarnState.NoneState) {
                if (repository.isNetworkUnavailable()) {
                    timber.log.Timber.w("Refetch referral bonus requested but no active network available. Abort")
                    return
                }
                val refetchJob = repository.refetchJob
                if (refetchJob != null && refetchJob.isActive) {
                    timber.log.Timber.w("Refetch referral bonus requested but request already in progress. Abort")
                } else {
                    // GlobalScope keeps the fetch running apart from any caller's lifecycle; the
                    // Job is stored so the in-flight check above can see it.
                    repository.refetchJob = GlobalScope.launch(repository.networkDispatcher) {
                        val referralBonus = repository.getReferralBonus()
                        // A Failure is dropped without posting, so observers keep their last bonus
                        // event until a later refetch succeeds.
                        if (referralBonus is Resource.Success) {
                            data.postValue(Event(referralBonus.data))
                        }
                    }
                }
            }
        }
    }

    private fun postEmptyReferralCode() {
        referralCodeData.postValue(emptyString)
    }

    override suspend fun fetchReferralCode() {
        // The empty code is still posted when offline, so observers waiting for a value get an
        // answer.
        if (isNetworkUnavailable()) {
            timber.log.Timber.w("Referral code requested but no active network available. Abort")
            postEmptyReferralCode()
        } else {
            val result = withContext(networkDispatcher) {
                try {
                    val await = inviteFriendsApi.fetchReferralCode().await()
                    if (await.isSuccessful) {
                        // A successful status with a null body becomes a Failure; otherwise
                        // body.map() decides the Resource.
                        await.body()?.map() ?: Resource.Failure(Exception("Error during fetch referral code: null response"))
                    } else {
                        Resource.Failure(Exception("ReferralCode API returned error status"))
                    }
                } catch (e: Exception) {
                    Resource.Failure(Exception("Error fetching referralCode data: ${e.message}", e))
                }
            }

            // Every non-Success outcome, whether HTTP error, null body, exception or failed
            // mapping, ends in the empty code.
            if (result is Resource.Success) {
                referralCodeData.postValue(result.data)
            } else {
                postEmptyReferralCode()
            }
        }
    }

    /**
     * Posts nothing to LiveData; the caller receives the Resource and handles failures itself.
     */
    override suspend fun fetchRefereeEarnedPoints(referralCode: String): Resource<Earn> {
        return withContext(networkDispatcher) {
            try {
                val await = inviteFriendsApi.fetchReferralEarn(variables = buildReferralCodeVariables(referralCode)).await()
                if (await.isSuccessful) {
                    await.body()?.map() ?: Resource.Failure(Exception("Error while fetching user earned points: null response"))
                } else {
                    Resource.Failure(Exception("User API returned error status"))
                }
            } catch (e: Exception) {
                // The original exception is kept as the cause, so its stack trace survives the
                // wrapping.
                Resource.Failure(Exception("Error fetching user earned points data: ${e.message}", e))
            }
        }
    }

    /**
     * Switches to networkDispatcher around isNewUser, which itself runs on whatever context calls
     * it.
     */
    override suspend fun checkNewUser() {
        val result = withContext(networkDispatcher) {
            isNewUser()
        }

        if (result is Resource.Success) {
            newUserData.postValue(result.data)
        } else {
            // Any failure posts false rather than leaving the value unset.
            newUserData.postValue(false)
        }
    }

    internal suspend fun isNewUser(): Resource<Boolean> {
        return try {
            val await = inviteFriendsApi.isNewUser().await()
            if (await.isSuccessful) {
                await.body()?.map() ?: Resource.Failure(ResponseException("NewUser response body is null"))
            } else {
                Resource.Failure(Exception("NewUser API returned error status"))
            }
        } catch (e: Exception) {
            Resource.Failure(Exception("Exception fetching NewUser data: ${e.message}", e))
        }
    }

    /**
     * Reduces the mapped body to its points: a mapped Success whose data has points 50 becomes
     * Success(50), and a mapped Failure is returned as it is.
     */
    internal suspend fun getReferralBonus(): Resource<Int> {
        return try {
            val await = inviteFriendsApi.getReferralBonus().await()
            if (await.isSuccessful) {
                val body = await.body()
                if (body != null) {
                    val bonusResult = body.map()
                    if (bonusResult is Resource.Success) {
                        Resource.Success(bonusResult.data.points)
                    } else {
                        bonusResult as Resource.Failure
                    }
                } else {
                    Resource.Failure(Exception("Error fetching referral bonus: response body is null"))
                }
            } else {
                Resource.Failure(Exception("Error fetching referral bonus"))
            }
        } catch (e: Exception) {
            Resource.Failure(Exception("Error fetching referral bonus: ${e.message}", e))
        }

    }

    /**
     * Both badge methods delegate to the shared Playback store; this repository keeps no badge
     * state of its own.
     */
    override fun hideNewUserBadge() {
        sharedStore.hideNewUserBadge()
    }

    override fun shouldShowNewUserBadge(): Boolean = sharedStore.shouldShowNewUserBadge()

    private fun isNetworkUnavailable(): Boolean {
        // Compares with true so that a null value, before any availability has been posted, counts
        // as unavailable.
        return networkAvailability.value != true
    }

}
