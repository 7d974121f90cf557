/*
 * Checks that FragmentNavigator reads its current and previous destination ids from the back
 * stack's entry names, written as "from->to". The first test commits transactions straight on the
 * fragment manager and then reads the navigator. The second calls the name parser directly on each
 * half of such a name.
 */
package com.quatador.flamingo.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Back stack: the navigator follows the "previous->current" names of the fragment transactions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FragmentNavigatorTest {

    @Test
    fun currentAndPreviousFollowPushesAndPops() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // The factories only satisfy the constructor, since push() adds the fragments itself. Its
        // tags use the same "tag" plus id form, so getCurrentFragment can find the fragment by
        // tag.
        val navigator = FragmentNavigator(fm, android.R.id.content,
                object : FragmentFactory { override fun createFragment(destinationId: Int) = Fragment() },
                object : TagFactory { override fun createTag(destinationId: Int) = "tag$destinationId" })

        fun push(from: Int, to: Int) {
            fm.beginTransaction().add(android.R.id.content, Fragment(), "tag$to").addToBackStack("$from->$to").commit()
            // commit only schedules the transaction, so without this the back stack would not yet
            // hold the new entry when the asserts read it.
            fm.executePendingTransactions()
        }
        push(1, 2)
        push(2, 3)
        // After pushes "1->2" and "2->3" the top entry is "2->3": its second part gives current 3
        // and its first part gives previous 2.
        assertEquals(3, navigator.currentDestinationId)
        assertEquals(2, navigator.previousDestinationId)
        assertEquals("tag3", navigator.getCurrentFragment()!!.tag)

        // popBackStackImmediate runs synchronously, so "1->2" is the top entry as soon as it
        // returns.
        fm.popBackStackImmediate()
        assertEquals(2, navigator.currentDestinationId)
        assertEquals(1, navigator.previousDestinationId)

        // with the stack empty, the previous destination becomes the current one
        fm.popBackStackImmediate()
        assertEquals(1, navigator.currentDestinationId)
    }

    @Test
    fun transactionNamesAreParsedByPart() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val navigator = FragmentNavigator(activity.supportFragmentManager, android.R.id.content,
                object : FragmentFactory { override fun createFragment(destinationId: Int) = Fragment() },
                object : TagFactory { override fun createTag(destinationId: Int) = "$destinationId" })
        assertEquals(3, navigator.parseDestinationId("3->7", FragmentNavigator.TransactionPart.FIRST))
        assertEquals(7, navigator.parseDestinationId("3->7", FragmentNavigator.TransactionPart.SECOND))
        // A "null" first part parses to null rather than throwing.
        assertNull(navigator.parseDestinationId("null->7", FragmentNavigator.TransactionPart.FIRST))
    }
}
