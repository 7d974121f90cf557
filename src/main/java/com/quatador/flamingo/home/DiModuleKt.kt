/*
 * Registers the home feature's Koin bindings: HomeAnalytics is supplied wherever a PlaybackSink is
 * requested, and HomeViewModel is built from injected repositories, that analytics object and
 * config; getModule returns this same instance.
 */
package com.quatador.flamingo.home

import com.quatador.flamingo.common.analytics.PlaybackSink
import com.quatador.flamingo.home.analytics.HomeAnalytics
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val homeModule = module(false, false, ModuleDefinitions)

fun getModule() = homeModule

private object ModuleDefinitions : Function1<Module, Unit> {

    override fun invoke(module: Module) {

        module.factory<PlaybackSink> {
            HomeAnalytics(get())
        }

        module.viewModel {
            HomeViewModel(
                dropRepository = get(),
                showRepository = get(),
                pointsRepository = get(),
                accountRepository = get(),
                homeAnalytics = get<PlaybackSink>() as HomeAnalytics,
                resourceProvider = get(),
                flamingoYConfigParameters = get())
        }
    }
}
