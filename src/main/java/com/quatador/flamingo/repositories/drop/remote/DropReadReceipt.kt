/*
 * Read-receipt fields for a drop; DropResponse reads only isRead, and treats null as false.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

data class DropReadReceipt(
    @SerializedName("contentUuid")
    val contentUuid: String?,
    @SerializedName("guid")
    val guid: String?,
    @SerializedName("isRead")
    val isRead: Boolean?
)
