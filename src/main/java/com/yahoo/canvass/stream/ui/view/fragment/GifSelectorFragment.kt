/*
 * Shows a two-column staggered grid of GIFs to browse or search, and hands the tapped one back to
 * the hosting activity as a result. onActivityCreated creates the presenter, adapter and layout
 * manager, styles the SearchView, attaches the scroll and query listeners and then starts a forced
 * first fetch. The listeners use layoutManager and searchAdapter with !!, so that setup must come
 * first. Requests go to the GifSearchPresenter, and results arrive through onGifsLoaded or
 * showError. The scroll listener and the search path share the loading flag and the keyword, so
 * paging waits while a request is outstanding and continues the last query.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.SearchView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.ui.presenter.GifSearchPresenter
import com.yahoo.canvass.stream.ui.view.actions.GifListView
import com.yahoo.canvass.stream.ui.view.adapter.GifAdapter
import com.yahoo.canvass.stream.ui.view.decoration.StaggeredGridSpacingDecoration
import com.yahoo.canvass.stream.ui.view.widget.GifSearchCallback
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.ImageUtils2
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import kotlinx.android.synthetic.main.canvass_fragment_gif_selector.*
import java.util.Objects

/**
 * Implements GifListView and GifSearchCallback, and is passed as this to both GifSearchPresenter
 * and GifAdapter.
 */
class GifSelectorFragment : BaseFragment(), GifListView, GifSearchCallback {

    /**
     * True while a fetch or page request is outstanding, and the scroll listener requests nothing
     * while it is set; within this class only onGifsLoaded sets it back to false.
     */
    private var loading: Boolean = false
    /**
     * Backing list for the grid. It is created in onActivityCreated, so it is null before then,
     * and every use is null-safe.
     */
    private var gifAdapter: GifAdapter? = null
    /**
     * Presenter that receives both default-list and keyword requests; it is built with the
     * application context and this fragment.
     */
    private var searchAdapter: GifSearchPresenter? = null
    /**
     * Kept in a field so the scroll listener can query visible positions; it is set once in
     * onActivityCreated.
     */
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * Last query text from the SearchView. When it is empty, the scroll listener pages the default
     * list; otherwise it pages this keyword, and onGifSelected reports the keyword to analytics.
     */
    private var keyword: String = ""


    /**
     * Inflates the grid layout without attaching it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.canvass_fragment_gif_selector, container, false)
    }

    /**
     * The synthetic views can be used here because onCreateView has already run, so the grid,
     * progress bar and search view are all wired in this method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyStatusBarColor()
        setupActionBar(resources.getString(R.string.canvass_select_gif))
        searchAdapter = GifSearchPresenter(activity!!.applicationContext,this)
        layoutManager = StaggeredGridLayoutManager(GRID_COLUMN_SPAN, StaggeredGridLayoutManager.VERTICAL)
        gifAdapter = GifAdapter(this)
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip a
        // full relayout on updates.
        show_gif.setHasFixedSize(true)
        show_gif.adapter = gifAdapter
        show_gif.layoutManager = layoutManager;
        // Pixel size of the margin dimension, used for both spacing arguments of the decoration.
        val margin = Math.round(resources
                .getDimensionPixelSize(R.dimen.canvass_gif_selector_margin).toFloat())
        show_gif.addItemDecoration(StaggeredGridSpacingDecoration(margin, margin))
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to close
        // gaps, so cells stay where they were first placed.
        layoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        hideErrorMessage()

        // From API 21 the existing indeterminate drawable is tinted in place; older versions get a
        // replacement drawable resource instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress_bar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(activity!!,R.color
                    .canvass_progress_bar_center_color), PorterDuff.Mode.SRC_IN)
        } else {
            val drawable = ContextCompat.getDrawable(activity!!,R.drawable.canvass_indeterminate_progress_bar)
            progress_bar.indeterminateDrawable = drawable
        }
        // Stays visible until the first result or error arrives, which calls hideProgressBar.
        progress_bar.visibility=View.VISIBLE

        val seachView = search_gif as SearchView

        // The framework's internal ids are looked up by name at runtime. getIdentifier returns 0
        // for an unknown name and findViewById can then return null, which is why each result
        // below is used with ?. or a null check.
        val seachPlateId = seachView.context.resources.getIdentifier("android:id/search_plate", null, null)
        val searchPlate = seachView.findViewById<View>(seachPlateId)

        searchPlate?.setBackgroundColor(ContextCompat.getColor(activity!!,R.color.canvass_card_background))

        val searchIconId = seachView.context.resources.getIdentifier("android:id/search_mag_icon", null, null)
        val searchPlateImg = seachView.findViewById<ImageView>(searchIconId)
        if(searchPlateImg!=null){
            val searchImgId = ContextCompat.getDrawable(activity!!,R.drawable.canvass_search)
            // In night mode the search icon is tinted white; otherwise the drawable is used
            // untinted.
            if(ThemeUtils.isNightMode()){
                searchImgId?.let {
                    DrawableCompat.setTint(it, ContextCompat.getColor(activity!!,R.color.solid_white))
                }
            }
            searchPlateImg.setImageDrawable(searchImgId)
        }

        val closeIconId = seachView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeIconImg = seachView.findViewById<ImageView>(closeIconId)
        closeIconImg?.setImageDrawable(ContextCompat.getDrawable(activity!!,R.drawable.canvass_remove))

        val textId = seachView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = seachView.findViewById<AutoCompleteTextView>(textId)
        // The left padding is widened by a dimension on top of its current value. Text size uses
        // raw pixels because getDimension already returns px.
        textView?.apply {
            setPadding(
                    paddingLeft + Math.round(this@GifSelectorFragment.resources.getDimension(R.dimen
                    .canvass_search_view_text_padding_left)),
                    paddingTop,
                    paddingRight,
                    paddingBottom)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,this@GifSelectorFragment.resources.getDimension(R.dimen
                    .canvass_search_view_text_size))
            setTextColor(ContextCompat.getColor(activity!!, R.color
                    .canvass_text_color))
            setHintTextColor(ContextCompat.getColor(activity!!, R.color
                    .canvass_input_text_color))
        }
        // Both listeners are attached only after the adapter, layout manager and presenter exist,
        // since they dereference them.
        show_gif.addOnScrollListener(GifScrollListener())
        search_gif.setOnQueryTextListener(SearchQueryListener())
        // forceLoad true requests the default list as a refresh.
        fetchGifs(true)
    }

    /**
     * Loading is marked before the presenter is called, so a scroll event during the request does
     * not start a second one.
     */
    private fun fetchGifs(forceLoad: Boolean) {
        markLoading(true)
        searchAdapter?.search(forceLoad)
    }

