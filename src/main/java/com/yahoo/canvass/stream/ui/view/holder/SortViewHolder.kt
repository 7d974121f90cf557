/*
 * Renders the stream's sort tab row and lets the user switch between popular and newest ordering
 * through a dropdown shown in a window of its own. The init block themes the row, builds a
 * key-aware popup container, wires the click handlers and applies the stored sort order. Tapping
 * the visible tab calls showPopup, which moves the sort_options_list view out of the row into the
 * container and adds that container to the WindowManager. Picking an option calls onClick, which
 * hides the popup and runs applySort. applySort recolors the tabs, stores the choice in
 * CanvassConfig, asks the callback to refresh and sends an analytics event.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.view.DisplayCutout
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsConstants
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.canvass.stream.utils.ThemeUtils
import kotlinx.android.extensions.LayoutContainer

/**
 * Class for view holding the sort options.
 */
internal class SortViewHolder(private val context: Context, override val containerView: View) : RecyclerView.ViewHolder(containerView), View.OnClickListener, LayoutContainer {
    /**
     * Set by the owner after construction. While it is null, refresh and refreshing-state updates
     * are skipped, but sorting and analytics still run.
     */
    var callback: MessageActions? = null
    /**
     * Created once in init and reused for every show and hide. Its only child is the
     * sort_options_list view borrowed from this row.
     */
    private var popupContainer: ViewGroup? = null
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Retrieve the view with [resId]. Maintains a Map to cache the view to reduce the number
     * of function calls to findViewById().
     */
    private var viewCache:HashMap<Int, View?>? = null
    /**
     * The cache is built on the first lookup and stores only views that were found. An id that is
     * not in the layout is searched again on each call and returns null.
     */
    internal fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!![resId]
        if (view == null) {
            view = containerView?.findViewById(resId) ?: return null
            viewCache!![resId] = view
        }
        return view
    }

    /**
     * Order matters here. The popup container must exist before its click listener is set, and
     * applySort runs last so that its selected color overrides the inactive color on one of the
     * tabs.
     */
    init {
        val config = StreamUiFactory.getInstance().getCanvassConfig()
        (findCachedView(R.id.tabs) as ConstraintLayout).setBackgroundColor(ThemeUtils.getCardBackgroundColor(config, context))
        findCachedView(R.id.sentiments_count_icon_layout)!!.setBackgroundColor(ThemeUtils.getCardBackgroundColor(config, context))

        (findCachedView(R.id.visible_tab_down_text_view) as TextView).setTextColor(ThemeUtils.getTextColor(config, context))
        (findCachedView(R.id.visible_tab_down_image_view) as ImageView).drawable.mutate()
                .setColorFilter(ThemeUtils.getTextColor(config, context), PorterDuff.Mode.SRC_IN)

        (findCachedView(R.id.visible_tab_up_text_view) as TextView).setTextColor(ThemeUtils.getTextColor(config, context))
        (findCachedView(R.id.visible_tab_up_image_view) as ImageView).drawable.mutate()
                .setColorFilter(ThemeUtils.getTextColor(config, context), PorterDuff.Mode.SRC_IN)

        if (popupContainer == null) {
            popupContainer = @SuppressLint("ViewConstructor")
            // Back dismisses the popup and consumes the event. Every other key is dispatched
            // to the children as usual.
            object : RelativeLayout(context) {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePopup()
                        return true
                    }
                    return super.dispatchKeyEvent(event)
                }
            }
        }

        // A tap on the container outside the options list closes the popup without changing the
        // sort.
        popupContainer?.setOnClickListener {
            hidePopup()
        }

        findCachedView(R.id.sort_tab_down_layout)!!.setOnClickListener { v ->
            showPopup(v)
        }
        (findCachedView(R.id.popular) as TextView).setOnClickListener(this)
        (findCachedView(R.id.newest) as TextView).setOnClickListener(this)
        // -1 matches no view id, so the choice comes only from the stored sortOrder. A value equal
        // to SortType.NEWEST.toString() selects newest; any other value, including an empty one,
        // falls back to popular.
        applySort(-1, CanvassConfig.sortOrder)
    }

    /**
     * The empty sortOrder leaves the tapped view's id as the only input. A tap on popular
     * therefore always yields POPULAR, even if NEWEST was stored.
     */
    override fun onClick(v: View) {
        val resId = v.id
        hidePopup()
        applySort(resId, "")

    }

    /**
     * Apply the sort selected by the user
     *
     * @param resId res id of the selected view
     */
    private fun applySort(resId: Int, sortOrder: String) {
        // The id is checked first, then sortOrder. For example, applySort(R.id.popular, "") gives
        // POPULAR with the canvass_top_tab label. applySort(-1, SortType.NEWEST.toString()) gives
        // NEWEST with the canvass_recent_tab label.
        var sortName: String
        val resources = context.resources
        var sortType: String

        // Reset colors
        resetTabColors()

        // Set new color and text for selected item

        if (resId == R.id.newest || TextUtils.equals(sortOrder, SortType.NEWEST.toString())) {
            sortName = resources.getString(R.string.canvass_recent_tab)
            sortType = SortType.NEWEST.toString()
            (findCachedView(R.id.newest) as TextView).setTextColor(ContextCompat.getColor(context, R.color.canvass_selected_tab))
        } else {
            sortName = resources.getString(R.string.canvass_top_tab)
            sortType = SortType.POPULAR.toString()
            (findCachedView(R.id.popular) as TextView).setTextColor(ContextCompat.getColor(context, R.color.canvass_selected_tab))
        }

        (findCachedView(R.id.visible_tab_down_text_view) as TextView).text = sortName
        (findCachedView(R.id.visible_tab_down_text_view) as TextView).contentDescription = resources.getString(R.string.canvass_dropdown_button, sortName)
        (findCachedView(R.id.visible_tab_down_image_view) as ImageView).contentDescription = resources.getString(R.string.canvass_dropdown_button, sortName)

        // Hides the list that showPopup made visible. showPopup sets it back to VISIBLE the next
        // time it runs.
        if (findCachedView(R.id.sort_options_list)!!.visibility == View.VISIBLE) {
            findCachedView(R.id.sort_options_list)!!.visibility = View.GONE
        }

        // Stored before trackSortChange calls refresh, so the new order is already in
        // CanvassConfig when refresh runs.
        CanvassConfig.setSortOrder(sortType)

        // Callback to refresh/startover
        trackSortChange(sortType)
    }

    private fun resetTabColors() {
        (findCachedView(R.id.popular) as TextView).setTextColor(ContextCompat.getColor(context, R.color.canvass_inactive_tab))
        (findCachedView(R.id.newest) as TextView).setTextColor(ContextCompat.getColor(context, R.color.canvass_inactive_tab))
    }

    /**
     * Refresh is requested first and the refreshing indicator is then turned off. An analytics
     * event is sent only for the COMMENTS and USER_HISTORY screens, and nothing is sent when
     * screenName is null.
     */
    private fun trackSortChange(sortType: String) {
        callback?.refresh()
        callback?.setRefreshing(false)
        CanvassConfig.screenName?.run {
            when (this) {
                ScreenName.COMMENTS -> {
                    val sectionParams = Analytics.buildSectionParams(1,
                            null,
                            "cmmt_sort", sortType)
                    // The sort type travels both through buildSectionParams and under sort_by,
                    // together with the canvass id and tags.
                    sectionParams["sort_by"] = sortType
                    sectionParams["context"] = CanvassConfig.canvassId
                    sectionParams["tags"] = CanvassConfig.getTags()
                    Analytics.trackEvent("canvass_stream_sort_tap", true, AnalyticsConstants.EventTrigger.TAP, sectionParams)
                }
                ScreenName.USER_HISTORY -> {
                    val commentParams = Analytics.buildCommentParams("",
                            1,
                            "cmmt_sort", sortType)
                    Analytics.trackEvent("canvass_user_history_sort_tap", true, AnalyticsConstants.EventTrigger.TAP, commentParams)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clearing the container leaves sort_options_list without a parent, so the next showPopup can
     * add it again.
     */
    private fun hidePopup() {

        val popup = popupContainer
        if (popup != null) {
            popup.removeAllViews()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeView(popup)
            callback?.let { it.setRefreshing(false) } ?: return
        }
    }

    @Suppress("DEPRECATION")
    private fun showPopup(v: View) {

        // The list's top margin starts at the tapped tab's y position on screen, so the dropdown
        // opens where the tab is. For example, a tab at y=300 with a 60 px top cutout inset gives
        // a margin of 240.
        val location = intArrayOf(0, 0)
        v.getLocationOnScreen(location)
        var sortOptionsListTopMargin = location[1]
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later the context must be an Activity, or this cast throws.
            val cutout: DisplayCutout? = (context as Activity).window.decorView.rootWindowInsets.displayCutout
            if (cutout != null) {
                sortOptionsListTopMargin -= cutout.safeInsetTop
            }
        }

        findCachedView(R.id.sort_options_list)!!.visibility = View.VISIBLE
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = sortOptionsListTopMargin

        (findCachedView(R.id.visible_tab_up_text_view) as TextView).text = (findCachedView(R.id.visible_tab_down_text_view) as TextView).text
        (findCachedView(R.id.visible_tab_up_text_view) as TextView).contentDescription = (findCachedView(R.id.visible_tab_down_text_view) as TextView).contentDescription

        // A view can have only one parent, so the list is detached from its current parent before
        // being added to the container with the computed margin.
        if (popupContainer != null) {
            val parentView = findCachedView(R.id.sort_options_list)!!.parent
            if (parentView is ViewGroup) {
                parentView.removeView(findCachedView(R.id.sort_options_list))
            }
            popupContainer!!.addView(findCachedView(R.id.sort_options_list), lp)
        }

        // The popup window is translucent and uses the dialog animation. On Lollipop and later it
        // also draws the system bar backgrounds.
        val windowLayoutParams = WindowManager.LayoutParams()
        windowLayoutParams.format = PixelFormat.TRANSLUCENT
        windowLayoutParams.windowAnimations = android.R.style.Animation_Dialog
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        }

        // If the container still has a parent, it is detached from that parent and from the window
        // manager before it is added again.
        if (popupContainer != null) {
            if (popupContainer?.parent != null && popupContainer?.parent is ViewGroup) {
                (popupContainer?.parent as ViewGroup).removeView(popupContainer)
                windowManager.removeView(popupContainer)
            }
        }

        // A null windowToken means the container is not attached to a window, so it is added only
        // when it is not already showing.
        if (popupContainer != null && popupContainer?.windowToken == null) {
            windowManager.addView(popupContainer, windowLayoutParams)
        }
        // The refreshing flag is true while the popup is open. hidePopup and trackSortChange set
        // it back to false.
        callback?.let { it.setRefreshing(true) }
    }
}
