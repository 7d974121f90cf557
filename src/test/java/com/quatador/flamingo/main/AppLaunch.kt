package com.quatador.flamingo.main

import android.app.Activity
import android.app.Application
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import stubs.backend.StubBackend

/** The process start that the tests of the app's own start share. */
object AppLaunch {

    /**
     * The backend stand-in up, and the libraries' initializer providers (WorkManager, the process
     * lifecycle): content providers of the manifest that Android creates with the process and
     * Robolectric creates on first use.
     */
    fun processStarted(): Application {
        StubBackend.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        for (authority in listOf("workmanager-init", "lifecycle-process")) {
            app.contentResolver.acquireContentProviderClient("${app.packageName}.$authority")?.close()
        }
        return app
    }

    /** The launcher activity, created, started and resumed. */
    fun launch(app: Application): ActivityController<Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }
}

/**
 * What a device has before the app's process starts: the backend (its stand-in) up and an
 * ANDROID_ID, which FlamingoApplication.onCreate's config fetch and cookie provider use. Robolectric
 * calls this before it creates the Application (registered in META-INF/services).
 */
class DeviceBeforeAppStart : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        StubBackend.ensureStarted()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f1a9c3e7b2d4a60")
    }
}
