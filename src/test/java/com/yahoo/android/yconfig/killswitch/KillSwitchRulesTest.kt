package com.yahoo.android.yconfig.killswitch

import com.yahoo.android.yconfig.ConfigValue
import com.yahoo.android.yconfig.internal.ConfigKey
import com.yahoo.android.yconfig.internal.ConfigSnapshot
import com.yahoo.android.yconfig.internal.ConfigValues
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The kill switch's rules: kill before nag, the version range (the app is 950), the nag's back-off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KillSwitchRulesTest {

    /** The kill switch entry, held as the config parser holds it: a map. */
    private var killSwitch = "{}"

    private val manager = KillSwitchManager.getInstance(RuntimeEnvironment.getApplication(), KillSwitchManager.ConfigProvider {
        ConfigValue(null, "app", null, ConfigSnapshot().apply {
            values = ConfigValues(hashMapOf<ConfigKey, Any>(ConfigKey("app", "com.yahoo.killswitchSDK") to Gson().fromJson(killSwitch, Map::class.java)), HashMap())
        })
    })

    /** The status that the listeners get, or null when they get none (checked off the main thread). */
    private fun check(kill: String, nag: String): KillSwitchManager.KillSwitchStatus? {
        killSwitch = """{"enabled":true,"kill":[$kill],"nag":[$nag]}"""
        var status: KillSwitchManager.KillSwitchStatus? = null
        val listener = object : KillSwitchManager.KillSwitchListener {
            override fun onKillSwitchChanged(info: KillSwitchInfo) { status = info.status }
            override fun onKillSwitchError(error: KillSwitchError) {}
        }
        manager.addListener(listener)
        Thread { manager.checkKillSwitch() }.apply { start(); join() }
        manager.removeListener(listener)
        return status
    }

    private fun rule(min: Int, max: Int, backOff: Long = 0) =
        """{"active":true,"versionThreshold":{"min":"$min","max":"$max"},"dateThreshold":{"start":0,"end":4102444800000},
           "alertTitle":"t","alertMessage":"m","primaryActionButton":"Update","URL":"https://store.example/app","backOff":$backOff}"""

    @Test
    fun killWinsOverNagWithinItsVersionRangeAndANagWaitsOutItsBackOff() {
        assertEquals(KillSwitchManager.KillSwitchStatus.KILL, check(rule(900, 950), rule(0, 999)))
        // a kill rule for versions above the app's leaves the nag
        assertEquals(KillSwitchManager.KillSwitchStatus.NAG, check(rule(951, 999), rule(0, 950, backOff = 3_600_000)))
        // within the back-off the nag stays quiet; no active rule reports NONE
        assertEquals(null, check("", rule(0, 950)))
        assertEquals(KillSwitchManager.KillSwitchStatus.NONE, check(rule(0, 949), ""))
        // a rule without a date or a version threshold never applies
        val noDates = """{"active":true,"versionThreshold":{"min":"0","max":"999"},"alertTitle":"t","alertMessage":"m"}"""
        val noVersions = """{"active":true,"dateThreshold":{"start":0,"end":4102444800000},"alertTitle":"t","alertMessage":"m"}"""
        assertEquals(KillSwitchManager.KillSwitchStatus.NONE, check(noDates, noVersions))
    }
}
