/*
 * Drives an email settings screen: validateEmails checks an address against its confirmation, and
 * saveAndContinue sends the entered email through the shop repository. Repository calls run on the
 * network dispatcher, and each withContext returns to the caller's context before state is
 * written, so saveAndContinue has to run on the main thread for its LiveData writes. Each save
 * moves state to Loading, then to Loaded or Failed.
 */
package com.quatador.flamingo.email.settings

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.isValidEmail
import com.quatador.flamingo.repositories.shop.ShopRepository
import com.quatador.flamingo.email.settings.EmailSettingsState.Failed
import com.quatador.flamingo.email.settings.EmailSettingsState.Loaded
import com.quatador.flamingo.email.settings.EmailSettingsState.Loading
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class EmailSettingsViewModel(
    private val shopRepository: ShopRepository,
    mainDispatcher: CoroutineDispatcher,
    private val networkDispatcher: CoroutineDispatcher
) : ScopedViewModel(mainDispatcher) {
    var saveJob: Job? = null

    companion object {
        // Returns the first problem found with the entered emails, or null if there is none.
        @VisibleForTesting
        fun validateEmails(email: String?, confirmEmail: String?): EmailValidationError? =
            when {
                // A null email reports no error, whatever the confirmation holds.
                email != null -> {
                    if (confirmEmail != null && email != confirmEmail)
                        EmailValidationError.EMAIL_MISMATCH
                    else if (!email.isValidEmail())
                        EmailValidationError.EMAIL_INVALID
                    else null
                }
                else -> null
            }
    }

    val email = MutableLiveData<String>()
    val confirmEmail = MutableLiveData<String>()

    val mutableValidationError = MutableLiveData<EmailValidationError>()
    val validationErrors: LiveData<EmailValidationError> = mutableValidationError
    private val mutableState = MutableLiveData<EmailSettingsState>()
    val state: LiveData<EmailSettingsState> = mutableState

    private val emailSource: LiveData<String> = email
    private val confirmEmailSource: LiveData<String> = confirmEmail

    /** The email that the backend holds, null when it can't be read. */
    suspend fun currentEmail(): String? =
        (withContext(networkDispatcher) { shopRepository.getUserEmail() } as? Result.Success<String>)?.data

    suspend fun saveAndContinue() {
        // Set before the network call so observers can show progress while the request runs.
        mutableState.value = Loading

        val result = withContext(networkDispatcher) {
            // Requires email to be set; a null value throws here and leaves state at Loading.
            shopRepository.setUserEmail(email.value!!)
        }

        mutableState.value =
            when (result) {
                is Result.Success<Boolean> -> Loaded(result.data)
                is Result.Failure -> Failed(result.error?.localizedMessage ?: "")
            }
    }
}
