/*
 * Lets the user drag a CoordinatorLayout child downward, then either closes it or springs it back.
 * onLayoutChild fixes the drag bounds from the child's laid-out top and the parent height and
 * creates the ViewDragHelper. The touch methods hand that helper only gestures that start inside
 * the child and, while moving, are more vertical than horizontal. On release the callback picks a
 * target, hands listeners an exit animator when closing, and settles the view frame by frame.
 */
package com.quatador.flamingo.common

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import java.lang.ref.WeakReference

open class SwipeToCloseBehavior<V : View>(
        context: Context,
        attrs: AttributeSet?
) : CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * Null until the first onLayoutChild creates it; onInterceptTouchEvent dereferences it only
     * after a touch has landed inside a laid-out child.
     */
    private var dragHelper: ViewDragHelper? = null
    /**
     * Set by an ACTION_DOWN inside the child and cleared by UP, CANCEL or a hidden child; later
     * events of the gesture are offered to the drag helper only while it is true.
     */
    private var touchInChild: Boolean = false
    private var sensitivity: Float = 0.0f
    private var useSensitivity: Boolean = false
    /**
     * Weak, so the behavior does not hold the child alive; tryCaptureView lets only this child be
     * dragged.
     */
    private var viewRef: WeakReference<V>? = null
    /**
     * minOffset is the laid-out top and maxOffset the parent height, never below minOffset.
     * Example: top 200 in a 1920 px parent gives a drag range of 1720.
     */
    private var minOffset = 0
    private var maxOffset = 0
    private var initialTop: Int = 0
    private var initialTouchX: Int = 0
    private var initialTouchY: Int = 0
    /**
     * Decided on each release: true when the view is sent to maxOffset; onSlide receives it as
     * isClosing.
     */
    protected var closing: Boolean = false
    private val listeners = ArrayList<Listener>()

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    var dragEnabled = true
    /**
     * Fraction of the drag range a slow release must pass to close. Example: 1720 × 0.25 rounds to
     * 430 px.
     */
    internal var settleThreshold = 0.25f

    override fun onLayoutChild(
            parent: CoordinatorLayout,
            child: V,
            layoutDirection: Int
    ): Boolean {
        val savedTop = child.top
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)
        initialTop = child.top

        // During a drag or settle, the child is shifted back to its old top so the gesture does
        // not jump. Before the helper exists, getDragState returns -1, which matches neither
        // state.
        if (getDragState() == ViewDragHelper.STATE_SETTLING || getDragState() == ViewDragHelper.STATE_DRAGGING) {
            // A drag is in progress, keep the child at its previous position.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
        }

        minOffset = initialTop
        maxOffset = Math.max(parent.height, minOffset)
        viewRef = WeakReference(child)

        if (dragHelper == null) {
            dragHelper = if (useSensitivity) {
                ViewDragHelper.create(parent, sensitivity, dragCallback)
            } else {
                ViewDragHelper.create(parent, dragCallback)
            }
        }
        return true
    }

    private fun getDragState(): Int {
        return dragHelper?.viewDragState ?: -1
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice; removeListener drops only
     * one entry.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            touchInChild = false
            return false
        }

        var consume = false

        if (dragEnabled) {
            consume = touchInChild

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    initialTouchX = event.x.toInt()
                    initialTouchY = event.y.toInt()
                    touchInChild = parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())
                    if (touchInChild) {
                        activePointerId = event.getPointerId(event.actionIndex)
                    }
                    consume = touchInChild
                }
                MotionEvent.ACTION_UP -> {
                    touchInChild = false
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchInChild = false
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
            }

            if (consume) {
                // The helper returns true only once it is actually dragging, so taps inside the
                // child still reach the child's own views.
                return dragHelper!!.shouldInterceptTouchEvent(event)
            }
        } else {
            consume = false
        }
        return consume
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            return false
        }

        val action = event.actionMasked

        // Moves are only passed to the drag helper when they are more vertical than horizontal
        var processTouchEvent = true
        // Total displacement since DOWN is compared, not the last step. For example, dx 40 and dy
        // 40 is withheld, while dx 10 and dy 40 is passed on.
        if (action == MotionEvent.ACTION_MOVE) {
            val diffX = Math.abs(event.x - initialTouchX)
            val diffY = Math.abs(event.y - initialTouchY)
            if (diffY <= diffX) {
                processTouchEvent = false
            }
        }

        if (processTouchEvent) {
            dragHelper?.processTouchEvent(event)
        }
        // True even for withheld moves, so a shown child keeps the whole gesture.
        return true
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return viewRef?.get() == child
        }

        override fun onViewDragStateChanged(state: Int) {
            for (listener in listeners) {
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val top: Int

            // Counts as a fling only when vertical speed dominates and is at least 800 per second
            // downward; upward or sideways releases fall through to the distance check.
            if (Math.abs(yvel) > Math.abs(xvel) && yvel >= SETTLE_VELOCITY_THRESHOLD_DP) {
                // User is swiping down
                top = maxOffset
                closing = true
            } else if (releasedChild.top - initialTop >=
                    Math.round(getViewVerticalDragRange(releasedChild) * settleThreshold)
            ) {
                // User dragged the view past the threshold
                top = maxOffset
                // Example: with top 200, range 1720 and threshold 0.25, a release at 630 (430 px
                // down) closes, and a release at 629 springs back.
                closing = true
            } else {
                // Settle back to the initial position
                top = minOffset
                closing = false
            }

            if (closing) {
                val animationStart = releasedChild.top - initialTop
                val animationDuration: Long

                if (Math.abs(yvel) > 0f) {
                    // Time to travel the remaining distance at release speed. Example: 1920 − 200
                    // − 430 = 1290 px at 2580 px/s gives 500 ms. A negative yvel yields a negative
                    // time, so the minimum duration applies.
                    val velocityDuration = ((maxOffset - initialTop - animationStart) * 1000f / yvel).toLong()
                    // The max is applied first and the min second, so the default duration wins if
                    // the minimum resource exceeds it.
                    animationDuration = Math.min(
                            context.resources.getInteger(R.integer.default_animation_duration).toLong(),
                            Math.max(context.resources.getInteger(R.integer.min_animation_duration).toLong(),
                                    velocityDuration)
                    )
                } else {
                    animationDuration = 300L
                }

                // from works out to the released top. Example: 200 + 430 / 1920 × 1920 = 630. The animator
                // is handed to listeners and is not started here.
                val frac = animationStart.toFloat() / maxOffset
                val from = (initialTop + maxOffset.times(frac)).toFloat()
                val objectAnimator = ObjectAnimator.ofFloat(releasedChild, View.Y, from, maxOffset.toFloat())
                objectAnimator.duration = animationDuration
                objectAnimator.interpolator = LinearInterpolator()

                for (listener in listeners) {
                    listener.onSettleAnimationStart(objectAnimator)
                }
            }
            val settleToSlideOffset = !closing

            // Springing back always settles. Closing settles only when canClose allows it;
            // otherwise the view stays where it was released and listeners get onClosed below.
            if (canClose() || settleToSlideOffset) {
                // True means the helper still has distance to cover; SettleRunnable then advances
                // it once per animation frame.
                if (dragHelper!!.settleCapturedViewAt(releasedChild.left, top)) {
                    ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild))
                }
            }
            if (closing && !canClose()) {
                for (listener in listeners) {
                    listener.onClosed(releasedChild)
                }
            }
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return child.left
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return maxOffset - minOffset
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps the child between its laid-out top and the parent height, so it cannot be
            // dragged upward.
            return MathUtils.clamp(top, minOffset, maxOffset)
        }

        override fun onViewPositionChanged(child: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (listeners.isEmpty()) {
                return
            }
            for (listener in listeners) {
                // Position as a fraction of the range. Example: top 1060 gives (1060 − 200) / 1720
                // = 0.5.
                val slideOffset = MathUtils.clamp(
                        (top.toFloat() - initialTop) / getViewVerticalDragRange(child), 0f, 1f)

                // Only an exact 1, meaning the top is at maxOffset, is reported as onClosed
                // instead of onSlide.
                if (java.lang.Float.compare(slideOffset, SLIDE_FULLY_EXPANDED_OFFSET) == 0) {
                    listener.onClosed(child)
                } else {
                    listener.onSlide(child, slideOffset, closing)
                }
            }
        }
    }

    private inner class SettleRunnable(private val view: View) : Runnable {

        override fun run() {
            if (dragHelper != null && dragHelper!!.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this)
            }
        }
    }

    protected open fun canClose(): Boolean {
        return true
    }

    /**
     * Listener for monitoring events about sheets.
     */
    interface Listener {

        /**
         * Called when the Swipe animation is in the process to close.
         *
         * <p>Avoid running heavy tasks during sliding.
         *
         * @param slideOffset Floating point value for the expanded offset that indicates the position
         * of the sheet, in bounds of 0 and 1.
         * @param isClosing Boolean values indicating is the sheet is in the process of closing.
         *                  Otherwise the sheet is in the process of sliding to fully visible.
         */
        fun onSlide(view: View, slideOffset: Float, isClosing: Boolean)

        /**
         * Called when the Swipe is closed.
         */
        fun onClosed(view: View)

        /**
         * Called when the Swipe is settling
         *
         * @param animation The animation we are running
         */
        fun onSettleAnimationStart(animation: Animator)
    }

    companion object {

        private const val SLIDE_FULLY_EXPANDED_OFFSET = 1F

        private const val SETTLE_VELOCITY_THRESHOLD_DP = 800f

        /**
         * A utility function to get the [SwipeToCloseBehavior] associated with the `view`. @param view The [View] with [SwipeToCloseBehavior].
         *
         * @return The [SwipeToCloseBehavior] associated with the `view`.
         */
        fun <V : View> from(view: V): SwipeToCloseBehavior<V> {
            // Throws IllegalArgumentException if the view's params are not CoordinatorLayout
            // params or its behavior is not a SwipeToCloseBehavior; the V type argument is not
            // checked at runtime.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? SwipeToCloseBehavior<V>
                    ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
        }
    }
}
