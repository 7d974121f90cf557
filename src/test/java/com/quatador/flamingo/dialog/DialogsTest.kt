/*
 * Shows the app's dialog fragments in a bare FragmentActivity and checks their text, their cancel
 * rules and what their buttons call. Before each test, Koin is started with recording proxies for
 * MainAnalytics and AccountRepository, so every method the dialogs call on them is appended to
 * calls; it is stopped again after each test. show() adds a dialog and then runs the pending
 * transaction and the main looper, so the dialog's views exist before the test reads them.
 */
package com.quatador.flamingo.dialog

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.quatador.flamingo.R
import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.showDialog
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.DailyLimit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** The app's dialogs as the main screen shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialogsTest {

    /** Names of the analytics and account calls made, in order. */
    private val calls = mutableListOf<String>()

    /**
     * Each call records the method name plus any String arguments after a colon, e.g.
     * "trackDailyLimitConfirm:watch". Boolean methods get false because a proxy returning null for
     * a primitive result would throw.
     */
    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            calls.add(m.name + (args?.filterIsInstance<String>()?.takeIf { it.isNotEmpty() }?.joinToString(prefix = ":") ?: ""))
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // The recorders must be in Koin before any dialog is created, or the checked calls never
        // reach the list. stopKoin in tearDown lets the next test start Koin again.
        startKoin { modules(module {
            single { recorder<MainAnalytics>() }
            single { recorder<AccountRepository>() }
        }) }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * executePendingTransactions commits the show at once, and idling the looper lets the dialog
     * build its window, so dialog.dialog is non-null when the caller reads it.
     */
    private fun show(dialog: DialogFragment, tag: String): DialogFragment {
        dialog.showDialog(activity.supportFragmentManager, tag)
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    /**
     * Reads the text of a view in the dialog's own window. It throws if the dialog was not shown
     * or lacks that view.
     */
    private fun DialogFragment.text(id: Int) = dialog!!.findViewById<TextView>(id).text.toString()

    @Test
    fun timerDialogShowsItsMessageOnceAndClosesOnlyByItsButton() {
        val message = activity.getString(R.string.two_hours_before_points_refresh)
        val dialog = show(FlamingoAlertDialog.newInstance(message, positiveBtn = "Okay", isCancelable = false), "TwoHours")
        assertEquals(message, dialog.text(R.id.custom_dialog_message))
        // Not cancelable means back presses and outside touches do not close it, which leaves only
        // its button.
        assertFalse(dialog.isCancelable)
        // a second request with the same tag does not stack another dialog
        show(FlamingoAlertDialog.newInstance(message), "TwoHours")
        // One fragment means the manager still holds only the first dialog under the tag
        // "TwoHours".
        assertEquals(1, activity.supportFragmentManager.fragments.size)

        dialog.dialog!!.findViewById<Button>(R.id.custom_dialog_ok).performClick()
        ShadowLooper.idleMainLooper()
        // After the click, the dialog must be either gone (null) or no longer showing; both cases
        // pass.
        assertNull(dialog.dialog?.takeIf { it.isShowing })
    }

    @Test
    fun dailyLimitDialogShowsTheLimitAndReportsTheConfirmation() {
        val dialog = show(PointsLimitDialogFragment().apply {
            arguments = android.os.Bundle().apply {
                // The limit of 1500 goes in under the fragment's own key. The message must show it
                // with a grouping separator, as "1,500".
                putParcelable(PointsLimitDialogFragment.DAILY_POINTS_LIMIT, DailyLimit(1500, DailyLimit.DailyLimitType.WATCH))
            }
        }, "PointLimitReachedDialog")
        assertTrue(dialog.text(R.id.points_limit_message).contains("1,500"))
        dialog.dialog!!.findViewById<Button>(R.id.point_limit_dismiss).performClick()
        // The dismiss button records one analytics call, with the limit type as its String
        // argument.
        assertEquals(listOf("trackDailyLimitConfirm:watch"), calls)
    }

    @Test
    fun programTermsLinkLoadsTheTermsAndAcceptStartsSignIn() {
        val dialog = ProgramTermsDialog()
        // The message is built without showing the dialog. It must carry exactly one ClickableSpan
        // over the terms_hyperlink text, and the span is flagged exclusive at both ends so that
        // text inserted at its edges stays outside it.
        val message = dialog.createTermsMessage(activity.resources)
        val span = message.getSpans(0, message.length, ClickableSpan::class.java).single()
        assertEquals(activity.getString(R.string.terms_hyperlink),
                message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString())
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, message.getSpanFlags(span))

        // The same spanned message becomes the dialog's arguments. Clicking the span and then OK
        // must record loadTermsUri before startSignIn, and nothing else.
        dialog.arguments = FlamingoAlertDialog.createArguments(message = message, positiveBtn = "Accept", isMovementMethodSet = true)
        show(dialog, "ProgramTermsDialog")
        span.onClick(dialog.dialog!!.findViewById(R.id.custom_dialog_message))
        dialog.dialog!!.findViewById<Button>(R.id.custom_dialog_ok).performClick()
        assertEquals(listOf("loadTermsUri", "startSignIn"), calls)
    }
}
