/*
 * Checks which dialog arguments a PointsViewModel emits on its state LiveData while the test sets
 * the earn state, balance, daily limit and referral bonus streams by hand. The view model's three
 * repositories are dynamic proxies that hand out this class's MutableLiveData fields and sign-up
 * flag. Each test therefore assigns a value to a field and then reads, in order, the dialogs that
 * shown() collected. shown() builds the view model and starts observing before any value is set.
 */
package com.quatador.flamingo.common.dialog.common

import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.dialog2.DialogArgs
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.DailyLimit
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Which dialog the main screen is asked to show for the points and account state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PointsViewModelTest {

    /**
     * Every proxy returns these same instances for the matching getters, so one assignment reaches
     * the view model through whichever repository it reads from.
     */
    private val earnState = MutableLiveData<EarnState>()
    private val balance = MutableLiveData<Balance>()
    private val dailyLimit = MutableLiveData<Event<DailyLimit>>()
    private val referralBonus = MutableLiveData<Event<Int>>()
    /**
     * Stands in for the stored sign-up flag. The proxy reads and writes it, so a test can set it
     * and later see whether the view model cleared it.
     */
    private var signUpRequested = false

    /** A repository whose LiveData getters hand out the fields above; other calls do nothing. */
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            when (m.name) {
                "getEarnState" -> earnState
                "getBalance" -> balance
                "getDailyLimit" -> dailyLimit
                "getReferralBonusLiveData" -> referralBonus
                "isSignUpRequested" -> signUpRequested
                "setSignUpRequested" -> { signUpRequested = args!![0] as Boolean; null }
                else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as T

    /**
     * Builds a fresh view model on the proxies and records each state emission in order.
     * observeForever needs no lifecycle owner, so an emission lands in the list as soon as a
     * field's value is set on the test thread.
     */
    private fun shown(): MutableList<DialogArgs> {
        val viewModel = PointsViewModel(fake<AccountRepository>(), fake<PointsRepository>(), fake<InviteFriendsRepository>())
        val shown = mutableListOf<DialogArgs>()
        viewModel.state.observeForever { shown.add(it) }
        return shown
    }

    @Test
    fun newProfileGetsTheWelcomeDialogOnceTheBalanceIsKnown() {
        val shown = shown()
        // An earn state on its own adds no dialog; the check below shows that nothing is emitted
        // until a balance arrives as well.
        earnState.value = EarnState.CreatedState(500, "11:59PM")
        assertTrue(shown.isEmpty())
        balance.value = Balance(500, "2020-01-01 00:00:00", "2020-01-01 23:59:59", 500)
        // single() fails unless exactly one dialog was emitted. Its arguments carry the balance's
        // third value, "2020-01-01 23:59:59", as the points expiry.
        val welcome = shown.single() as DialogArgs.WelcomeDialogArgs
        assertEquals("2020-01-01 23:59:59", welcome.args!!.getString("ARG_POINTS_EXPIRY"))
    }

    @Test
    fun profileThatEarnedNothingGetsNoWelcomeDialog() {
        val shown = shown()
        // With 0 points earned, the same balance as in the previous test yields no dialog at all.
        earnState.value = EarnState.CreatedState(0, "11:59PM")
        balance.value = Balance(500, "2020-01-01 00:00:00", "2020-01-01 23:59:59", 500)
        assertTrue(shown.isEmpty())
    }

    @Test
    fun failedProfileEarnAndExistingUserGetTheirDialogs() {
        val shown = shown()
        // These three earn state changes, with the sign-up flag set in between, must yield exactly
        // these two dialogs in this order. The view model also resets the flag through
        // setSignUpRequested.
        earnState.value = EarnState.PendingState
        signUpRequested = true
        earnState.value = EarnState.NoneState
        earnState.value = EarnState.NoneState
        assertEquals(listOf(DialogArgs.ProfileErrorDialogArgs, DialogArgs.ExistingUserDialogArgs), shown)
        assertEquals(false, signUpRequested)
    }

    @Test
    fun dailyLimitIsShownOnceAndReferralBonusOnlyForAnExistingProfile() {
        val shown = shown()
        val event = Event(DailyLimit(300, DailyLimit.DailyLimitType.WATCH))
        // The same Event is assigned twice, yet only one daily limit dialog appears in the result.
        dailyLimit.value = event
        dailyLimit.value = event
        // This bonus arrives before any earn state and adds nothing. The one after NoneState does,
        // so the two expected dialogs are the limit and then the bonus.
        referralBonus.value = Event(50)
        earnState.value = EarnState.NoneState
        referralBonus.value = Event(50)

        assertEquals(2, shown.size)
        val limit = shown[0] as DialogArgs.DailyPointsLimitDialogArgs
        // The limit travels as a Parcelable under this key and must compare equal to the one that
        // was sent.
        assertEquals(DailyLimit(300, DailyLimit.DailyLimitType.WATCH),
                limit.args!!.getParcelable<DailyLimit>("PointsLimitReachedDialogFragment.dailyLimit"))
        assertEquals(50, (shown[1] as DialogArgs.ReferralBonusDialogArgs).args!!.getInt("ARG_POINTS"))
    }
}
