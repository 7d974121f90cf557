/*
 * Retrofit endpoint that fetches a crumb; no request is sent until the returned Call is executed.
 */
package com.quatador.flamingo.repositories.account.crumb

import com.quatador.flamingo.repositories.account.crumb.model.CrumbResponse
import retrofit2.Call
import retrofit2.http.GET

interface CrumbApi {

    @GET("/api/v1/gql/user/crumb?query=getCrumb")
    fun fetchCrumb(): Call<CrumbResponse>
}
