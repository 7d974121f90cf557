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
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.data.bcookieprovider.BCookieProvider

// Koin module holding the app-wide singleton definitions.
val module = org.koin.c.b_2.a(false, false) {
    val videoConfigDefinition = org.koin.b.b.a_2<com.dratemex.mobile.client.android.b.a.a_2>(null, null, com.dratemex.mobile.client.android.b.a.a_2::class).apply {
        a {
            com.dratemex.mobile.client.android.b.a.a_2()
        }
        a(org.koin.b.b.d_2.Single)
    }
    a(videoConfigDefinition, org.koin.b.b.e_2(false, false))
    // Pairs this definition with the c_2 class as well, which is the type the feature definition's
    // factory requests below. No other definition in this module names c_2.
    org.koin.c.a_2.a(videoConfigDefinition, com.dratemex.mobile.client.android.b.a.c_2::class)

    val featureDefinition = org.koin.b.b.a_2<com.dratemex.mobile.client.android.b.a.b_2>(null, null, com.dratemex.mobile.client.android.b.a.b_2::class).apply {
        a {
            com.dratemex.mobile.client.android.b.a.b_2(
                org.koin.a.b.b.b_2.a(this),
                a(com.dratemex.mobile.client.android.b.a.c_2::class, null, null),
                GoogleApiAvailability.getInstance())
        }
        a(org.koin.b.b.d_2.Single)
    }
    a(featureDefinition, org.koin.b.b.e_2(false, false))
    org.koin.c.a_2.a(featureDefinition, com.dratemex.mobile.client.android.b.a.b_2::class)
    a(org.koin.b.b.a_2<ResourceProvider>(null, null, ResourceProvider::class).apply {
        a {
            AndroidResourceProvider(org.koin.a.b.b.b_2.a(this))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))
    val playerDefinition = org.koin.b.b.a_2<com.dratemex.mobile.client.android.b.b_2>(null, null, com.dratemex.mobile.client.android.b.b_2::class).apply {
        a {
            com.dratemex.mobile.client.android.b.b_2(
                org.koin.a.b.b.b_2.a(this),
                1)
        }
        a(org.koin.b.b.d_2.Single)
    }
    a(playerDefinition, org.koin.b.b.e_2(false, false))
    org.koin.c.a_2.a(playerDefinition, com.dratemex.mobile.client.android.b.b_2::class)

    a(org.koin.b.b.a_2<AppSettings>(null, null, AppSettings::class).apply {
        a {
            // appConfig is read only once, when AppSettingsImpl is constructed. The instance is
            // kept as Single, so later config changes are not passed in by this call.
            AppSettingsImpl(config = a<ConfigManager>(ConfigManager::class, null, null).appConfig)
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))


    a(org.koin.b.b.a_2<ConfigManager>(null, null, ConfigManager::class).apply {
        a {
            ConfigManager.a(org.koin.a.b.b.b_2.a(this)) as ConfigManager
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))
    a(org.koin.b.b.a_2<AppContextHolder>(null, null, AppContextHolder::class).apply {
        a {
            AppContextHolder(org.koin.a.b.b.b_2.a(this))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))
    // The "processLifecycle" name must match the lookup in the PushRegistrar factory exactly. That
    // factory asks for Lifecycle with this name, not the plain Lifecycle type.
    a(org.koin.b.b.a_2<Lifecycle>(org.koin.b.h.b_2.a("processLifecycle"), null, Lifecycle::class).apply {
        a {
            ProcessLifecycleOwner.get().lifecycle
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    a(org.koin.b.b.a_2<KillSwitch>(null, null, KillSwitch::class).apply {
        a {
            // ConfigManager is resolved once, when the KillSwitch is built. The callback reads
            // appConfig on every call, so it sees the current config rather than a copy taken at
            // creation.
            val yConfigInstance = a<ConfigManager>(ConfigManager::class, null, null)
            KillSwitch.a(org.koin.a.b.b.b_2.b(this), object : KillSwitch.a_3 {
                override fun a(): com.yahoo.android.yconfig.a_2 {
                    return yConfigInstance.appConfig
                }
            }) as KillSwitch
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))


    a(org.koin.b.b.a_2<SharedPreferences>(null, null, SharedPreferences::class).apply {
        a {
            // Renaming this preferences file would leave values already saved under the old name
            // unread.
            a<Context>(Context::class, null, null).getSharedPreferences("yahoo_play_shared_store", Context.MODE_PRIVATE)
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    // Playback persists through the same SharedPreferences instance that is registered above.
    a(org.koin.b.b.a_2<Playback>(null, null, Playback::class).apply {
        a {
            SharedPreferencesStore(a(SharedPreferences::class, null, null))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    a(org.koin.b.b.a_2<ActivityResultListener>(null, null, ActivityResultListener::class).apply {
        a {
            LoginResultHandler(
                context = a(Context::class, null, null),
                accountRepository = a(AccountRepository::class, null, null),
                playback = a(Playback::class, null, null))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    // Registered under the LiveData class with a name. Anyone resolving it must pass the same
    // "network_availability_live_data" name.
    a(org.koin.b.b.a_2<LiveData<Boolean>>(org.koin.b.h.b_2.a("network_availability_live_data"), null, LiveData::class).apply {
        a {
            NetworkLiveData(org.koin.a.b.b.b_2.b(this))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    a(org.koin.b.b.a_2<BCookieProvider>(null, null, BCookieProvider::class).apply {
        a {
            com.yahoo.c.a.b_2.a(org.koin.a.b.b.b_2.a(this)) as BCookieProvider
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    a(org.koin.b.b.a_2<PushRegistrar>(null, null, PushRegistrar::class).apply {
        a {
            val context = org.koin.a.b.b.b_2.a(this)
            // Built inside the factory from the application context, so it is created only when
            // PushRegistrar is first resolved.
            val shadowfax = com.quatador.mobile.shadowfax.a.b_2.a(context)
            PushRegistrar(context, a(AccountApi::class, null, null), shadowfax, a(AppSettings::class, null, null), a(ResourceProvider::class, null, null), a(Lifecycle::class, org.koin.b.h.b_2.a("processLifecycle"), null))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    a(org.koin.b.b.a_2<AccountMigrationReceiver>(null, null, AccountMigrationReceiver::class).apply {
        a {
            AccountMigrationReceiver(accountRepository = a(AccountRepository::class, null, null))
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

    // This is the same process-wide owner whose lifecycle is registered above as
    // "processLifecycle". It is exposed here as the owner itself, with no name.
    a(org.koin.b.b.a_2<LifecycleOwner>(null, null, LifecycleOwner::class).apply {
        a {
            ProcessLifecycleOwner.get()
        }
        a(org.koin.b.b.d_2.Single)
    }, org.koin.b.b.e_2(false, false))

}
