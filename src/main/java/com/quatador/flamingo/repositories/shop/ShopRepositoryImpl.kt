/*
 * Implements the shop repository over three remote APIs, running each network call inside
 * withContext on the injected dispatcher. refreshShopList fills a MutableLiveData cache that
 * getInventoryItems exposes, and getInventoryItem searches that cache before making a request.
 * Each network method awaits the call, checks a status string and turns the payload into a Result
 * through the response's map function. Errors are returned rather than thrown: refresh hands back
 * the Exception, and the other methods wrap it in Result.Failure.
 */
package com.quatador.flamingo.repositories.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.repositories.UrlEncoder
import com.quatador.flamingo.repositories.shop.model.InventoryItem
import com.quatador.flamingo.repositories.shop.remote.EmailReadApi
import com.quatador.flamingo.repositories.shop.remote.EmailWriteApi
import com.quatador.flamingo.repositories.shop.remote.InventoryItemResponse
import com.quatador.flamingo.repositories.shop.remote.ShopApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

class ShopRepositoryImpl(
    private val shopApi: ShopApi,
    private val emailReadApi: EmailReadApi,
    private val emailWriteApi: EmailWriteApi,
    private val networkDispatcher: CoroutineDispatcher
) : ShopRepository {

    /**
     * Holds no value until the first successful refresh, so before then getInventoryItem always
     * goes to the network.
     */
    private val inventoryItemsLiveData: MutableLiveData<List<InventoryItem>> = MutableLiveData() //Used for caching Inv items

    override fun getInventoryItems(): LiveData<List<InventoryItem>> = inventoryItemsLiveData

    /**
     * Returns null on success and the error otherwise; the try covers both the await and the
     * mapping, so a thrown exception becomes the return value.
     */
    override suspend fun refreshShopList() : Exception? = withContext(networkDispatcher) {
        try {
            val response = shopApi.fetchItems().await()
            response?.let {
                // Only status "OK" updates the cache, and items whose map gives a Failure are
                // dropped, e.g. five items with two failing post a list of three.
                when(it.status) {
                    "OK" ->
                        it.data.content.items
                            .asSequence()
                            .map { streamObject: InventoryItemResponse -> streamObject.map() }
                            .filter { item -> item is Result.Success<InventoryItem> }
                            .map { item -> (item as Result.Success<InventoryItem>).data }
                            .toList()
                            .also {
                                // postValue is used because this block runs on networkDispatcher,
                                // which may not be the main thread.
                                inventoryItemsLiveData.postValue(it)
                            }
                    else -> return@withContext Exception("Error fetching Inventory Items: Invalid response status")
                }
            } ?: return@withContext Exception("InventoryItems response body is null")
        } catch (e: Exception) {
            Timber.e("Cannot process InventoryItems response : $e")
            return@withContext e
        }

        return@withContext null
    }

    override suspend fun getInventoryItem(id: String): Result<InventoryItem> {
        // A cached item with the same id is returned at once, without switching dispatcher or
        // making a request.
        inventoryItemsLiveData.value?.firstOrNull { it.id == id }
            ?.let { item ->
                return Result.Success(item)
            }

        return withContext(networkDispatcher) {
            val result = try {
                val queries = buildInventoryItemQuery(id)
                val response = shopApi.fetchItem(queries).await()
                response?.let {
                    return@let when(it.status) {
                        "OK" ->
                            it.data.inventoryItemResponse?.map()
                                ?: Result.Failure(Exception("Show response is empty"))
                        else -> Result.Failure(Exception("Error fetching Inventory item: Invalid response status"))
                    }
                } ?: Result.Failure(Exception("InventoryItem response body is null"))
            } catch (e: Exception) {
                // The exception is returned as a Failure without logging, unlike in
                // refreshShopList.
                Result.Failure(e)
            }
            result
        }
    }

    override suspend fun getUserEmail(): Result<String> {
        return withContext(networkDispatcher) {
            val result = try {
                val response = emailReadApi.getUserEmail().await()
                // Checks run in order: the transport result, then a null body, then the payload
                // status; the body is mapped only when all three pass.
                if (!response.isSuccessful) {
                    Result.Failure(Exception("Error fetching user email"))
                } else {
                    val body = response.body()
                    when {
                        body == null ->
                            Result.Failure(Exception("Error fetching user email: empty payload"))
                        body.status != "OK" ->
                            Result.Failure(Exception("Error fetching user email: invalid status"))
                        else -> body.map()
                    }
                }
            } catch (e: Exception) {
                // Keeps the original exception as the cause and adds its message to the new one.
                Result.Failure(Exception("Error fetching user email: ${e.message}", e))
            }
            result
        }
    }

    override suspend fun setUserEmail(email: String): Result<Boolean> {
        return withContext(networkDispatcher) {
            val result = try {
                val variables = buildEmailVariables(email)
                val response = emailWriteApi.setUserEmail(map = variables).await().body()
                if (response == null) {
                    Result.Failure(Exception("Error saving user email address"))
                } else {
                    // Both OK and PARTIAL_CONTENT go to map; any other status is a failure.
                    when (response.status) {
                        "OK",
                        "PARTIAL_CONTENT" -> response.map()
                        else -> Result.Failure(Exception("Error saving user email address. Reason: Invalid response status"))
                    }
                }
            } catch (e: Exception) {
                Result.Failure(e)
            }
            result
        }
    }

    private fun buildEmailVariables(email: String): Map<String, String> {
        val variables = JsonObject()
        variables.addProperty("emailAddress", email)
        return mapOf("variables" to UrlEncoder.encode(variables.toString()))
    }

    /**
     * For id 42 the variables JSON is {"id":"42"}, which is encoded and sent with the fixed query
     * name inventoryItem.
     */
    private fun buildInventoryItemQuery(id: String): Map<String, String> {
        val variables = JsonObject().apply {
            addProperty("id", id)
        }.toString()

        return mapOf(
            "query" to "inventoryItem",
            "variables" to UrlEncoder.encode(variables)
        )
    }

}
