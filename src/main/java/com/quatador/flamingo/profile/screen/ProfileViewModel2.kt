/*
 * Holds the profile screen's data for the view. Each value is fixed when the view model is built,
 * from the account repository, the app settings and string resources. Navigation goes through a
 * private single-shot event that only this class can post to. Screens observe it through the
 * read-only navigation property.
 */
package com.quatador.flamingo.profile.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.analytics.Dismissible
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import kotlinx.coroutines.CoroutineDispatcher

open class ProfileViewModel2(
        accountRepository: AccountRepository,
        flamingoYConfigParameters: AppSettings,
        resourceProvider: ResourceProvider,
        analytics: Dismissible,
        mainDispatcher: CoroutineDispatcher
) : ScopedViewModel(mainDispatcher) {

    private val accountRepository: AccountRepository = accountRepository
    val configParameters: AppSettings = flamingoYConfigParameters
    val analytics: Dismissible = analytics
    /**
     * Worked out once at construction by passing the bundled share_with_friends_guest_text string
     * to the settings, so later changes to the settings are not picked up.
     */
    val guestShareText: String = configParameters.getShareWithFriendsGuestText(resourceProvider.getString(R.string.share_with_friends_guest_text))

    /**
     * Kept private so only this view model can post destinations. Observers see it through
     * navigation.
     */
    private val mutableNavigation = SingleLiveEvent<Destination?>()
    val navigation: LiveData<Destination?> = mutableNavigation

    /**
     * The repository's login status stream, taken once when the view model is built.
     */
    val accountState: LiveData<LoginState> = accountRepository.getLoginStatus()

    val guestTitle: LiveData<String> = SingleLiveEvent()

    /**
     * Asks the repository on each call instead of reading the latest accountState value.
     */
    fun isSignedIn() = accountRepository.hasActiveAccount()
}
