/*
 * Holds paging fields filled by Gson and maps them to a PageInfo, always as a success. A missing
 * limit becomes 0, while next stays null.
 */
package com.quatador.flamingo.repositories

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper

class PageInfoResponse : ResultMapper<PageInfo> {

    @SerializedName("next")
    private var next: String? = null

    @SerializedName("limit")
    private var limit: Int? = null

    override fun map(): Result<PageInfo> {
        return Result.Success(
                PageInfo(
                    next,
                    limit ?: 0))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageInfoResponse) return false

        if (next != other.next) return false
        if (limit != other.limit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = next?.hashCode() ?: 0
        // Nulls hash to 0; for example, next null and limit 20 give 31*0+20 = 20.
        result = 31 * result + (limit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PageInfoResponse(next=$next, limit=$limit)"
    }

}
