/*
 * Converts the optional interactive metadata of an entertainment payload into a domain
 * Entertainment. Whatever the nested metadata mapping yields, map returns a success: a failed
 * nested mapping is logged and treated like absent metadata.
 */
package com.quatador.flamingo.repositories.show.remote

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.repositories.interactivity.remote.InteractiveMetadataResponse
import com.quatador.flamingo.repositories.show.Entertainment

/**
 * Data structure that contains entertainment metadata
 */
internal data class EntertainmentResponse(@SerializedName("interactiveMetadata")
                                          val interactiveMetadataResponse: InteractiveMetadataResponse?)
    : ResultMapper<Entertainment> {

    companion object {
        private val TAG = EntertainmentResponse::class.java.simpleName
    }


    override fun map(): Result<Entertainment> {
        // A missing interactiveMetadata field makes the safe call yield null, which falls to the
        // else branch, so Entertainment is then built with null metadata as well.
        val interactiveMetadataResult = interactiveMetadataResponse?.map()
        val interactiveMetadata = when (interactiveMetadataResult) {
            is Result.Failure -> {
                Log.e(TAG, "Error parsing interactive metadata.Reason: InteractiveCollection is invalid ")
                null
            }
            is Result.Success -> interactiveMetadataResult.data
            else -> null
        }

        val entertainment =  Entertainment(interactiveMetadata)
        return Result.Success(entertainment)
    }

}
