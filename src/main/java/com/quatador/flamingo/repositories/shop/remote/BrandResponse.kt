/*
 * Maps a Gson-parsed brand object, whose name comes from the brandName key, to a Brand. map
 * rejects a missing or empty id with a Failure holding a ResponseException. Otherwise it returns
 * Success, with empty strings in place of a null name, logo or disclaimer.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.shop.model.Brand

data class BrandResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("brandName") val name: String?,
    @SerializedName("logoUrl") val logoUrl: String?,
    @SerializedName("disclaimerText") val disclaimerText: String?
) : ResultMapper<Brand> {
    override fun map(): Result<Brand> {
        val safeId: String
        if (id == null) {
            return Result.Failure(ResponseException("Brand id is null"))
        } else if (id.isEmpty()) {
            return Result.Failure(ResponseException("Brand id is empty"))
        } else {
            safeId = id
        }

        // For example, a response with only id "b1" yields Brand("b1", "", "", "").
        return Result.Success(
            Brand(
                id = safeId,
                name = name ?: "",
                logoUrl = logoUrl ?: "",
                disclaimerText = disclaimerText ?: ""
            )
        )
    }
}
