/*
 * Listens for account sign-in migration broadcasts and keeps the account repository in step with
 * them. A start action marks the repository opened, and a finish action reloads the active account
 * and then marks it closed. Any other action is ignored.
 */
package com.quatador.flamingo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quatador.flamingo.repositories.account.AccountRepository

open class AccountMigrationReceiver(private val accountRepository: AccountRepository): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if ("com.quatador.mobile.phoenix.accounts.sso.started" == intent.action) {
            timber.log.Timber.d("Account Migration started - Intent action[${intent.action}]")
            accountRepository.notifyOpened()
        } else if ("com.quatador.mobile.phoenix.accounts.sso.finished" == intent.action) {
            timber.log.Timber.d("Account Migration finished - Intent action[${intent.action}]")
            // The refresh runs before notifyClosed, so the active account is already reloaded when
            // the close is signalled.
            accountRepository.refreshActiveAccount()
            accountRepository.notifyClosed()
        }
    }
}
