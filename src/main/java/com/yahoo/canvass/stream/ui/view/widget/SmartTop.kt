/*
 * Horizontal carousel of messages that snaps to whole cards. Construction inflates the layout,
 * attaches a MessageAdapter and a horizontal smooth-scrolling layout manager, and registers a
 * scroll listener. Each time scrolling settles, the listener works out the nearest card, moves the
 * selection in viewPagerIndicatorGroup to it, smooth-scrolls there and logs a swipe analytics
 * event. viewPagerIndicatorGroup is not assigned here, so the owner must set it before the first
 * scroll settles.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsConstants
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.ui.view.adapter.MessageAdapter
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.layout.LinearLayoutManagerWithSmoothScroller
import com.yahoo.canvass.stream.utils.Analytics

class SmartTop(context : Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
  internal lateinit var smartTopRecyclerView : RecyclerView
  internal lateinit var smartTopAdapter: MessageAdapter
  /**
   * Read by the scroll listener whenever scrolling goes idle; reading it before assignment throws.
   */
  internal lateinit var viewPagerIndicatorGroup : ViewPagerIndicatorGroup

  init{
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val smartTopRoot = layoutInflater.inflate(R.layout.canvass_smart_top_carousel, this, true)
    smartTopRecyclerView = smartTopRoot.findViewById(R.id.smart_top_carousel_stream)
    smartTopAdapter = MessageAdapter(context)
    smartTopRecyclerView.adapter = smartTopAdapter
    val smartTopLayoutPager = LinearLayoutManagerWithSmoothScroller(context, LinearLayoutManager.HORIZONTAL, false)
    smartTopRecyclerView.layoutManager = smartTopLayoutPager
    smartTopRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // With an empty adapter there is nothing to snap to, so no selection change and no
        // analytics event happen.
        if (smartTopAdapter.itemCount <= 0) return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          var position = smartTopLayoutPager.findFirstVisibleItemPosition()
          val offset = recyclerView.computeHorizontalScrollOffset()
          val carouselCardWidth = recyclerView.width
          // x is how far into the current card the view has scrolled. For example, width 1000 and
          // offset 2600 give x = 600, a ratio of 0.6, so the snap target becomes the card after
          // the first visible one.
          val x = (offset % carouselCardWidth).toDouble()
          // snap to the next card once the current one is scrolled past its middle
          if (x / carouselCardWidth >= 0.5) {
            position = position + 1
          }

          // The old dot is deselected first; the new one is selected and activeIndicator is
          // updated only if a dot exists at that position.
          if (position != viewPagerIndicatorGroup.activeIndicator) {
            viewPagerIndicatorGroup.getChildAt(viewPagerIndicatorGroup.activeIndicator)?.isSelected = false
            viewPagerIndicatorGroup.getChildAt(position)?.let {
              it.isSelected = true
              viewPagerIndicatorGroup.activeIndicator = position
            }
          }
          // The scroll runs even when the position is unchanged, which pulls a partly scrolled
          // card back into place.
          smartTopRecyclerView.smoothScrollToPosition(position)

          // Every settled scroll on a non-empty carousel logs one swipe event, with the message
          // request count fixed at 4.
          val params = Analytics.buildSectionParams(TODO_NOT_AVAILABLE, SortType.POPULAR.toString(), STREAM_PAGE, ACTION_CREATE_SMART_TOP)
          params[MESSAGE_REQUESTS] = 4
          Analytics.trackEvent(EVENT_SMART_TOP_SWIPE, true, AnalyticsConstants.EventTrigger.SWIPE, params)
        }
      }
    })
  }

  /**
   * Passes the params straight to the adapter, which holds them.
   */
  fun setCanvassParams(canvassParams: CanvassParams) {
    smartTopAdapter.canvassParams = canvassParams
  }

  companion object {
    private const val TODO_NOT_AVAILABLE = -1
    private const val STREAM_PAGE = "cmmt_smart_top"
    private const val ACTION_CREATE_SMART_TOP = "create smart top"
    private const val MESSAGE_REQUESTS = "msg_reqs"
    private const val EVENT_SMART_TOP_SWIPE = "canvass_smart_top_swipe"
  }
}