    /**
     * A refresh replaces the list and redraws everything. Otherwise the page is appended and only
     * the new range is announced: for example, 20 existing items plus 20 new gives
     * notifyItemRangeInserted(20, 20), covering positions 20 to 39. Clearing loading last reopens
     * paging.
     */
    override fun onGifsLoaded(refresh: Boolean, gifs: List<Gif>) {
        hideProgressBar()
        hideErrorMessage()
        if (refresh) {
            gifAdapter?.clear()
            gifAdapter?.addAll(gifs)
            gifAdapter?.notifyDataSetChanged()
        } else {
            // The count is taken before addAll, so it is the first position of the new items.
            val start = gifAdapter?.itemCount ?: 0
            gifAdapter?.addAll(gifs)
            gifAdapter?.notifyItemRangeInserted(start, gifs.size)
        }
        markLoading(false)
    }

    /**
     * Empties the grid so the message does not sit over old results. The text is set only while
     * the fragment is attached, since resources need a host.
     */
    override fun showError(@StringRes errorMessageRes: Int) {
        hideProgressBar()
        if(activity!=null && isAdded) {
            error_message?.text = resources.getString(errorMessageRes)
            error_message?.visibility = View.VISIBLE
            hideProgressBar()
        }
        gifAdapter?.clear()
        gifAdapter?.notifyDataSetChanged()
    }

