/*
 * Checks CategoryFilters two ways: the request parameters built from a sports favourite-teams
 * filter, and a news author filter written to a Parcel and read back. The first test needs
 * DoublePlayCore.localeManager set before toUrlParams, since the expected lang value comes from
 * it.
 */
package com.quatador.doubleplay.data.common

import android.os.Parcel
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.config.LocaleManager
import com.quatador.doubleplay.data.common.CategoryFilters.Companion.FetchType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stream's category filters: request params from the filters, and the filters across a parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CategoryFiltersTest {

    @Test
    fun teamFiltersGoOutSortedAndCommaJoinedWithTheLocale() {
        DoublePlayCore.localeManager = LocaleManager(RuntimeEnvironment.getApplication(), false)
        // Teams are given as nyy then bos, so the expected bos,nyy shows toUrlParams sorts them
        // before joining with commas.
        val filters = CategoryFilters.createSportsFavoriteTeamsFilter(1, 10, "fav", listOf("nyy", "bos"), null)

        assertTrue(filters.isCategorySports)
        assertFalse(filters.isCategoryNews)
        val params = filters.toUrlParams()
        assertEquals("bos,nyy", params["teams"])
        assertEquals(DoublePlayCore.localeManager.getMappedLocale(), params["lang"])
        // region must be present with any value, while video must be absent for this filter.
        assertTrue(params.containsKey("region"))
        assertFalse(params.containsKey("video"))

        // a value already in the caller's map is extended, not replaced
        val existing = hashMapOf("teams" to "sf")
        // addFilterParams changes the map passed in: the existing sf stays first and the sorted
        // teams follow after a comma.
        filters.addFilterParams(existing)
        assertEquals("sf,bos,nyy", existing["teams"])
    }

    @Test
    fun filtersSurviveAParcel() {
        val query = hashMapOf("uuid" to "news-chefs")
        val filters = CategoryFilters.createFilter(FetchType.FETCH_TYPE_NCP, "related", "author-kim", query)
        val parcel = Parcel.obtain()
        // Written from position 0, then rewound with setDataPosition(0) so CREATOR reads from the
        // start of the same parcel.
        filters.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = CategoryFilters.CREATOR.createFromParcel(parcel)

        assertTrue(back.isCategoryNews)
        assertTrue(back.isCategoryAuthor)
        assertEquals("related", back.streamType)
        assertEquals(FetchType.FETCH_TYPE_NCP, back.fetchingType)
        // The custom query map must compare equal after the round trip, entry by entry.
        assertEquals(query, back.customQueryMap)
    }
}
