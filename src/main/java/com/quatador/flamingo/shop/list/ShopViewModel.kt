/*
 * Exposes the shop's load state, login status and refresh error messages to the UI. loadState
 * merges the repository's inventory with the points balance: inventory emissions set Idle or
 * Loaded, and balance changes re-map the inventory only while Loaded. refreshShop shows
 * placeholders unless content is already loaded, refreshes in the coroutine scope, and reports a
 * failure as Failed or, over loaded content, as a toast.
 */
package com.quatador.flamingo.shop.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.analytics.ToggleListener
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.shop.ShopRepository
import com.quatador.flamingo.repositories.shop.model.InventoryItem
import com.quatador.flamingo.shop.screen.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class ShopViewModel(
    private val shopRepository: ShopRepository,
    val analytics: ToggleListener,
    private val accountRepository: AccountRepository,
    private val pointsRepository: PointsRepository,
    private val resourceProvider: ResourceProvider,
    parentDispatcher: CoroutineDispatcher
) : ScopedViewModel(parentDispatcher) {

    /**
     * Rebuilds the whole state from each inventory emission, pricing items against whatever
     * balance is current at that moment.
     */
    private class InventoryObserver(
        private val data: MediatorLiveData<ShopLoadState>,
        val viewModel: ShopViewModel
    ) : Observer<List<InventoryItem>> {

        override fun onChanged(list: List<InventoryItem>?) {
            // A null or empty list yields Idle, so an empty shop shows neither items nor an error.
            data.value = if (list.isNullOrEmpty()) {
                ShopLoadState.Idle
            } else {
                ShopLoadState.Loaded(mapItems(viewModel, list, viewModel.pointsRepository.balance.value))
            }
        }
    }

    private class BalanceObserver(
        private val data: MediatorLiveData<ShopLoadState>,
        val viewModel: ShopViewModel
    ) : Observer<Balance> {

        override fun onChanged(balance: Balance?) {
            // Balance changes in any other state are ignored, so placeholders and errors stay
            // unchanged.
            if (data.value is ShopLoadState.Loaded) {
                // With no current inventory value there is nothing to re-map.
                val list = viewModel.shopRepository.getInventoryItems().value ?: return
                data.value = ShopLoadState.Loaded(mapItems(viewModel, list, balance))
            }
        }
    }

    companion object {
        private const val PLACEHOLDER_COUNT = 5

        private fun createPlaceholders(count: Int) = Array(count) { index -> ShopPlaceholderItem(index) }.toList()

        /**
         * Items whose create call returns null are dropped before indexing, so positions stay
         * contiguous: three items with the middle one dropped give indices 0 and 1.
         */
        fun mapItems(viewModel: ShopViewModel, list: List<InventoryItem>, balance: Balance?) =
            list.mapNotNull {
                ShopInventoryItem.create(it, balance)
            }.asSequence().mapIndexed { listIndex: Int, item: ShopInventoryItem ->
                ShopListItem(listIndex, item)
            }.toList()
    }

    internal val loadState: LiveData<ShopLoadState> = MediatorLiveData<ShopLoadState>().also {
        it.addSource(shopRepository.getInventoryItems(), InventoryObserver(it, this))

        it.addSource(pointsRepository.balance, BalanceObserver(it, this))
    }
    private val balance: LiveData<Balance> = pointsRepository.balance
    val accountState: LiveData<LoginState> = accountRepository.getLoginStatus()
    private val toastEvent = SingleLiveEvent<String>()
    val toastMessage: LiveData<String> = toastEvent


    fun refreshShop() {
        // Remove stale data from a previous refresh attempt, but don't remove previously
        // loaded data.
        if (loadState.value !is ShopLoadState.Loaded) {
            (loadState as MutableLiveData<ShopLoadState>).postValue(ShopLoadState.Loading(createPlaceholders(PLACEHOLDER_COUNT)))
        }

        scope.launch {
            // A null result means no failure; nothing is posted here, so the state then changes
            // only through the two sources.
            val exception = shopRepository.refreshShopList()

            if (exception != null) {
                // A failure keeps already loaded items in place and only posts a toast; otherwise
                // the placeholders give way to Failed.
                val wasntAlreadyLoaded = loadState.value !is ShopLoadState.Loaded
                if (wasntAlreadyLoaded) {
                    (loadState as MutableLiveData<ShopLoadState>).postValue(ShopLoadState.Failed(exception))
                } else {
                    toastEvent.postValue(resourceProvider.getString(R.string.shop_refresh_error_message))
                }
            }
        }
    }

}
