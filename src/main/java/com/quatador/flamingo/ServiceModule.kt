/*
 * Declares the app-wide Koin singletons: Android platform objects, remote config, cookie
 * providers, shared preferences, push registration and account migration. Definitions reach each
 * other through get(), so their order in the block does not matter and each is built only when
 * first requested. YConfig is the hub: AppSettings reads its default config once when first built,
 * while the kill-switch provider reads it on every call. Playback wraps the SharedPreferences
 * singleton, and PushRegistrar needs the process Lifecycle by its qualifier name.
 */
package com.quatador.flamingo

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.common.GoogleApiAvailability
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.AppContextHolder
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.common.activityresult.ActivityResultListener
import com.quatador.flamingo.common.activityresult.LoginResultHandler
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.config.AppSettingsImpl
import com.quatador.flamingo.network.NetworkLiveData
import com.quatador.flamingo.repositories.account.AccountApi
import com.quatador.flamingo.repositories.account.AccountRepository
import com.dratemex.mobile.client.android.core.CookieProvider
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.dratemex.mobile.client.android.core.config.VideoConfig
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig
import com.yahoo.android.yconfig.ConfigValue
import com.yahoo.android.yconfig.YConfig
import com.yahoo.android.yconfig.killswitch.KillSwitchManager
import com.yahoo.cookie.provider.CookieProviderFactory
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

// Koin module holding the app-wide singleton definitions.
val module = module(false, false) {
    // Bound to VideoConfig as well, which is the type the feature definition's factory requests
    // below. No other definition in this module names VideoConfig.
    single { DefaultVideoConfig() } bind VideoConfig::class

    // VideoConfig resolves through the bind on the DefaultVideoConfig definition above.
    single {
        FeatureManager(
                androidContext(),
                get<VideoConfig>(),
                GoogleApiAvailability.getInstance())
    }
    single<ResourceProvider> {
        AndroidResourceProvider(androidContext())
    }
    single {
        CookieProvider(
                androidContext(),
                1)
    }

    // The default config is read once, when AppSettings is first resolved, not on each later use.
    single<AppSettings> {
        AppSettingsImpl(appConfig = get<YConfig>().defaultConfig)
    }


    single<YConfig> {
        YConfig.getInstance(androidContext())
    }
    single {
        AppContextHolder(androidContext())
    }
    // PushRegistrar asks for this exact qualifier, so both names must change together.
    single<Lifecycle>(named("processLifecycle")) {
        ProcessLifecycleOwner.get().lifecycle
    }

    single<KillSwitchManager> {
        // YConfig is resolved once, when the KillSwitchManager is built. The provider reads the
        // config on every call, so it sees the current config rather than a copy taken at
        // creation.
        val yConfigInstance = get<YConfig>()
        KillSwitchManager.getInstance(androidApplication(), object : KillSwitchManager.ConfigProvider {
            override fun getConfig(): ConfigValue {
                return yConfigInstance.defaultConfig
            }
        })
    }


    // MODE_PRIVATE keeps the file readable only by this app. Renaming the file starts a new, empty
    // store and leaves earlier saved values unread.
    single<SharedPreferences> {
        get<Context>().getSharedPreferences("yahoo_play_shared_store", Context.MODE_PRIVATE)
    }

    // get() here resolves to the SharedPreferences singleton above, the only definition of that
    // type in this module.
    single<Playback> {
        SharedPreferencesStore(get())
    }

    // Each bare get() takes its type from the matching LoginResultHandler constructor parameter.
    single<ActivityResultListener> {
        LoginResultHandler(
                context = get(),
                accountRepository = get(),
                sharedStore = get())
    }

    // Generic arguments are erased at runtime, so this definition is found by its qualifier name
    // rather than by LiveData<Boolean>.
    single<LiveData<Boolean>>(named("network_availability_live_data")) {
        NetworkLiveData(androidApplication())
    }

    // The fully qualified name is needed because the simple name CookieProvider already refers to
    // the other cookie provider class defined above.
    single<com.yahoo.cookie.provider.CookieProvider> {
        CookieProviderFactory.getInstance(androidContext())
    }

    single {
        val context = androidContext()
        // The push manager is taken from its own getInstance, not from the container.
        val shadowfax = com.quatador.mobile.shadowfax.messaging.PushManager.getInstance(context)
        PushRegistrar(context, get<AccountApi>(), shadowfax, get<AppSettings>(), get<ResourceProvider>(), get<Lifecycle>(named("processLifecycle")))
    }

    single {
        AccountMigrationReceiver(accountRepository = get<AccountRepository>())
    }

    // This is the same process owner whose lifecycle is registered under processLifecycle.
    single<LifecycleOwner> {
        ProcessLifecycleOwner.get()
    }

}
