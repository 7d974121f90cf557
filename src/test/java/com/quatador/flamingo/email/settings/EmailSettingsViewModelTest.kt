/*
 * Checks the static email validation rules, and that EmailSettingsViewModel, given
 * StubBackendApp's shop repository, saves an entered email that the repository then returns.
 */
package com.quatador.flamingo.email.settings

import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Email settings: the entries are checked before saving, and a saved email is what the shop reads back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EmailSettingsViewModelTest {

    @Test
    fun emailValidation() {
        assertNull(EmailSettingsViewModel.validateEmails("flo@mail.example", "flo@mail.example"))
        // A null confirmation passes, so the second entry is only compared when one is given.
        assertNull(EmailSettingsViewModel.validateEmails("flo@mail.example", null))
        assertEquals(EmailValidationError.EMAIL_MISMATCH, EmailSettingsViewModel.validateEmails("flo@mail.example", "flo@mail.exampl"))
        // A mismatch is reported before a malformed address.
        assertEquals(EmailValidationError.EMAIL_MISMATCH, EmailSettingsViewModel.validateEmails("flo", "flo@"))
        // "flo@" matches itself but is malformed. The empty string is invalid too, so an empty
        // entry counts as malformed rather than as no email.
        assertEquals(EmailValidationError.EMAIL_INVALID, EmailSettingsViewModel.validateEmails("flo@", "flo@"))
        assertEquals(EmailValidationError.EMAIL_INVALID, EmailSettingsViewModel.validateEmails("", ""))
    }

    @Test
    fun savedEmailIsReadBack() {
        val app = StubBackendApp()
        val vm = EmailSettingsViewModel(app.shopRepository, Dispatchers.Main, Dispatchers.IO)
        vm.email.value = "new@mail.example"
        // saveAndContinue suspends, so it is run in the view model's own scope. The wait skips
        // Loading and expects Loaded(true).
        vm.scope.launch { vm.saveAndContinue() }
        assertEquals(EmailSettingsState.Loaded(true), vm.state.awaitValue { it != EmailSettingsState.Loading })
        assertEquals("new@mail.example", (runBlocking { app.shopRepository.getUserEmail() } as com.quatador.flamingo.common.Result.Success).data)
        // Runs whatever the save left queued on the main looper before the test ends.
        ShadowLooper.idleMainLooper()
    }

}
