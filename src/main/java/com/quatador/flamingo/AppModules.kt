package com.quatador.flamingo

import com.quatador.flamingo.drop.screen.dropModule
import com.quatador.flamingo.home.homeModule
import com.quatador.flamingo.invitefriends.inviteFriendsModule
import com.quatador.flamingo.main.mainModule
import com.quatador.flamingo.onboarding.screen.onboardingModule
import com.quatador.flamingo.profile.screen.editProfileModule
import com.quatador.flamingo.profile.screen.profileModule
import com.quatador.flamingo.repositories.repositoriesModule
import com.quatador.flamingo.repositories.repositoriesModule2
import com.quatador.flamingo.show.showModule
import com.quatador.flamingo.ui.screens.emailsettings.emailSettingsModule
import com.quatador.flamingo.ui.screens.redeem.redeemCouponModule
import com.quatador.flamingo.ui.screens.shop.shopModule
import com.quatador.flamingo.ui.screens.shopdetail.shopDetailModule
import com.quatador.flamingo.watch.screen.watchModule

/**
 * Every module here must be given to Koin at startup, or its definitions fail to resolve when
 * requested. Definitions are created lazily on first get(), so a module may depend on one listed
 * after it. If two modules declare the same type and qualifier, the later one in this list
 * overrides the earlier or raises an error, depending on Koin's override setting.
 */
val modules = listOf(
        repositoriesModule,
        repositoriesModule2,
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
        editProfileModule,

        /**
         * Invite friends module
         */
        inviteFriendsModule
)
