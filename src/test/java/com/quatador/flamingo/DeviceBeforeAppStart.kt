package com.quatador.flamingo

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * What a device has before the app's process starts: an ANDROID_ID, which the cookie provider of
 * FlamingoApplication.onCreate reads (the cookies give the ad requests their device id). Robolectric
 * calls this before it creates the Application (registered in META-INF/services; in a package that
 * no test instruments, as Robolectric creates it before its sandbox is ready).
 */
class DeviceBeforeAppStart : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f1a9c3e7b2d4a60")
    }
}
