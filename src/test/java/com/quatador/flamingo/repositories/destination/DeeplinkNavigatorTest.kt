/*
 * Feeds view intents to a fresh DeeplinkNavigator and reads its state. A recognised link yields
 * Pending with an ordered destination list, bottom screen first. A link it does not accept leaves
 * the navigator Idle. The tests cover path mapping, the fallback to home, unwrapping of a short
 * link's af_dp parameter, and reset.
 */
package com.quatador.flamingo.repositories.destination

import android.content.Intent
import android.net.Uri
import com.quatador.flamingo.repositories.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeeplinkNavigatorTest {

    private fun open(link: String): NavigationState {
        val navigator = DeeplinkNavigator()
        navigator.handleDeeplink(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        return navigator.getState()
    }

    /**
     * Casts to Pending, so a case expecting Idle uses assertSame instead of this helper.
     */
    private fun ids(state: NavigationState) = (state as NavigationState.Pending).destinationList.map { it.id }

    /** A deep link opens its screen, with the screens under it that back returns to. */
    @Test
    fun episodeLinkOpensWatchScreenOverHome() {
        val state = open("https://deeplink.example/episode?episodeId=e1&showId=s1&seasonId=se1")
        // Home comes first, so that back from the watch screen returns to home.
        assertEquals(listOf(R.id.home, R.id.watch_screen), ids(state))
        val watch = (state as NavigationState.Pending).destinationList[1]
        assertEquals("e1", watch.arguments!!.getString("ARG_WATCH_ID"))
        // The watch destination goes without a back-stack entry and without fragment animations.
        assertEquals(false, watch.options.addToBackStack)
        assertNull(watch.options.fragmentAnimations)
    }

    @Test
    fun pathsAndFallbacks() {
        assertEquals(listOf(R.id.profile), ids(open("https://deeplink.example/profile")))
        assertEquals(listOf(R.id.shop), ids(open("https://deeplink.example/shop/item")))
        // With an id the item details open over the shop; without one, only the shop opens.
        assertEquals(listOf(R.id.shop, R.id.inventory_item_details), ids(open("https://deeplink.example/shop/item?id=42")))
        // an episode link that lacks an id, and an unknown path, land on home
        assertEquals(listOf(R.id.home), ids(open("https://deeplink.example/episode?episodeId=e1&showId=s1")))
        assertEquals(listOf(R.id.home), ids(open("https://deeplink.example/nowhere")))
    }

    @Test
    fun shortLinkIsUnwrappedAndForeignLinksAreIgnored() {
        // The inner link is percent-encoded into af_dp; the navigator decodes it and handles it
        // like the direct shop link.
        val wrapped = "https://shortlink.example/x?af_dp=" + Uri.encode("https://deeplink.example/shop")
        assertEquals(listOf(R.id.shop), ids(open(wrapped)))
        // A short link without af_dp, and a link on another host, both leave the very same Idle
        // object.
        assertSame(NavigationState.Idle, open("https://shortlink.example/x"))
        assertSame(NavigationState.Idle, open("https://other.example/shop"))
    }

    @Test
    fun resetClearsPendingDestinations() {
        val navigator = DeeplinkNavigator()
        navigator.handleDeeplink(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/home")))
        // reset drops the pending list that the home link produced.
        navigator.reset()
        assertSame(NavigationState.Idle, navigator.getState())
    }
}
