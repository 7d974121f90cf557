/*
 * Tracks the current and previous destinations by parsing back-stack entry names of the form
 * "previousId->currentId". It also reads display flags that putNavOptions stores in each
 * fragment's arguments. A listener registered at construction re-parses the top entry after every
 * back-stack change, and when the stack empties, the previous id becomes current. Both ids can be
 * restored from a saved Bundle. putNavOptions must run on a fragment before it is shown, or the
 * getters return their defaults for it.
 */
package com.quatador.flamingo.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.quatador.flamingo.R

internal class FragmentNavigator(
    val fragmentManager: FragmentManager,
    val containerId: Int = R.id.fragment_container,
    val fragmentFactory: FragmentFactory,
    val tagFactory: TagFactory,
    savedInstanceState: Bundle? = null
) {
    /**
     * Null until a back-stack entry or saved state sets it; used with TagFactory to find the
     * showing fragment.
     */
    var currentDestinationId: Int? = null
        internal set

    var previousDestinationId: Int? = null
        internal set

    enum class TransactionPart {
        FIRST, SECOND
    }

    init {
        if (savedInstanceState != null) {
            // getInt yields 0 for a missing key, so a bundle without these keys gives id 0, not
            // null.
            currentDestinationId = savedInstanceState.getInt(SS_CURRENT_DESTINATION_ID)
            previousDestinationId = savedInstanceState.getInt(SS_PREVIOUS_DESTINATION_ID)
        }

        fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val entry = getTopBackStackEntry()
                entry?.let {
                    // Any entry whose name lacks NAME_SEPARATOR aborts with an exception; a null
                    // name fails on !! first.
                    if (!it.name!!.contains(getNameSeparator(), false)) {
                        throw IllegalStateException("Transaction was added not through ${FragmentNavigator::class.java}")
                    }
                    this@FragmentNavigator.restoreFromEntry(it)
                } ?: run {
                    // After the last entry is popped, the destination that entry was opened from
                    // becomes current, and previous keeps its value.
                    currentDestinationId = previousDestinationId
                }
            }
        })
    }

    /**
     * With no current fragment both flags read false, so this returns true.
     */
    fun hasNoOverlays(): Boolean {
        return !isTopOverlaysVisible() && !isBottomOverlaysVisible()
    }

    fun isTopOverlaysVisible(): Boolean {
        return getCurrentFragment()?.arguments?.getBoolean(TRANSACTION_FACTORY_IS_TOP_OVERLAYS_VISIBLE) ?: false
    }

    fun getTopOverlaysOptions(): TopOverlaysOptions {
        return getCurrentFragment()?.arguments?.getParcelable(TRANSACTION_FACTORY_TOP_OVERLAYS_OPTIONS) ?: TopOverlaysOptions()
    }

    fun isBottomOverlaysVisible(): Boolean {
        return getCurrentFragment()?.arguments?.getBoolean(TRANSACTION_FACTORY_IS_BOTTOM_OVERLAYS_VISIBLE) ?: false
    }

    fun isPortrait(): Boolean {
        // Defaults to true when the flag is absent or no current fragment is found.
        return getCurrentFragment()?.arguments?.getBoolean(TRANSACTION_FACTORY_IS_PORTRAIT) ?: true
    }

    /**
     * For "3->7", FIRST gives 3 and SECOND gives 7. Fewer than two parts throws. An unparsable
     * part gives null: for example, FIRST of "->7" parses "" and returns null.
     */
    fun parseDestinationId(name: String, part: TransactionPart): Int? {
        val split = name.split(getNameSeparator())
        if (split.size < 2) {
            throw IllegalStateException("Corrupted transaction name: $name")
        } else {
            try {
                return when (part) {
                    TransactionPart.FIRST -> split[0].toInt()

                    TransactionPart.SECOND -> split[1].toInt()
                }
            } catch (e: NumberFormatException) {
            }
            return null
        }
    }

    fun getTopBackStackEntryOrNull(): FragmentManager.BackStackEntry? {
        val index = fragmentManager.backStackEntryCount - 1

        if (index < 0) {
            return null
        }

        return fragmentManager.getBackStackEntryAt(index)
    }

    /**
     * Gets current running fragment.
     */
    fun getCurrentFragment(): Fragment? {
        // Null when no id is set or when no fragment carries the tag that TagFactory makes for
        // that id.
        return currentDestinationId?.let { destinationId ->
            fragmentManager.findFragmentByTag(tagFactory.createTag(destinationId))
        }
    }

    /**
     * Gets previous fragment in backstack.
     */
    fun getPreviousFragment(): Fragment? {
        return previousDestinationId?.let { destinationId ->
            fragmentManager.findFragmentByTag(tagFactory.createTag(destinationId))
        }
    }

    /**
     * Returns the transaction uncommitted, so the caller must commit it; the tracked ids are not
     * reset here.
     */
    fun removeAllFragments(): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.forEach {
            it.userVisibleHint = false
            transaction.remove(it)
        }
        return transaction
    }

    companion object {

        /**
         * Both the listener check and parseDestinationId depend on this exact separator.
         */
        internal const val NAME_SEPARATOR = "->"
        private const val SS_PREVIOUS_DESTINATION_ID = "SS_PREVIOUS_DESTINATION_ID"
        private const val SS_CURRENT_DESTINATION_ID = "SS_CURRENT_DESTINATION_ID"
        private const val TRANSACTION_FACTORY_IS_TOP_OVERLAYS_VISIBLE = "TRANSACTION_FACTORY_IS_TOP_OVERLAYS_VISIBLE"
        private const val TRANSACTION_FACTORY_TOP_OVERLAYS_OPTIONS = "TRANSACTION_FACTORY_TOP_OVERLAYS_OPTIONS"
        private const val TRANSACTION_FACTORY_IS_BOTTOM_OVERLAYS_VISIBLE = "TRANSACTION_FACTORY_IS_BOTTOM_OVERLAYS_VISIBLE"
        private const val TRANSACTION_FACTORY_IS_PORTRAIT = "TRANSACTION_FACTORY_IS_PORTRAIT"

        private fun FragmentNavigator.getTopBackStackEntry() = getTopBackStackEntryOrNull()

        private fun FragmentNavigator.getNameSeparator() = NAME_SEPARATOR

        internal fun applyAnimations(
            options: NavOptions,
            transaction: FragmentTransaction
        ) {
            // A null fragmentAnimations gives 0 for all four, which FragmentTransaction treats as
            // no animation.
            transaction.setCustomAnimations(
                options.fragmentAnimations?.enter ?: 0,
                options.fragmentAnimations?.exit ?: 0,
                options.fragmentAnimations?.popEnter ?: 0,
                options.fragmentAnimations?.popExit ?: 0
            )
        }

        internal fun putNavOptions(
            fragment: Fragment,
            options: NavOptions
        ) {
            // Existing arguments are reused so earlier values survive. A null option leaves its
            // key unwritten, keeping any prior value, while portrait is always written.
            val arguments = fragment.arguments ?: Bundle()
            arguments.also {
                options.topOverlaysVisible?.let { isTopOverlaysVisible ->
                    it.putBoolean(TRANSACTION_FACTORY_IS_TOP_OVERLAYS_VISIBLE, isTopOverlaysVisible)
                }
                options.topOverlaysOptions?.let { topOverlaysOptions ->
                    it.putParcelable(TRANSACTION_FACTORY_TOP_OVERLAYS_OPTIONS, topOverlaysOptions)
                }
                options.bottomOverlaysVisible?.let { isBottomOverlaysVisible ->
                    it.putBoolean(TRANSACTION_FACTORY_IS_BOTTOM_OVERLAYS_VISIBLE, isBottomOverlaysVisible)
                }
                it.putBoolean(TRANSACTION_FACTORY_IS_PORTRAIT, options.portrait)
            }
            fragment.arguments = arguments
        }

        /**
         * Both ids come from one name and are replaced together; either becomes null if its part
         * does not parse.
         */
        fun FragmentNavigator.restoreFromEntry(entry: FragmentManager.BackStackEntry) {
            entry.name!!.let { name ->
                previousDestinationId = parseDestinationId(name, FragmentNavigator.TransactionPart.FIRST)
                currentDestinationId = parseDestinationId(name, FragmentNavigator.TransactionPart.SECOND)
            }
        }
    }
}
