package com.quatador.mobile.platform.phoenix.core

import android.content.Context

class AccessTokenProvider(appContext: Context) {
    private val tokenStore: TokenStore = TokenStore(appContext, null)

    fun getAccessToken(): String? {
        // return null if user is not logged in
        if (tokenStore.session == null) return null
        // A session whose token fails to load, or loads without data, also yields null rather than
        // throwing.
        val result = tokenStore.loadResult()
        return if (TokenStore.ResultStatus.SUCCESS == result.status && result.data != null) {
            result.data!!.accessToken
        } else null
        // return null if token is not successfully loaded
    }
}
