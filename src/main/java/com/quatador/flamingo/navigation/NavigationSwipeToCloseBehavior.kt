/*
 * Turns a swipe-to-close drag on a CoordinatorLayout child into events on the activity's
 * NavigationViewModel: start and end signals while sliding, and navigateUp once the settle
 * animation begins.
 */
package com.quatador.flamingo.navigation

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.quatador.flamingo.common.SwipeToCloseBehavior

internal class NavigationSwipeToCloseBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    SwipeToCloseBehavior<V>(context, attrs),
    SwipeToCloseBehavior.Listener {

    /**
     * Lazy because the view model is only needed once callbacks fire; the context must be a
     * FragmentActivity or the cast throws.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(context as FragmentActivity).get(NavigationViewModel::class.java) }
    private val navigationViewModel: NavigationViewModel get() = viewModelLazy.value
    override fun canClose(): Boolean {
        return false
    }

    override fun onSettleAnimationStart(animator: Animator) {
        navigationViewModel.navigateUp()
    }

    override fun onSlide(child: View, slideOffset: Float, isSettling: Boolean) {
        // Offset 0 means the view is back at rest; the flag makes the start signal post once per
        // swipe.
        if (slideOffset == 0f) {
            navigationViewModel.swipeEndSignal.postValue(Unit)
            isSwipeStarted = false
        } else {
            if (!isSwipeStarted) {
                isSwipeStarted = true
                navigationViewModel.swipeStartSignal.postValue(Unit)
            }
        }
    }

    private var isSwipeStarted = false

    init {
        addListener(this)
    }

    override fun onClosed(view: View) {
        // no-op. the navigateUp() is called in onSettleAnimationStart
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // Returning true while closing tells CoordinatorLayout the child is laid out, which skips
        // the default layout.
        return if (closing) {
            true
        } else super.onLayoutChild(parent, child, layoutDirection)
    }
}
