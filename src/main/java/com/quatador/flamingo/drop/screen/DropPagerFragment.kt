/*
 * Shows a set of drops as pages of a ViewPager inside a swipe-to-close container, and reports
 * swipes, settles and dismissals to the view model's tracker. Loaded state from DropPagerViewModel
 * fills the adapter and moves the pager to the current position. That position comes from the
 * arguments or saved state and is kept up to date by a page-change listener. Child page fragments
 * are reached through fragment lifecycle callbacks: each child's DropViewModel events page forward
 * or back, close through NavigationViewModel, clear the container background, or switch dragging
 * on the swipe behavior. The adapter is created in onActivityCreated, so every method that reads
 * it must run after that.
 */
package com.quatador.flamingo.drop.screen

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.math.MathUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.quatador.flamingo.R
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.SwipeToCloseBehavior
import com.quatador.flamingo.common.observe as bind
import com.quatador.flamingo.drop.screen.data.DropPagerViewModel
import com.quatador.flamingo.drop.screen.data.DropViewModel
import com.quatador.flamingo.drop.screen.data.DropViewState
import com.quatador.flamingo.drop.screen.transformer.DropPageTransformer
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DropPagerFragment : BaseFragment(), SwipeToCloseBehavior.Listener {

    private val viewModel: DropPagerViewModel by viewModel()

    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    /**
     * Looked up from the current view on each access because requireView only works once the
     * view exists; it is first used in onActivityCreated.
     */
    private val swipeToCloseBehavior: SwipeToCloseBehavior<View>
        get() {
            val view = requireView().findViewById<FrameLayout>(R.id.drop_pager_container)
            return SwipeToCloseBehavior.from(view)
        }

    private val lifecycleCallbacks = LifecycleCallbacks()

    private lateinit var dropPagerAdapter: DropPagerAdapter
    /**
     * Index of the page shown. It is restored in onCreate, updated in onPageSelected and saved in
     * onSaveInstanceState, and it is bounded by the drop count only when renderState clamps it.
     */
    private var currentPosition = 0

    /**
     * The dismiss is tracked only when the position is inside the adapter; the answer itself
     * always comes from the base class.
     */
    override fun canDismiss(): Boolean {
        if (isPositionValid()) {
            val dropId = dropPagerAdapter.getDrop(currentPosition).id
            viewModel.getTracker().onDismiss(dropId)
        }

        return super.canDismiss()
    }

    override fun onSettleAnimationStart(animation: Animator) {
        if (!isPositionValid()) {
            return
        }

        val fragment = dropPagerAdapter.fragments[currentPosition]

        val dropId = dropPagerAdapter.getDrop(currentPosition).id

        // Without a fragment at the current position, 0 is used as the segment.
        val segment = fragment?.currentSegment ?: 0
        viewModel.getTracker().onPageSettled(dropId, segment)
    }

    override fun onSlide(child: View, slideOffset: Float, settling: Boolean) {
    }

    override fun onClosed(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start takes the argument, or 0 without arguments; after recreation the saved
        // position wins over the argument.
        currentPosition = if (savedInstanceState == null) {
            arguments?.getInt(ARG_DROP_POSITION) ?: 0
        } else {
            savedInstanceState.getInt(SS_CURRENT_DROP_POSITION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drop_pager_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registered before the adapter exists, so the callbacks see each page fragment the
        // adapter adds. Passing false covers only direct children, and onDestroyView unregisters
        // them.
        childFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)

        dropPagerAdapter = DropPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.drop_pager).adapter = dropPagerAdapter
        // Keeps one page on each side of the current one attached.
        requireView().findViewById<ViewPager>(R.id.drop_pager).offscreenPageLimit = 1

        requireView().findViewById<ViewPager>(R.id.drop_pager).setPageTransformer(false, DropPageTransformer())

        requireView().findViewById<ViewPager>(R.id.drop_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // Tells user drags apart from setCurrentItem calls, so only drags are tracked as
            // swipes.
            private var userDragging = false

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        userDragging = true
                    }
                    ViewPager.SCROLL_STATE_IDLE -> {
                        userDragging = false
                    }
                }
            }

            // For example, dragging from page 2 to 3 reports onSwipeNext with drop 3's id, and
            // dragging from 2 to 1 reports onSwipePrevious. A call from goToNextPage while idle
            // reports nothing, but the position is still updated.
            override fun onPageSelected(position: Int) {
                if (userDragging) {
                    when {
                        position > currentPosition -> {
                            val dropId = dropPagerAdapter.getDrop(position).id
                            viewModel.getTracker().onSwipeNext(dropId)
                        }

                        position < currentPosition -> {
                            val dropId = dropPagerAdapter.getDrop(position).id
                            viewModel.getTracker().onSwipePrevious(dropId)
                        }
                    }
                }

                currentPosition = position
                // Cleared here so that a later programmatic selection made before the pager turns
                // idle is not counted as a swipe.
                userDragging = false
            }
        })

        // Needs the inflated view, which is why it is done here and not in onCreate.
        swipeToCloseBehavior.addListener(this)

        // Must follow the adapter setup, because renderState writes into the adapter.
        bind(viewModel.state, ::renderState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SS_CURRENT_DROP_POSITION, currentPosition)
    }

    override fun onDestroyView() {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
        super.onDestroyView()
    }

    /**
     * Before drops load, the count is 0, so this is false for every position.
     */
    private fun isPositionValid(): Boolean {
        return (currentPosition >= 0) && (currentPosition < dropPagerAdapter.count)
    }

    private fun goToNextPage() {
        val position = requireView().findViewById<ViewPager>(R.id.drop_pager).currentItem
        // On the last page the screen is left instead of paging; for example, with 5 drops and
        // currentItem 4 this navigates up.
        if (position >= dropPagerAdapter.count - 1) {
            popNavigation()
            return
        }

        requireView().findViewById<ViewPager>(R.id.drop_pager).setCurrentItem(position + 1, true)
    }

    private fun goToPreviousPage() {
        val position = requireView().findViewById<ViewPager>(R.id.drop_pager).currentItem
        // On the first page, going back leaves the screen.
        if (position == 0) {
            popNavigation()
            return
        }

        requireView().findViewById<ViewPager>(R.id.drop_pager).setCurrentItem(position - 1, true)
    }

    private fun popNavigation() {
        navigationViewModel.navigateUp()
    }

    private fun renderState(state: DropViewState) {
        // The progress bar is hidden for every state, not only Loaded.
        requireView().findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.GONE

        when (state) {
            is DropViewState.Loaded -> {
                val drops = state.drops

                // The adapter's list is replaced wholesale and then refreshed.
                dropPagerAdapter.drops.clear()
                dropPagerAdapter.drops.addAll(drops)
                dropPagerAdapter.notifyDataSetChanged()

                // Keep the restored position within the loaded drops.
                val position = MathUtils.clamp(currentPosition, 0, drops.size - 1)
                // For example, a saved position of 7 with 5 loaded drops lands on page 4.
                requireView().findViewById<ViewPager>(R.id.drop_pager).setCurrentItem(position, true)
            }
        }
    }

    /**
     * Wires each child page's events to paging, closing and drag control on this fragment.
     */
    private inner class LifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // Scoped to the child fragment, so each page has its own DropViewModel.
            val dropViewModel = ViewModelProviders.of(f).get(DropViewModel::class.java)

            // The observers use this fragment as lifecycle owner, so they stay active for as long
            // as the pager fragment does.
            dropViewModel.nextPage().observe(this@DropPagerFragment, Observer {
                goToNextPage()
            })

            dropViewModel.background().observe(this@DropPagerFragment, Observer {
                // Clears the container's background so whatever lies behind it shows through.
                requireView().findViewById<FrameLayout>(R.id.drop_pager_container).background = null
            })

            dropViewModel.pageNext().observe(this@DropPagerFragment, Observer {
                goToNextPage()
            })

            dropViewModel.previousPage().observe(this@DropPagerFragment, Observer {
                goToPreviousPage()
            })

            dropViewModel.close().observe(this@DropPagerFragment, Observer {
                popNavigation()
            })

            // dragStart turns swipe-to-close on, and both dragEnd and dragReset turn it off.
            dropViewModel.dragStart().observe(this@DropPagerFragment, Observer {
                swipeToCloseBehavior.dragEnabled = true
            })

            dropViewModel.dragEnd().observe(this@DropPagerFragment, Observer {
                swipeToCloseBehavior.dragEnabled = false
            })

            dropViewModel.dragReset().observe(this@DropPagerFragment, Observer {
                swipeToCloseBehavior.dragEnabled = false
            })
        }
    }

    companion object {

        /**
         * Argument key for the page to open first.
         */
        private const val ARG_DROP_POSITION = "ARG_DROP_POSITION"
        /**
         * Bundle key under which the current position survives recreation.
         */
        private const val SS_CURRENT_DROP_POSITION = "SS_CURRENT_DROP_POSITION"
    }
}
