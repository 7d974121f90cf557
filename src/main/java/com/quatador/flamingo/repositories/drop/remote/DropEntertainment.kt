/*
 * Entertainment block of a drop, carrying only its read-receipt data.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

data class DropEntertainment(
    @SerializedName("readReceiptData")
    val readReceiptData: DropReadReceipt?
)
