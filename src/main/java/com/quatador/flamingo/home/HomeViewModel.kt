/*
 * Builds the home feed as LiveData: a drop row, an optional end-of-life banner, then show items,
 * with placeholders until repository data arrives. Drops flow from the repository into
 * dropItemLiveData and then into dropListLiveData. Shows flow into showsLiveData and then into
 * showListLiveData. Each second stage copies its input only while hasPointsOrAccount passes for
 * the current points and login state. combinedLiveData listens to both gated lists and rebuilds
 * the whole feed with combineItems, so init must seed both lists before seeding it. The refresh
 * methods ask the repositories for image sizes derived from dimension resources and the first
 * value of getDimensions().
 */
package com.quatador.flamingo.home

import android.os.SystemClock
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.R
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.home.analytics.HomeAnalytics
import com.quatador.flamingo.common.analytics.SessionState
import com.quatador.flamingo.common.waitForResult
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.drop.list.DropItem
import com.quatador.flamingo.drop.list.DropListItem
import com.quatador.flamingo.drop.list.PlaceholderItem
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.Drop
import com.quatador.flamingo.repositories.drop.DropRepository
import com.quatador.flamingo.repositories.drop.remote.DropRequestBuilder
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.repositories.show.remote.ShowRequestBuilder
import com.quatador.flamingo.repositories.size.Size2 as ImageSize
import kotlin.math.roundToInt

