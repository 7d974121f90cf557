/*
 * Turns an incoming VIEW intent into an ordered list of destinations and keeps it as a pending
 * navigation state for callers to read. handleDeeplink parses the URI and first unwraps a
 * short-link host, whose real link sits in the af_dp query parameter. It then maps the path on the
 * deeplink host to one or two destinations built by the companion helpers. getState exposes the
 * result, and reset sets it back to Idle. Intents that do not match leave the previous state as it
 * was, so a pending list stays until reset is called.
 */
package com.quatador.flamingo.repositories.destination

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.TopOverlaysOptions
import com.quatador.flamingo.repositories.R

class DeeplinkNavigator : Navigator {

    /**
     * Starts as Idle; only handleDeeplink sets Pending, and only reset clears it.
     */
    private var state: NavigationState = NavigationState.Idle

    /**
     * Does nothing for a null intent, a non-VIEW action, missing data, a null host, a short link
     * without af_dp, or any host other than the deeplink host; in none of these cases is state
     * touched.
     */
    override fun handleDeeplink(intent: Intent?) {
        val action: String?
        val dataString: String?
        if (intent == null) {
            return
        }

        action = intent.action
        dataString = intent.dataString

        if (Intent.ACTION_VIEW == action && dataString != null) {
            var uri = Uri.parse(dataString)
            // Slashes are removed from the host before the short-link comparison, but the
            // unwrapped host below is used exactly as parsed.
            var host: String? = uri.host?.replace("/", "")

            // checking if the link is a short link wrapping the actual deeplink
            if (host == null) {
                return
            } else if (host == "shortlink.example") {
                // getting the actual deeplink
                val encodedDeeplinkStr: String? = uri.getQueryParameter("af_dp")
                if (encodedDeeplinkStr != null) {
                    // replacing the uri with decoded deeplink
                    uri = Uri.parse(encodedDeeplinkStr)
                    // If the wrapped link has no host, host becomes null, the deeplink-host check
                    // below fails, and state is left unchanged.
                    host = uri.host
                } else {
                    return
                }
            }

            // The path is matched exactly, so a trailing slash or a different letter case falls to
            // the else branch and opens home.
            val path = uri.path
            if (host == "deeplink.example") {
                // Each branch yields a non-empty list in stack order: a base tab first, then an
                // optional detail screen on top of it.
                val destinations: List<Destination> = when (path) {
                    "/profile" -> {
                        timber.log.Timber.d("Got deeplink for profile")
                        listOf(buildDestination(R.id.profile))
                    }
                    "/shop" -> {
                        timber.log.Timber.d("Got deeplink for shop")
                        listOf(buildDestination(R.id.shop))
                    }
                    "/home" -> {
                        timber.log.Timber.d("Got deeplink for home")
                        listOf(buildDestination(R.id.home))
                    }
                    "/shop/item" -> {
                        timber.log.Timber.d("Got deeplink for shop inventory item")
                        val inventoryItemId = uri.getQueryParameter("id")
                        // Without an id, only the shop tab opens. With id=42 the list is shop,
                        // then the item details screen, which receives "42" under
                        // ARG_INVENTORY_ITEM_ID.
                        if (inventoryItemId.isNullOrEmpty()) {
                            listOf(buildDestination(R.id.shop))
                        } else {
                            val inventoryItemBundle = Bundle()
                            inventoryItemBundle.putString("ARG_INVENTORY_ITEM_ID", inventoryItemId)
                            listOf(
                                buildDestination(R.id.shop),
                                Destination(
                                    R.id.inventory_item_details,
                                    inventoryItemBundle,
                                    buildOptions(
                                        addToBackStack = true,
                                        topOverlaysOptions = TopOverlaysOptions(),
                                        withAnimation = true,
                                        bottomOverlaysVisible = true
                                    )
                                )
                            )
                        }
                    }
                    "/episode" -> {
                        timber.log.Timber.d("Got deeplink for episode")
                        val watchId = uri.getQueryParameter("episodeId")
                        val showId  = uri.getQueryParameter("showId")
                        val seasonId = uri.getQueryParameter("seasonId")

                        // All three ids are required; if any of them is missing or empty, only the
                        // home tab is opened.
                        if (watchId.isNullOrEmpty() || showId.isNullOrEmpty() || seasonId.isNullOrEmpty()) {
                            timber.log.Timber.d("one of the watch screen argument is null")
                            listOf(buildDestination(R.id.home))
                        } else {
                            val watchDetailsBundle = Bundle()
                            watchDetailsBundle.putString("ARG_WATCH_ID", watchId)
                            watchDetailsBundle.putString("ARG_SHOW_ID", showId)
                            watchDetailsBundle.putString("ARG_SEASON_ID", seasonId)

                            // The watch screen is not added to the back stack, is not animated,
                            // and gets no top overlay options.
                            listOf(
                                buildDestination(R.id.home),
                                Destination(
                                    R.id.watch_screen,
                                    watchDetailsBundle,
                                    buildOptions(
                                        addToBackStack = false,
                                        topOverlaysOptions = null,
                                        withAnimation = false
                                    )
                                )
                            )
                        }
                    }
                    else -> {
                        // Unknown or null paths on the deeplink host still produce the home tab.
                        listOf(buildDestination(R.id.home))
                    }
                }

                // Replaces any earlier pending list rather than appending to it.
                state = NavigationState.Pending(destinations)
            }
        }
    }

    /**
     * Clears a pending list; calling it when the state is already Idle changes nothing.
     */
    override fun reset() {
        if (state is NavigationState.Pending) {
            state = NavigationState.Idle
        }
    }

    /**
     * Reads without consuming, so the same Pending value is returned until reset is called or a
     * new deeplink replaces it.
     */
    override fun getState(): NavigationState = state

    companion object {
        /**
         * Overlay destinations fade in, and fade out when popped; without animation they just appear.
         */
        private fun buildOptions(
            addToBackStack: Boolean,
            topOverlaysOptions: TopOverlaysOptions? = null,
            withAnimation: Boolean = true,
            bottomOverlaysVisible: Boolean? = null
        ): NavOptions = NavOptions(
            addToBackStack = addToBackStack,
            topOverlaysOptions = topOverlaysOptions,
            bottomOverlaysVisible = bottomOverlaysVisible,
            fragmentAnimations = FragmentAnimations(
                enter = R.anim.fade_in,
                exit = R.anim.stay,
                popEnter = R.anim.stay,
                popExit = R.anim.fade_out
            ).takeIf { withAnimation }
        )

        /**
         * popUpTo is the destination's own id, and it is added to the back stack with fades in
         * both directions. A tab shows the tabs and, but for the profile, the toolbar, as a tap on
         * the tab shows them.
         */
        private fun buildDestination(id: Int): Destination =
            Destination(
                id = id,
                arguments = null,
                options = NavOptions(
                    topOverlaysVisible = id != R.id.profile,
                    bottomOverlaysVisible = true,
                    addToBackStack = true,
                    fragmentAnimations = FragmentAnimations(
                        enter = R.anim.fade_in,
                        exit = R.anim.fade_out,
                        popEnter = R.anim.fade_in,
                        popExit = R.anim.fade_out
                    ),
                    popToId = id
                )
            )
    }
}
