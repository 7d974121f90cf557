/*
 * Loads one shop inventory item and publishes its display state as LiveData. loadItemDetails
 * fetches the item on the network dispatcher, turns it into ItemDetails with the current points
 * balance, and picks Loaded, LoadedInGuestMode, Failed or Done on the main dispatcher. All work
 * runs in this view model's own coroutine scope, which onCleared cancels. A load requested while
 * another is running is ignored.
 */
package com.quatador.flamingo.shop.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.analytics.ScreenLogger
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.shop.ShopRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal open class InventoryItemDetailsViewModel(
    private val shopRepository: ShopRepository,
    val analytics: ScreenLogger,
    private val accountRepository: AccountRepository,
    private val pointsRepository: PointsRepository,
    private val mainDispatcher: CoroutineDispatcher,
    private val networkDispatcher: CoroutineDispatcher
) : ViewModel(), CoroutineScope {

    private var loadJob: Job? = null
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
     */
    private val scopeJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = mainDispatcher + scopeJob
    private val mutableState = MutableLiveData<ItemDetailsState>()
    val state: LiveData<ItemDetailsState> = mutableState

    public override fun onCleared() {
        super.onCleared()
        scopeJob.cancel()
    }

    fun loadItemDetails(id: String) {

        // Drops the call while a load is running, even when id differs from the one being loaded.
        if (loadJob?.isActive == true) return

        // Loading and error states are only shown while no logged-in details are displayed
        val showLoading = mutableState.value !is ItemDetailsState.Loaded
        // Login status is read before launching, so a change during the fetch does not affect
        // which loaded state is chosen.
        val isLoggedIn = accountRepository.getLoginStatus().value is LoginState.LoggedIn

        loadJob = launch {
            // Only Loaded counts as shown details here, so after LoadedInGuestMode the state is
            // reset to Idle and a failure becomes Failed.
            if (showLoading) mutableState.value = ItemDetailsState.Idle
            val itemResult = withContext(networkDispatcher) {
                shopRepository.getInventoryItem(id)
            }
            when (itemResult) {
                is Result.Success -> {
                    val balance = pointsRepository.balance.value
                    val itemDetails = ItemDetails.create(itemResult.data, balance)

                    mutableState.value = when {
                        itemDetails == null -> ItemDetailsState.Failed(IllegalStateException("InventoryItem parsing to InventoryItemDetails failed"))
                        isLoggedIn -> ItemDetailsState.Loaded(itemDetails)
                        else -> ItemDetailsState.LoadedInGuestMode(itemDetails)
                    }
                }
                is Result.Failure -> mutableState.value = when {
                    // With Loaded details already present, a failed refresh emits Done instead of
                    // an error.
                    showLoading -> ItemDetailsState.Failed(itemResult.error)
                    else -> ItemDetailsState.Done
                }
            }
        }
    }

    fun trackItemView(itemId: String) {
        analytics.trackShopItem(itemId)
    }

    fun trackItemRedeem(itemId: String) {
        analytics.trackShopLocked(itemId)
    }
}
