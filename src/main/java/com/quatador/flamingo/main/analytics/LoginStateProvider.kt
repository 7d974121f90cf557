/*
 * Supplies a login flag as the common analytics parameter _li: "1" while the account repository
 * reports LoggedIn and "0" otherwise, kept current by a forever observer started at construction.
 */
package com.quatador.flamingo.main.analytics

import com.quatador.flamingo.common.analytics.CommonParams
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState

class LoginStateProvider(accountRepository: AccountRepository) : CommonParams {

    private var loginFlag = "0"

    init{
        accountRepository.getLoginStatus().observeForever {
            loginFlag = if (it is LoginState.LoggedIn) "1" else "0"
        }
    }

    override val commonParams: Map<String, Any>
        get() = mapOf("_li" to loginFlag)

}
