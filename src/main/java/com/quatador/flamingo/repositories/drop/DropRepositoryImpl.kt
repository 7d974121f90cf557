/*
 * Fetches drops on a background dispatcher, caches the newest list and publishes it through one
 * shared LiveData. refreshDropList replaces the whole list, and updateDrop rewrites a single entry
 * of it. Both change latestDrops and post under the instance lock, so an update starts from the
 * newest list.
 */
package com.quatador.flamingo.repositories.drop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quatador.flamingo.common.Result
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.remote.DropApi

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

class DropRepositoryImpl(
        private val dropApi: DropApi,
        private val loginStatus: LiveData<LoginState>,
        private val networkDispatcher: CoroutineDispatcher
) : DropRepository {

    /**
     * This is shared with every caller of getDrops and holds no value until the first successful
     * refresh.
     */
    private val dropList = MutableLiveData<List<Drop>>()

    // Most recent list handed to dropList, including values posted but not yet applied.
    private var latestDrops: List<Drop>? = null

    override fun getDrops(): LiveData<List<Drop>> {
        return dropList
    }

    override fun refreshDropList(requestParams: Map<String, String>): LiveData<Exception?> {
        // Each call gets its own LiveData, which receives null on success or the Exception that
        // ended the refresh.
        val resultData = MutableLiveData<Exception?>()

        GlobalScope.launch(networkDispatcher) {
            try {
                val dropsResponseBody = dropApi.fetchDrop(requestParams).await()
                // A missing data, dropList or streams level becomes an empty list, which the
                // branch below reports as having no streams.
                val dropContentObjectList = dropsResponseBody?.data?.dropList?.streams ?: listOf()
                when {
                    dropsResponseBody == null -> resultData.postValue(Exception("Drops response body is null"))
                    dropContentObjectList.isEmpty() -> resultData.postValue(Exception("Drops response has no streams"))
                    else -> {
                        // Streams whose content is null, or whose map() result is not
                        // Result.Success, are skipped without error; the refresh fails only if all
                        // of them are skipped.
                        val drops = dropContentObjectList
                                .asSequence()
                                .mapNotNull { contentObject ->
                                    contentObject.content?.map()
                                }
                                .filterIsInstance<Result.Success<Drop>>()
                                .mapNotNull { resource -> resource.data }
                                .toList()

                        when {
                            drops.isNotEmpty() -> {
                                // This uses the same monitor as updateDrop, so the cached list and
                                // the posted value change together.
                                synchronized(this@DropRepositoryImpl) {
                                    latestDrops = drops
                                    dropList.postValue(drops)
                                }
                                resultData.postValue(null)
                            }
                            else -> resultData.postValue(Exception("No valid Drops returned"))
                        }
                    }
                }
            } catch (e: Exception) {
                resultData.postValue(e)
            }
        }
        return resultData
    }

    @Synchronized
    override fun updateDrop(dropId: String, block: Drop.() -> Drop) {
        val drops = latestDrops

        if (drops == null) {
            Timber.e("Trying to update watched state of the drop, but drop list is null")
            return
        }

        val drop = drops.firstOrNull { it.id == dropId }

        if (drop == null) {
            Timber.e("Trying to update watched state of the drop that is not in repository")
            return
        }

        val updatedDrop = block(drop)

        // The order is kept: ids [a, b, c] with dropId b give [a, b', c]. If ids repeat, every
        // match becomes the copy made from the first one.
        val updatedDrops = drops.map {
            if (it.id == dropId) updatedDrop else it
        }
        latestDrops = updatedDrops
        dropList.postValue(updatedDrops)
    }

}