    /**
     * Logs the selection with the current keyword and the GIF's URL, then returns the GIF under
     * the "gif" extra with RESULT_OK and closes the activity. The activity calls are null-safe in
     * case the fragment is detached.
     */
    override fun onGifSelected(gif: Gif) {
        val sectionParams = Analytics.buildSectionParams(0, null,
                GIF_TYPE, COMPOSE_SECTION_GIF_SELECTED)
        sectionParams[LOCAL_KEYWORD] = keyword
        sectionParams[EVENT_GIF_URL_KEY] = ImageUtils2.getGifUrl(gif)
        Analytics.trackEvent(COMPOSE_EVENT_ACTION_GIF_SELECTED, true,
                com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, sectionParams)
        val intent = Intent()
        intent.putExtra(GIF, gif)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Guarded by attachment because the synthetic view lookups need the fragment's view; the
     * visibility check skips the change when the bar is already hidden.
     */
    private fun hideProgressBar() {
        if(activity!=null && isAdded && progress_bar?.visibility == View.VISIBLE) {
            progress_bar?.visibility = View.GONE
        }
    }

    /**
     * Uses the same attachment guard as hideProgressBar; it runs during setup and before each
     * batch of results is shown.
     */
    private fun hideErrorMessage() {
        if(activity!=null && isAdded)
        {
            error_message?.visibility = View.GONE
        }
    }

    /**
     * True when the visible window reaches within GIF_LOADING_THRESHOLD items of the end and the
     * list holds at least FETCH_GIFS_COUNT items. For example, 20 items, 6 children and a first
     * visible position of 12 give 18 >= 18, so it loads; with 19 items it never does.
     */
    private fun shouldLoadMore(layoutManager: StaggeredGridLayoutManager): Boolean {
        val totalItemCount = layoutManager.itemCount
        val visibleItemCount = layoutManager.childCount
        // Passing null lets the layout manager allocate one entry per span, and only the entry for
        // span 0 is used. A span with no visible item reports -1 (NO_POSITION), which the >= 0
        // check below rejects.
        val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
        var firstVisibleItemPosition = 0
        if (firstVisibleItemPositions!=null && firstVisibleItemPositions.isNotEmpty()) {
            firstVisibleItemPosition = firstVisibleItemPositions[firstVisibleItemPosition]
        }

        return ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - GIF_LOADING_THRESHOLD
                ) && firstVisibleItemPosition >= 0 && totalItemCount >=
                FETCH_GIFS_COUNT)
    }

    /**
     * Runs on every scroll event; the loading check keeps repeated callbacks from queueing
     * duplicate page requests.
     */
    inner class GifScrollListener: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!loading && shouldLoadMore(layoutManager!!)) {
                // An empty keyword pages the default list; otherwise the next page of the keyword
                // search is requested. Both pass refresh false, so onGifsLoaded appends.
                if (TextUtils.isEmpty(keyword)) {
                    retryLoad(false)
                } else {
                    markLoading(true)
                    searchAdapter!!.searchKeyword(false, keyword)
                }
            }
        }

    }

    /**
     * Stores the query first so later paging uses it. A non-blank query starts a fresh keyword
     * search and a blank one reloads the default list; both are refreshes that replace the grid.
     */
    private fun search(query: String) {
        keyword = query
        loading = true
        if (!query.isBlank()) {
            searchAdapter?.searchKeyword(true, query)
        } else {
            fetchGifs(true)
        }
    }

    /**
     * Both callbacks return true to tell SearchView the event was handled.
     */
    inner class SearchQueryListener: SearchView.OnQueryTextListener {
        /**
         * Runs a refreshed search on every text change; clearing the box brings back the default
         * list.
         */
        override fun onQueryTextChange(query: String): Boolean {
            search(query)
            return true
        }

        /**
         * Submitting logs the query, hides the keyboard and then searches the same way as a text
         * change.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            val sectionParams = Analytics.buildSectionParams(1, null,
                    GIF_TYPE, COMPOSE_SECTION_GIF_SEARCH + query)
            sectionParams[LOCAL_KEYWORD] = query
            Analytics.trackEvent(COMPOSE_EVENT_ACTION_GIF_SEARCH_ENTERED, true,
                    com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.SCREEN_VIEW, sectionParams)
            KeyboardUtils.hideKeyboard(search_gif as SearchView)
            search(query)
            return true
        }

    }


    private fun markLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * Used by the scroll listener to request the next page of the default list with refresh false.
     */
    private fun retryLoad(forceLoad: Boolean) {
        markLoading(true)
        fetchGifs(false)
    }

    companion object {
        private const val GRID_COLUMN_SPAN = 2
        /**
         * How many items from the end the visible window must reach before the next page is
         * requested.
         */
        private const val GIF_LOADING_THRESHOLD = 2
        /**
         * shouldLoadMore requires at least this many items, so a shorter list never pages.
         */
        private const val FETCH_GIFS_COUNT = 20
        private const val COMPOSE_SECTION_GIF_SELECTED = "selected"
        private const val COMPOSE_SECTION_GIF_SEARCH = "gif search "
        private const val COMPOSE_EVENT_ACTION_GIF_SELECTED = "canvass_compose_gif_selected"
        private const val COMPOSE_EVENT_ACTION_GIF_SEARCH_ENTERED = "canvass_compose_gif_search_entered"
        private const val GIF_TYPE = "cmmt_gif"
        private const val EVENT_GIF_URL_KEY = "gif_url"
        private const val LOCAL_KEYWORD = "keyword"
        /**
         * Intent extra key under which the selected GIF is returned.
         */
        private const val GIF = "gif"
    }



}
