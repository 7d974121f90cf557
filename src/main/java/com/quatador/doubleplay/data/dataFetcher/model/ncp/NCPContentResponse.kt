/*
 * Gson model of a content response: the data payload, a status string and an optional list of
 * errors.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPContentResponse(
    @SerializedName("data")
    val dataList: NCPContentData,
    @SerializedName("status")
    val status:String,
    @SerializedName("errors")
    val errorList: List<NCPSingleItemError>?
)
