package com.quatador.flamingo

import android.content.res.Resources
import androidx.fragment.app.FragmentManager

/**
 * Holds the [FragmentManager] and [Resources] used for routing between Fragments.
 */
class FragmentRouter(
    val fragmentManager: FragmentManager,
    val resources: Resources
) {

    /**
     * Reference back to the owning [FragmentRouter].
     */
    inner class OwnerRef

    /**
     * Internal flag model for internal state.
     */
    class Flags {
        /**
         * Both flags start false and are changed only by callers.
         */
        var welcomeShown = false

        var existingUserWelcomeShown = false
    }

    /**
     * OwnerRef is an inner class, so each instance keeps a reference to this router.
     */
    val ownerRef = OwnerRef()
    val shownDialogs = Flags()
}
