/*
 * Contract for shop data: an observable inventory list, a refresh that returns any error as a
 * nullable Exception, item lookup by id, and reading and saving the user email.
 */
package com.quatador.flamingo.repositories.shop

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.repositories.shop.model.InventoryItem

interface ShopRepository {
    fun getInventoryItems(): LiveData<List<InventoryItem>>
    suspend fun refreshShopList(): Exception?
    suspend fun getInventoryItem(id: String): Result<InventoryItem>
    suspend fun getUserEmail(): Result<String>
    suspend fun setUserEmail(email: String): Result<Boolean>
}
