/*
 * Drives a redeem confirmation screen: it builds a cost breakdown from an inventory item and the
 * user's points, makes sure the shop has an email for the user, and submits the redemption. Each
 * operation launches on the scope from ScopedViewModel, runs its repository call on
 * networkDispatcher, and writes the outcome to a LiveData outside that block. updateSubmitState
 * merges redeemDetails and email into submitState, so it has to be called again after either one
 * changes. fetchEmail falls back to saveEmail, which copies the account email to the shop.
 */
package com.quatador.flamingo.shop.redeem

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.analytics.ErrorObserver
import com.quatador.flamingo.common.error.AuthFailureException
import com.quatador.flamingo.common.error.GenericFailureException
import com.quatador.flamingo.common.error.OfflineException
import com.quatador.flamingo.common.error.RateLimitException
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.shop.ShopRepository
import com.quatador.flamingo.shop.details.ItemDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mainDispatcher only reaches ScopedViewModel to back scope, while networkDispatcher wraps just
 * the repository calls inside withContext.
 */
class ConfirmRedeemViewModel(
    private val pointsRepository: PointsRepository,
    private val shopRepository: ShopRepository,
    private val accountRepository: AccountRepository,
    internal val analytics: ErrorObserver,
    mainDispatcher: CoroutineDispatcher,
    private val networkDispatcher: CoroutineDispatcher,
) : ScopedViewModel(mainDispatcher) {

    private val mutableRedeemResult = MutableLiveData<RedeemResult2>()
    private val mutableRedeemDetails = MutableLiveData<RedeemResult>()

    private val emailState = MutableLiveData<EmailSaveState>()
    private val mutableSubmitState = MutableLiveData<RedeemFlowState>()


    val redeemResult: LiveData<RedeemResult2> = mutableRedeemResult
    val email: LiveData<EmailSaveState> = emailState
    val redeemDetails: LiveData<RedeemResult> = mutableRedeemDetails
    val submitState: LiveData<RedeemFlowState> = mutableSubmitState

    /**
     * A job handle lets a method skip a launch while its previous one is still active.
     */
    private var loadJob: Job? = null
    internal var redeemJob: Job? = null
    private var emailJob: Job? = null

    /**
     * No job is kept here, so overlapping calls run side by side and whichever finishes last sets
     * the final value.
     */
    fun redeem(inventoryItemId: String, email: String, itemName: String) {
        scope.launch {
            // Pending is set before the network call, so observers see it for the whole request.
            mutableRedeemResult.value = RedeemResult2.Pending
            val fetchResult = withContext(networkDispatcher) {
                pointsRepository.redeem(inventoryItemId, email)
            }
            when (fetchResult) {
                is Result.Failure -> {
                    val purchaseError = when (fetchResult.error) {
                        is OfflineException -> PurchaseError.WEEKLY_ORDER_LIMIT_EXCEEDED
                        is RateLimitException -> PurchaseError.INSUFFICIENT_BALANCE
                        is AuthFailureException -> PurchaseError.ITEM_NO_LONGER_EXISTS
                        is GenericFailureException -> PurchaseError.BLOCKED
                        else -> PurchaseError.UNKNOWN
                    }
                    mutableRedeemResult.value = RedeemResult2.Failed(purchaseError)
                }
                is Result.Success -> {
                    val itemsRedeemed = fetchResult.data
                    // itemName comes from the caller and is passed through without being fetched.
                    mutableRedeemResult.value = RedeemResult2.Success(
                        itemsRedeemed,
                        itemName
                    )
                }
            }
        }
    }

    fun loadRedeemDetails(id: String) {
        // A second call during an active load returns without changing state, even when its id is
        // different.
        if (loadJob?.isActive == true) return
        loadJob = scope.launch {
            // The reset to Idle makes updateSubmitState report Idle until this load finishes.
            mutableRedeemDetails.value = RedeemResult.Idle
            val details = withContext(networkDispatcher) {
                shopRepository.getInventoryItem(id)
            }
            when (details) {
                is Result.Success -> {
                    val redeemItem = details.data
                    // The cached balance is read once, after the item arrives, and is not
                    // refreshed here; a null value gives NO_BALANCE.
                    pointsRepository.balance.value
                        ?.let { points ->
                            when (val itemDetails = ItemDetails.create(redeemItem, points)) {
                                is ItemDetails.RedeemableInventoryItemDetails -> {
                                    // With 500 points and a price of 120, currentBalance is 500,
                                    // totalCost is 120 and balanceAfterPurchase is 380.
                                    mutableRedeemDetails.value = RedeemResult.Loaded(
                                        RedeemDetails(
                                            itemName = itemDetails.title,
                                            itemBrandName = itemDetails.subtitle,
                                            currentBalance = points.points,
                                            totalCost = itemDetails.pointsPricing,
                                            balanceAfterPurchase = points.points - itemDetails.pointsPricing
                                        )
                                    )
                                }
                                else -> mutableRedeemDetails.value =
                                    RedeemResult.Failed(RedeemError.INVALID_ITEM)
                            }
                        } ?: run {
                        mutableRedeemDetails.value = RedeemResult.Failed(RedeemError.NO_BALANCE)
                    }
                }
                is Result.Failure -> {
                    mutableRedeemDetails.value = RedeemResult.Failed(RedeemError.NO_ITEM)
                }
            }
        }
    }

    fun updateSubmitState() {
        val redeemState =
            redeemDetails.value
        val email = email.value
        // If either LiveData has never been set, submitState keeps its previous value.
        redeemState?.let { redeemDetails ->
            email?.let {
                if (redeemDetails is RedeemResult.Idle || email is EmailSaveState.Idle)
                    mutableSubmitState.value = RedeemFlowState.Idle
                if (redeemDetails !is RedeemResult.Idle && email !is EmailSaveState.Idle) {
                    // A Failed email state reaches Loaded as an empty string, so a loaded item
                    // with a failed email still produces Loaded.
                    val emailString = (email as? EmailSaveState.Loaded)?.email ?: ""
                    mutableSubmitState.value = when (redeemDetails) {
                        is RedeemResult.Loaded ->
                            RedeemFlowState.Loaded(emailString, redeemDetails.redeemDetails)
                        is RedeemResult.Failed -> RedeemFlowState.Failed(redeemDetails.reason)
                        RedeemResult.Idle -> RedeemFlowState.Idle
                    }
                }
            }
        }
    }

    private var getEmailJob: Job? = null
    private var saveEmailJob: Job? = null

    fun fetchEmail() {
        // A fetch still in flight makes later calls return early, and the Idle reset below is
        // skipped as well.
        if (getEmailJob?.isActive == true) return

        // Idle is set on the calling thread before the launch, so submitState can fall back to
        // Idle right away.
        emailState.value = EmailSaveState.Idle
        getEmailJob = scope.launch {
            val result = withContext(networkDispatcher) {
                shopRepository.getUserEmail()
            }
            // A failed lookup or a blank shop email both hand off to saveEmail, which pushes the
            // account email instead.
            when (result) {
                is Result.Failure -> saveEmail()
                is Result.Success -> {
                    val email = result.data
                    if (email.isNullOrBlank()) {
                        saveEmail()
                    } else {
                        emailState.value =
                            EmailSaveState.Loaded(isSaved = true, email = email)
                    }
                }
            }
        }
    }

    fun saveEmail() {
        // The email is read on the calling thread before the job check, so even a skipped save
        // still performs this read.
        val email = accountRepository.getEmail()

        if (!email.isNullOrBlank()) {
            // An already running save is left to finish
            if (saveEmailJob?.isActive != true && !email.isNullOrBlank()) {
                saveEmailJob = scope.launch {
                    emailState.value =
                        EmailSaveState.Idle
                    val result = withContext(networkDispatcher) {
                        shopRepository.setUserEmail(email)
                    }
                    when (result) {
                        is Result.Failure -> {
                            // The failure text is the exception's toString, not a message built
                            // for display.
                            emailState.value =
                                EmailSaveState.Failed(result.error.toString())
                        }
                        is Result.Success -> {
                            val resultSuccess = result.data
                            // isSaved carries the repository's Boolean, while the email shown is
                            // the one that was sent.
                            emailState.value =
                                EmailSaveState.Loaded(isSaved = resultSuccess, email = email)
                        }
                    }
                }
            }
        } else {
            // No network call is made here; a missing or blank account email moves straight to
            // Failed.
            emailState.value =
                EmailSaveState.Failed("Empty accountRepository primary Email")
        }
    }
}
