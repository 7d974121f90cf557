/*
 * Contract for exposing the observable drop list, reloading it from request parameters and
 * rewriting one drop.
 */
package com.quatador.flamingo.repositories.drop

import androidx.lifecycle.LiveData

interface DropRepository {
    fun getDrops(): LiveData<List<Drop>>
    fun refreshDropList(requestParams: Map<String, String>): LiveData<Exception?>
    fun updateDrop(dropId: String, block: Drop.() -> Drop)
}
