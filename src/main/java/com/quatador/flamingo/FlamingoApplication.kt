/*
 * Starts up the app process. onCreate first records startup timestamps in SessionState and
 * StartupTimer, then starts crash reporting, certificate pinning, the Phoenix SDK, Koin,
 * analytics, push messaging, remote config, feedback, the video SDK and date-time support. The
 * fields declared with inject are resolved lazily from Koin, so every helper that reads one of
 * them is called after startKoin. When StartupTimer.resumeElapsed is still -1, lifecycle callbacks
 * are registered to keep updating the timer's activity fields; otherwise the timer is only marked
 * paused.
 */
package com.quatador.flamingo

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import com.quatador.flamingo.common.analytics.SessionState
import com.quatador.flamingo.common.StartupTimer
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker
import com.quatador.mobile.platform.phoenix.core.PhoenixInitializer
import com.quatador.mobile.platform.phoenix.core.UsernameStore
import com.quatador.mobile.shadowfax.AssociationLink
import com.quatador.mobile.shadowfax.messaging.FilterRule
import com.quatador.mobile.shadowfax.messaging.MessageFilter
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.dratemex.mobile.client.android.core.CookieProvider
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.yahoo.android.yconfig.YConfig as ConfigManager
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class FlamingoApplication: Application() {
    companion object {
        /**
         * Reads the lazily injected oathVideoConfig and featureManager, so it must be called after
         * Koin has started. The Sapi config singleton is initialised before it is handed to
         * SapiOkHttp, and player UI analytics are set last.
         */
        fun setupVideoSdk(application: FlamingoApplication) {
            with(application) {
                val presentationConfig = oathVideoConfig
                // The same three values are passed to FlamingoConfig.initialize at the end of
                // onCreate.
                presentationConfig.updateSettings("entertainment", -456, "smartphone-app")
                val sapiConfig = com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig.getInstance()
                sapiConfig.init(featureManager, oathVideoConfig)
                SapiOkHttp.init(com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig.getInstance())

                YVideoSdk.getInstance().setOathPlayerUiAnalytics(OathVideoAnalyticsConfig.builder()
                        .setAppName("sample_app")
                        .setHostName("analytics.video.example")
                        .build())
            }
        }
    }

    /**
     * Resolved from Koin on first read, and there is no Koin context to resolve from until
     * startKoin runs in onCreate.
     */
    private val oathVideoConfig: CookieProvider by inject()
    private val featureManager: FeatureManager by inject()
    private val configManager: ConfigManager by inject()
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    private val messageManager: PushRegistrar by inject()


    override fun onCreate() {
        // Taken first, and reused as resumeElapsed below. It shares the elapsedRealtime clock with
        // appStartElapsed, so an appCreateElapsed of 1000 and an appStartElapsed of 1450 give
        // 450 ms for onCreate.
        SessionState.appCreateElapsed = SystemClock.elapsedRealtime()
        // This is process CPU time, a different clock from the elapsedRealtime values used for
        // appCreateElapsed and appStartElapsed.
        val cpuStartTime = Process.getElapsedCpuTime()
        YCrashManager.initialize(this, "YOUR_APP_KEY")
        val appCreateElapsed = SessionState.appCreateElapsed
        // application created, but the first activity isn't yet created
        if (StartupTimer.resumeElapsed == -1L) {
            StartupTimer.activityCreateElapsed = cpuStartTime
            try {
                // If getProcessStartElapsed throws, activityStartElapsed keeps whatever value it
                // already had.
                StartupTimer.activityStartElapsed = StartupTimer.getProcessStartElapsed()
            } catch (ignored: Exception) {

            }
            // Once this is set, resumeElapsed is no longer -1, so a later pass through onCreate in
            // the same process takes the else branch.
            StartupTimer.resumeElapsed = appCreateElapsed
            // Both values are captured by the callbacks below. firstResume is written once, while
            // lastPause is overwritten on every pause.
            var firstResume = -1L
            var lastPause = -1L
            registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Runs for every activity, so the field ends up holding the CPU time of the
                    // most recently created one.
                    StartupTimer.activityCreateElapsed = Process.getElapsedCpuTime()
                }

                override fun onActivityStarted(activity: Activity) {
                    StartupTimer.activityStartElapsed = Process.getElapsedCpuTime()
                }

                override fun onActivityResumed(activity: Activity) {
                    // Only the first resume of any activity is recorded. Later resumes leave
                    // firstResume unchanged.
                    if (firstResume == -1L) {
                        firstResume = SystemClock.elapsedRealtime()
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    lastPause = SystemClock.elapsedRealtime()
                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {

                }
            })
        } else {
            StartupTimer.isPaused = true
        }
        super.onCreate()

        initializeNetworkSecurityConfigChanges()
        initializePhoenix()

        // Every helper below that reads an injected field runs after this block.
        StartupTimer.measureTime("KoinStartTime") {
            startKoin {
                androidLogger(Level.ERROR)
                androidContext(this@FlamingoApplication)
                modules(AppModules.modules)
            }
        }

        initializeTracker(BuildConfig.SPACE_ID)

        UsernameStore.set(applicationContext, UsernameStore.get(applicationContext))

        initializePushMessaging()

        initializeYConfig()

        setupUserVoice()

        StartupTimer.measureTime("VideoSDKSetupTime") {
            setupVideoSdk(this)
        }

        FlamingoConfig.initialize(
                applicationContext,
                "entertainment",
                -456,
                "smartphone-app",
                "https://content-gateway.media.example")

        // Sets up the backported time-zone data before anything later uses the java.time backport.
        com.jakewharton.threetenabp.AndroidThreeTen.init(this)

        // Set last, so it marks the end of onCreate on the same clock as appCreateElapsed.
        StartupTimer.appStartElapsed = SystemClock.elapsedRealtime()
    }

    /**
     * Runs before any SDK in onCreate is initialised, using the rules in the
     * network_security_config resource.
     */
    private fun initializeNetworkSecurityConfigChanges() {
        com.datatheorem.android.trustkit.TrustKit.initializeWithNetworkSecurityConfiguration(this, R.xml.network_security_config)
    }

    private fun initializePhoenix() {
        // Initialize the Phoenix SDK
        PhoenixInitializer.initialize(this)
    }

    /**
     * Maps the build type to a flavor and log level: release gives PRODUCTION, debug gives
     * DEVELOPMENT with VERBOSE logs, and dogfood gives DOGFOOD. Any other type, such as a
     * "staging" build, falls back to PRODUCTION, and every type except debug logs at NONE.
     */
    private fun initializeTracker(spaceId: Long) {
        SnoopyTracker.builder(this, "YOUR_APP_KEY", spaceId)
                .flavor(if (BuildConfig.BUILD_TYPE == "release") {
                    AnalyticsConstants.Flavor.PRODUCTION
                } else {
                    if (BuildConfig.BUILD_TYPE == "debug") {
                        AnalyticsConstants.Flavor.DEVELOPMENT
                    } else if (BuildConfig.BUILD_TYPE == "dogfood") {
                        AnalyticsConstants.Flavor.DOGFOOD
                    } else {
                        AnalyticsConstants.Flavor.PRODUCTION
                    }
                })
                .logLevel(if (BuildConfig.BUILD_TYPE == "debug") {
                    AnalyticsConstants.LogLevel.VERBOSE
                } else {
                    AnalyticsConstants.LogLevel.NONE
                })
                .environment(AnalyticsConstants.Environment2.PRODUCTION)
                .enableCipher(true)
                .start()

        SnoopyTracker.init(this, true)
    }

    private fun initializePushMessaging() {
        messageManager.apply {
            // Removing the observer before adding it keeps lifecycleObserver from being registered
            // twice if this method runs more than once.
            processLifecycle.removeObserver(lifecycleObserver)
            processLifecycle.addObserver(lifecycleObserver)
            val associationLink = AssociationLink(Uri.parse("https://api.push.example"))
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26, so older devices skip channel creation
            // and post without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("yahoo-play", "Sample App", NotificationManager.IMPORTANCE_HIGH)
                channel.description = "All notifications from Sample App "
                manager.createNotificationChannel(channel)
            }
            // Notifications handled by this listener are posted through the manager that owns the
            // channel created above.
            val notificationListener = PushRegistrar.NotificationMessageHandler(this, manager)
            val listenerConfig = FilterRule()
            // Only messages matching the "sampleapp" path are routed to notificationListener.
            listenerConfig.path("sampleapp")
            listenerConfig.handler = notificationListener
            val shadowfaxConfig = MessageFilter.Builder().addRule(listenerConfig).build()
            // The registration result may be null, which is why the token is read with a safe
            // call.
            shadowfax = shadowfaxFCM.register(shadowfaxConfig, associationLink)
            timber.log.Timber.d("push token = " + shadowfax?.getPushToken())
        }
    }

    private fun initializeYConfig() {
        // Configure the config manager and start it; parameters switch to updated values once it completes
        configManager.apply {
            setEnvironment(BuildConfig.YCONFIG_ENVIRONMENT)
            setOptedOut(true)
            setCallback(object : com.yahoo.android.yconfig.ConfigListener {
                override fun onSucceeded() {
                    flamingoYConfigParameters.setUseUpdatedKeys(true)
                }

                override fun onFinished() {
                }

                // On error or a plain finish nothing switches, so flamingoYConfigParameters keeps
                // reading its earlier keys.
                override fun onError(error: com.yahoo.android.yconfig.ConfigException) {
                }
            })

            // The first fetch, outside the foreground count that MainActivity2's fetch/sync keeps
            reset()
        }
    }

    /**
     * Starts the feedback SDK with the forum and idea posting hidden and a fixed forum id. It
     * reads no injected field.
     */
    private fun setupUserVoice() {
        val config = com.uservoice.uservoicesdk.Config("sample.uservoice.example")
        config.setShowForum(false)
        config.setShowPostIdea(false)
        config.setForumId(915523)
        com.uservoice.uservoicesdk.UserVoice.init(config, this)
    }
}
