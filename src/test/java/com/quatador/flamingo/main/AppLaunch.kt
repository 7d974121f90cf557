package com.quatador.flamingo.main

import android.app.Activity
import android.app.Application
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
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
