package com.quatador.flamingo.drop.screen

import com.quatador.flamingo.drop.screen.analytics.DropTracker
import com.quatador.flamingo.drop.screen.data.DropPagerViewModel
import com.quatador.flamingo.drop.screen.data.DropViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The drop pager and its pages; a page is built with its drop id. */
val dropModule = module {
    factory { DropTracker(get()) }
    viewModel { DropPagerViewModel(get(), get()) }
    viewModel { (dropId: String) ->
        DropViewModel(dropId, get(), get(), get(), androidContext().resources, get(), get(named("maindispatcher")))
    }
}
