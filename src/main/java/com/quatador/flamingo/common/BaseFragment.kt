package com.quatador.flamingo.common

import android.animation.Animator
import android.view.animation.Animation
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment(), Dismissible {

    /**
     * If set, this animator is used for the fragment's transitions and the exit animation is skipped.
     */
    protected var exitAnimator: Animator? = null

    /**
     * Returning null skips the exit Animation so it does not run alongside exitAnimator.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // No exit animation when an exit animator is set
        return if (!enter && exitAnimator != null) {
            null
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    /**
     * Returned for both enter and exit. Null falls back to the Animation path.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int) = exitAnimator

    /**
     * Whether this fragment can be dismissed.
     */
    override fun canDismiss() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
