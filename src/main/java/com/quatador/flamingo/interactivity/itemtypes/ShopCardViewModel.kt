/*
 * Turns one shop card from the repository's interaction list into view data for the UI. shopCard
 * picks the first ShopCard whose id matches itemId, and mediatorState rebuilds the view data each
 * time that match changes. Rebuilding only happens while state has an active observer. The view
 * data is either an affiliate card or a redeemable (points) card, built from the first option's
 * inventory item. The uri and message single-event streams are exposed read-only, and the internal
 * mutable versions are kept for writers.
 */
package com.quatador.flamingo.interactivity.itemtypes

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.repositories.interactivity.shop.ShopCard
import com.quatador.flamingo.repositories.shop.model.InventoryItem

internal open class ShopCardViewModel(
    internal val interactivityAnalytics: ViewTracker,
    interactivityRepository: InteractivityRepository,
    internal val itemId: String,
    internal val parentId: String,
    internal val watchContext: String) : ViewModel() {
    /**
     * Emits null when the interactions hold no ShopCard with this itemId.
     */
    internal val shopCard = Transformations.map(interactivityRepository.interactions) { interactions ->
        interactions.filterIsInstance<ShopCard>().firstOrNull { it.id == itemId }
    }

    private val mediatorState = MediatorLiveData<ShopCardViewData>().apply {
        // updateState reads shopCard.value rather than the emitted value, so it sees the same card
        // that triggered it.
        addSource(shopCard) { updateState() }
    }
    /**
     * Typed as MutableLiveData so internal code can post values, while uri hands observers a
     * read-only view.
     */
    internal val mutableUri: MutableLiveData<Uri> = SingleLiveEvent<Uri>()
    internal val messageEvent = SingleLiveEvent<String>()

    val state: LiveData<ShopCardViewData> = mediatorState
    val uri: LiveData<Uri> = mutableUri
    val message: LiveData<String> = messageEvent

    private fun updateState() {
        // No matching card means no update, so the last emitted view data stays in place.
        val entry = shopCard.value ?: return
        val card = entry.body
        // Only the first option is shown; an empty option list also leaves the state unchanged.
        val item = card.options.getOrNull(0) ?: return
        val isLocked = entry.readOnly

        val inventoryItem = item.inventoryItem
        val s: ShopCardViewData? = when (inventoryItem.getInventoryItemType()) {
            InventoryItem.InventoryItemType.AFFILIATE -> {
                val url = inventoryItem.getAffiliateUrl()
                // For example "4.99" passes, while "0", "-2" or "abc" (unparseable, so treated as
                // 0.0) give null.
                val price = inventoryItem.getPrice()
                // price is kept as text and parsed; anything not above zero hides the card
                if (url.isNullOrBlank() || price == null || !((price.toFloatOrNull() ?: 0.0f) > 0.0f)) {
                    null
                } else {
                    ShopCardViewData.AffiliateShopCardViewData(
                        id = inventoryItem.id,
                        title = inventoryItem.title,
                        subtitle = inventoryItem.subtitle,
                        thumbnailUrl = inventoryItem.imageUrl,
                        showAffiliateDisclaimer = card.showAffiliateDisclaimer,
                        price = price,
                        affiliateUrl = url
                    )
                }
            }
            else -> {
                val pointPricing = inventoryItem.getPointsPricing()
                // Both values must be present, although only the points pricing is copied into the
                // view data.
                if (inventoryItem.getAvailableQuantity() == null || pointPricing == null) {
                    null
                } else {
                    ShopCardViewData.RedeemableShopCardViewData(
                        id = inventoryItem.id,
                        title = inventoryItem.title,
                        subtitle = inventoryItem.subtitle,
                        thumbnailUrl = inventoryItem.imageUrl,
                        showAffiliateDisclaimer = card.showAffiliateDisclaimer,
                        points = pointPricing
                    )
                }
            }
        }

        // An invalid card leaves the previous view data showing rather than clearing it.
        if (s == null) return
        mediatorState.value = s
    }
}
