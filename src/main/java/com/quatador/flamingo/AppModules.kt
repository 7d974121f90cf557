/*
 * Gathers every feature's dependency-injection module into one list that can be handed to the
 * container in a single call. Some imports are renamed because several packages export a value
 * with the same name, such as both shop packages exporting shopModule. The list only references
 * modules; each module's definitions live in its own package.
 */
package com.quatador.flamingo

import com.quatador.flamingo.drop.screen.dropModule
import com.quatador.flamingo.home.homeModule
import com.quatador.flamingo.invitefriends.module as inviteFriendsModule
import com.quatador.flamingo.main.mainModule
import com.quatador.flamingo.onboarding.screen.onboardingModule
import com.quatador.flamingo.profile.screen.ProfileModule
import com.quatador.flamingo.profile.screen.profileModule
import com.quatador.flamingo.repositories.RepositoriesModule
import com.quatador.flamingo.repositories.RepositoriesModule2
import com.quatador.flamingo.show.showModule
import com.quatador.flamingo.email.settings.emailSettingsModule
import com.quatador.flamingo.shop.redeem.redeemModule as redeemCouponModule
import com.quatador.flamingo.shop.list.shopModule
import com.quatador.flamingo.shop.details.shopModule as shopDetailModule
import com.quatador.flamingo.watch.screen.watchModule

/**
 * A Kotlin object, so the list below is built once, when AppModules is first accessed, and shared
 * afterwards.
 */
object AppModules {
/**
 * Entries are plain values, so a name that clashes, such as the invite-friends `module`, must be
 * aliased on import or it would shadow the unqualified `module` listed here.
 */
val modules = listOf(
        RepositoriesModule.getModule(),
        RepositoriesModule2,
        /**
         * App module
         */
        module,
        /**
         * Main Screen & login flow modules
         */
        mainModule,

        /**
         * Common modules
         */
        commonModule,

        /**
         * HomeScreen module
         */
        homeModule,

        /**
         * Drop screen
         */
        dropModule,

        /**
         * Show screen
         */
        showModule,

        /**
         * Profile module
         */
        profileModule,
        /**
         * Watch screen
         */
        watchModule,

        dispatcherModule,

        /**
         * Shop List view
         */
        shopModule,

        shopDetailModule,

        /**
         * Redeemable coupon
         */
        redeemCouponModule,

        /**
         * Settings Module for Email settings
         */
        emailSettingsModule,

        /**
         * Onboarding module
         */
        onboardingModule,

        /**
         * Edit profile module
         */
        ProfileModule.module,

        /**
         * Invite friends module
         */
        inviteFriendsModule
)
}
