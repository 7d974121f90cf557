package com.quatador.flamingo

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import stubs.backend.StubBackend

/**
 * What a device has before the app's process starts: the backend (its stand-in) up and an
 * ANDROID_ID, which FlamingoApplication.onCreate's config fetch and cookie provider use. Robolectric
 * calls this before it creates the Application (registered in META-INF/services; in a package that no test
 * instruments, as Robolectric creates it before its sandbox is ready).
 */
class DeviceBeforeAppStart : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        StubBackend.ensureStarted()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f1a9c3e7b2d4a60")
    }
}