class HomeViewModel(
    private val dropRepository: DropRepository,
    private val showRepository: ShowRepository,
    pointsRepository: PointsRepository,
    internal val accountRepository: AccountRepository,
    internal val homeAnalytics: HomeAnalytics,
    private val resourceProvider: ResourceProvider,
    internal val flamingoYConfigParameters: AppSettings
) : ViewModel() {

    /**
     * Read directly by the gate observers as the current points and login values, not only
     * observed.
     */
    internal val pointsLiveData: LiveData<EarnState> = pointsRepository.earnState
    internal val accountLiveData: LiveData<LoginState> = accountRepository.getLoginStatus()

    /**
     * Drops mapped to DropItems, not yet gated by points or login state.
     */
    private val dropItemLiveData: MediatorLiveData<DropListListItem>
    /**
     * The drop row the feed shows; it starts as five placeholders and is replaced only when the
     * gate passes.
     */
    private val dropListLiveData: MediatorLiveData<DropListListItem>
    private val showsLiveData: MediatorLiveData<List<FeedItem>>
    private val showListLiveData: MediatorLiveData<List<FeedItem>>
    private val combinedLiveData: MediatorLiveData<List<FeedItem>>

    internal val items: LiveData<List<FeedItem>>

    private class DropsLoadedObserver(
            private val data: MediatorLiveData<DropListListItem>,
            private val viewModel: HomeViewModel
    ) : Observer<List<Drop>> {
        // A null list is ignored, so the last drop items stay in place.
        override fun onChanged(value: List<Drop>?) {
            if (value != null) {
                data.value = DropListListItem(toDropItems(viewModel, value))
            }
        }
    }

    private class ShowListChangedObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<List<FeedItem>> {
        /**
         * The emitted list is not used; combineItems reads the current value of both gated lists.
         */
        override fun onChanged(value: List<FeedItem>?) {
            if (value != null) {
                data.value = viewModel.combineItems()
            }
        }
    }

    private class DropItemObserver(
            private val data: MediatorLiveData<DropListListItem>,
            private val viewModel: HomeViewModel
    ) : Observer<DropListListItem> {
        /**
         * Only the drops changed, so the gate uses the points and login values currently held.
         */
        override fun onChanged(value: DropListListItem?) {
            if (value != null && hasPointsOrAccount(viewModel, viewModel.pointsLiveData.value, viewModel.accountLiveData.value)) {
                data.value = value
            }
        }
    }

    private class DropPointsObserver(
            private val data: MediatorLiveData<DropListListItem>,
            private val viewModel: HomeViewModel
    ) : Observer<EarnState> {
        override fun onChanged(value: EarnState?) {
            // On a points change, the last drop items are published again if the gate now passes;
            // before any drops load, nothing happens.
            if (viewModel.dropItemLiveData.value != null && hasPointsOrAccount(viewModel, value, viewModel.accountLiveData.value)) {
                data.value = viewModel.dropItemLiveData.value
            }
        }
    }

    private class DropAccountObserver(
            private val data: MediatorLiveData<DropListListItem>,
            private val viewModel: HomeViewModel
    ) : Observer<LoginState> {
        override fun onChanged(value: LoginState?) {
            // Same as the points observer, but triggered by a login change.
            if (viewModel.dropItemLiveData.value != null && hasPointsOrAccount(viewModel, viewModel.pointsLiveData.value, value)) {
                data.value = viewModel.dropItemLiveData.value
            }
        }
    }

    private class ShowsResultObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<Result<List<Show>>> {
        override fun onChanged(value: Result<List<Show>>?) {
            // Any result other than Success keeps the previous list, or falls back to eight
            // placeholders if none exists yet.
            data.value = if (value is Result.Success) toShowItems(viewModel, value.data) else data.value ?: showPlaceholders(viewModel, 8)
        }
    }

    private class ShowListObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<List<FeedItem>> {
        override fun onChanged(value: List<FeedItem>?) {
            // Publishes new show items only while the gate passes for the current points and login
            // values.
            if (value != null && hasPointsOrAccount(viewModel, viewModel.pointsLiveData.value, viewModel.accountLiveData.value)) {
                data.value = value
            }
        }
    }

    private class ShowPointsObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<EarnState> {
        override fun onChanged(value: EarnState?) {
            // Republishes the held show items when a new earn state opens the gate.
            if (viewModel.showsLiveData.value != null && hasPointsOrAccount(viewModel, value, viewModel.accountLiveData.value)) {
                data.value = viewModel.showsLiveData.value
            }
        }
    }

    private class ShowAccountObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<LoginState> {
        override fun onChanged(value: LoginState?) {
            // Republishes the held show items when a login change opens the gate.
            if (viewModel.showsLiveData.value != null && hasPointsOrAccount(viewModel, viewModel.pointsLiveData.value, value)) {
                data.value = viewModel.showsLiveData.value
            }
        }
    }

    private class DropListItemObserver(
            private val data: MediatorLiveData<List<FeedItem>>,
            private val viewModel: HomeViewModel
    ) : Observer<DropListListItem> {
        /**
         * Any new drop row rebuilds the whole feed.
         */
        override fun onChanged(value: DropListListItem?) {
            if (value != null) {
                data.value = viewModel.combineItems()
            }
        }
    }

    init {
        dropItemLiveData = MediatorLiveData()
        dropItemLiveData.addSource(dropRepository.getDrops(), DropsLoadedObserver(dropItemLiveData, this))

        dropListLiveData = MediatorLiveData()
        dropListLiveData.addSource(dropItemLiveData, DropItemObserver(dropListLiveData, this))
        dropListLiveData.addSource(pointsLiveData, DropPointsObserver(dropListLiveData, this))
        dropListLiveData.addSource(accountLiveData, DropAccountObserver(dropListLiveData, this))
        // Five placeholders indexed 0 to 4 make the drop row non-null from the start.
        dropListLiveData.value = DropListListItem(createDropItems(5))

        showsLiveData = MediatorLiveData()
        showsLiveData.addSource(showRepository.getShows(), ShowsResultObserver(showsLiveData, this))

        showListLiveData = MediatorLiveData()
        showListLiveData.addSource(showsLiveData, ShowListObserver(showListLiveData, this))
        showListLiveData.addSource(pointsLiveData, ShowPointsObserver(showListLiveData, this))
        showListLiveData.addSource(accountLiveData, ShowAccountObserver(showListLiveData, this))
        // Eight show placeholders: indexes 0 and 1 get span 3, and indexes 2 to 7 get span 2.
        showListLiveData.value = createShowItems(8)

        combinedLiveData = MediatorLiveData()
        combinedLiveData.addSource(dropListLiveData, DropListItemObserver(combinedLiveData, this))
        combinedLiveData.addSource(showListLiveData, ShowListChangedObserver(combinedLiveData, this))
        combinedLiveData.value = combineItems()

        // Exposed as plain LiveData, so callers can observe it but cannot set it.
        items = combinedLiveData
    }

    fun refreshDrops() {
        // The callback receives a null error on success; only an error is handled.
        dropRepository.refreshDropList(dropRequestParams()).waitForResult { error ->
            error?.let {
                Log.e(TAG, "Error refreshing drop: $it")
                if (dropListLiveData.value == null) {
                    // postValue can be called from any thread, unlike setting value directly.
                    dropListLiveData.postValue(DropListListItem(dropPlaceholders(this, 5)))
                }
            }
        }
    }

    fun refreshShows() {
        // The call's return value is not handled here.
        showRepository.refreshShows(showRequestParams())
    }

    /**
     * Requests drop cover images in two pixel sizes, the small circle and the larger home circle,
     * both read from dimension resources.
     */
    private fun dropRequestParams(): Map<String, String> {
        val smallCircleWidth = resourceProvider.getDimensionPixels(R.dimen.drop_circle_width)
        val smallCircleHeight = resourceProvider.getDimensionPixels(R.dimen.drop_circle_height)

        val largeCircleWidth = resourceProvider.getDimensionPixels(R.dimen.drop_on_home_circle_width)
        val largeCircleHeight = resourceProvider.getDimensionPixels(R.dimen.drop_on_home_circle_height)

        val sizes = listOf(ImageSize(smallCircleWidth, smallCircleHeight), ImageSize(largeCircleWidth, largeCircleHeight))
        return DropRequestBuilder().setCoverImageSizes(sizes).build()
    }

    private fun showRequestParams(): Map<String, String> {
        // Covers are requested for two and three columns, the same divisors toShowItems passes as
        // span sizes, so each URL it picks matches a requested size.
        val coverSizes = listOf(thumbnailSize(2), thumbnailSize(3))

        val logoWidth = resourceProvider.getDimensionPixels(R.dimen.show_logo_width)
        val logoHeight = resourceProvider.getDimensionPixels(R.dimen.show_logo_height)

        val titleWidth = resourceProvider.getDimensionPixels(R.dimen.show_title_width)
        val titleHeight = resourceProvider.getDimensionPixels(R.dimen.show_title_height)

        return ShowRequestBuilder()
                .setCoverImageSizes(coverSizes)
                .setLogoSizes(listOf(ImageSize(logoWidth, logoHeight)))
                .setTitleSizes(listOf(ImageSize(titleWidth, titleHeight)))
                .build()
    }

    // Splits the screen width into the given number of columns; height keeps a 1.77 ratio.
    fun thumbnailSize(divisor: Int): ImageSize {
        // Integer division drops the remainder. For 1080 / 3, the width is 360 and the height is
        // 360 × 1.77 = 637.2, which rounds to 637. A divisor of 0 would throw, but callers pass
        // only 2 or 3.
        val width = resourceProvider.getDimensions().first / divisor
        val height = (width * 1.77f).roundToInt()
        return ImageSize(width, height)
    }

    private fun createShowItems(count: Int): List<FeedItem> {
        // Each placeholder carries its index and the span size for that position.
        return Array(count) { index: Int ->
            PlaceholderFeedItem(index, spanSizeAt(this, index))
        }.asList()
    }

    companion object {
        private val TAG = HomeViewModel::class.java.simpleName

        private fun spanSizeFor(position: Int): Int {
            // Positions 0 and 1 get span 3; negative positions and positions from 2 up get span 2.
            return if (position < 0 || 2 <= position) 2 else 3
        }

        private fun spanSizeAt(viewModel: HomeViewModel, position: Int): Int {
            return spanSizeFor(position)
        }

        private fun dropPlaceholders(viewModel: HomeViewModel, count: Int): List<DropListItem> {
            return createDropItems(5)
        }

        private fun showPlaceholders(viewModel: HomeViewModel, count: Int): List<FeedItem> {
            return viewModel.createShowItems(8)
        }

        private fun createDropItems(count: Int): List<DropListItem> {
            // Placeholders are numbered 0 to count − 1.
            val list = Array(count) { index -> PlaceholderItem(index) }
            return list.asList()
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        @JvmStatic
        fun currentTime(): Long = System.currentTimeMillis()

        private fun toDropItems(viewModel: HomeViewModel, drops: List<Drop>): List<DropListItem> {
            // Each DropItem takes its position in the repository list as its index.
            return drops.mapIndexed { index, drop ->
                DropItem(index, drop)
            }
        }

        private fun toShowItems(viewModel: HomeViewModel, shows: List<Show>): List<FeedItem> {
            // Each show gets a span size by position and a cover URL sized with that span as the
            // divisor. Position 0 has span 3, so its URL uses thumbnailSize(3), a third of the
            // width. A show with no cover image gets an empty URL.
            return shows.asSequence().mapIndexed { position: Int, show: Show ->
                val spanSize = spanSizeAt(viewModel, position)
                val coverImageUrl = show.coverImage?.let { thumbnail ->
                    val size = viewModel.thumbnailSize(spanSize)
                    thumbnail.getUrlForSize(size.width, size.height)
                } ?: ""
                ShowFeedItem(position, show, spanSize, coverImageUrl)
            }.toList()
        }

        private fun hasPointsOrAccount(viewModel: HomeViewModel, earnState: EarnState?, loginState: LoginState?): Boolean {
            if (earnState != null) {
                if (earnState is EarnState.CreatedState) {
                    return true
                }
                if (earnState is EarnState.NoneState) {
                    return true
                }
                if (earnState is EarnState.ExpiredState) {
                    return false
                }
                return false
            } else if (loginState == null) {
                return false
            } else {
                val currentLoginState: LoginState? = viewModel.accountLiveData.value
                currentLoginState?.takeIf {
                    return it is LoginState.LoggedOut
                }
                return false
            }

        }
    }

    /**
     * Order is the drop row, then the banner when enabled, then the shows. It throws if either
     * gated list is null, which init prevents by seeding both first.
     */
    private fun combineItems(): List<FeedItem> {
        val items = ArrayList<FeedItem>()
        val drops = dropListLiveData.value!!
        items.add(drops)
        // Placeholders do not count; only a real DropItem makes this true, and likewise only a
        // ShowFeedItem sets hasShows.
        val hasDrops = drops.data.asSequence().filter { it is DropItem }.any()
        if (flamingoYConfigParameters.isEolFeatureEnabled(false)) {
            items.add(EolBannerListItem(R.string.eol_banner_description_text))
        }
        val shows = showListLiveData.value!!
        items.addAll(shows)
        val hasShows = shows.asSequence().filter { it is ShowFeedItem }.any()
        // Reports the elapsed time once real drops and shows are both shown.
        if (hasDrops && hasShows && SessionState.appCreateElapsed > 0L) {
            // appCreateElapsed holds an elapsedRealtime start time here, so the difference is
            // elapsed milliseconds. For example, 15000 - 12000 reports 3000.
            homeAnalytics.trackFreshContent(SystemClock.elapsedRealtime() - SessionState.appCreateElapsed)
            // Setting this to -1 fails the > 0 check, so the time is reported once until
            // appCreateElapsed is set again.
            SessionState.appCreateElapsed = -1L
        }
        // A new list is built on every call, so each emission is a separate list object.
        return items
    }
}
