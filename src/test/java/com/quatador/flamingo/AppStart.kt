package com.quatador.flamingo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.flamingo.main.AppLaunch
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.platform.phoenix.core.AccountManager2
import com.quatador.mobile.platform.phoenix.core.UsernameStore
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.json.JSONObject
import java.io.File

/**
 * The app's start under Robolectric, its host here: FlamingoApplication.onCreate (from the
 * manifest), then the launcher activity, or what -Dflamingo.open names: a deep link (a URI that the
 * manifest's intent filters take) or an activity class, with -Dflamingo.extras="key=value;...".
 * The backend stand-in runs first, and the one user of its sign-in service is signed in (unless
 * -Dflamingo.signedIn=false, which shows a fresh start); -Dflamingo.tab=news (home, shop, profile) then
 * chooses a bottom tab. A picture of the screen goes to -Dflamingo.screenshot
 * (default target/screen.png). `start.sh` at the top of the project runs this.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // Started from the test (the sandbox's main thread), as the other tests start it: from a
        // @BeforeClass the server's TLS did not answer the app's (Conscrypt) clients.
        // What a device has from its start: the libraries' initializers (its ANDROID_ID is set
        // before the Application, by DeviceBeforeAppStart).
        val context = AppLaunch.processStarted()
        val signedIn = System.getProperty("flamingo.signedIn") != "false"
        if (signedIn) signIn(context)
        val open = System.getProperty("flamingo.open").orEmpty()
        val intent = when {
            open.isEmpty() -> context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            open.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(open)).setPackage(context.packageName)
            else -> Intent().setClassName(context, if (open.startsWith(".")) context.packageName + open else open)
        }
        System.getProperty("flamingo.extras").orEmpty().split(';').filter { it.contains('=') }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val name = intent.component?.className
            ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { it.targetActivity ?: it.name }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        val wait = (System.getProperty("flamingo.wait") ?: "5").toLong() * 1000
        settle(wait)
        // A bottom tab (home, news, shop, profile), chosen as a tap on it chooses it.
        val tab = System.getProperty("flamingo.tab").orEmpty()
        if (tab.isNotEmpty()) {
            val tabs = find(activity.window.decorView, BottomNavigationView::class.java)
                ?: error("the screen shows no bottom tabs")
            tabs.selectedItemId = context.resources.getIdentifier("action_tab_$tab", "id", context.packageName)
            settle(wait)
        }
        val shown = (activity.window.peekDecorView() != null)
        val picture = File(System.getProperty("flamingo.screenshot") ?: "target/screen.png").absoluteFile
        if (shown) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            picture.parentFile?.mkdirs()
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Opened ${activity.javaClass.name} with $intent" + (if (shown) "; picture of the screen: $picture" else "; it shows no window"))
        if (open.isEmpty() && signedIn && tab.isEmpty()) {
            val tabs = find(activity.window.decorView, BottomNavigationView::class.java)
            assertTrue("the main screen shows its tabs", tabs != null && tabs.menu.size() >= 2)
        }
    }

    /**
     * Signs in the sign-in service stand-in's one user the way the sign-in library ends its flow:
     * the library's token endpoint (its AuthConfig) answers a code grant with the user's tokens and
     * cookies, AccountManager2.addAccount stores them as an account (both are internal to the
     * library, hence reflection), and UsernameStore names it the app's active user, one who has been
 * through the onboarding before.
     */
    fun signIn(context: Context) {
        val authConfig = Class.forName("com.quatador.mobile.platform.phoenix.core.AuthConfig")
        val config = authConfig.getDeclaredMethod("buildConfig", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        val tokenUri = authConfig.getMethod("getTokenUri").apply { isAccessible = true }.invoke(config).toString()
        val clientId = authConfig.getDeclaredField("clientId").apply { isAccessible = true }.get(config) as String
        // The code that the sign-in page gives back (its redirect), as the page does for the library.
        val page = tokenUri.replace("/oauth2/get_token", "/oauth2/request_auth?client_id=$clientId&response_type=code&redirect_uri=app:/done")
        val code = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(page).build()).execute()
            .use { Uri.parse(it.header("Location")).getQueryParameter("code")!! }
        val form = FormBody.Builder().add("client_id", clientId).add("grant_type", "authorization_code").add("code", code).build()
        val tokens = OkHttpClient().newCall(Request.Builder().url(tokenUri).post(form).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        val extras = mapOf("cookies" to tokens.optString("cookies"), "device_secret" to tokens.optString("device_secret"),
            "expires_in" to tokens.optString("expires_in"))
        val addAccount = AccountManager2::class.java.getDeclaredMethod("addAccount", String::class.java, String::class.java,
            String::class.java, Map::class.java).apply { isAccessible = true }
        val account = addAccount.invoke(AccountManager2.getInstance(context), tokens.getString("id_token"),
            tokens.getString("access_token"), tokens.optString("refresh_token"), extras) as Account2
        UsernameStore.set(context, account.getUserName())
        // A returning user: the app marks this when it first sees the user signed in, and drops
        // deep links that come before it (MainViewModel.handleDeepLink).
        org.koin.core.context.GlobalContext.get().get<com.quatador.flamingo.repositories.account.AccountRepository>().markAccountSetupDone()
        println("Signed in ${account.getUserName()} of the sign-in stand-in (cookies: ${account.getCookies().size})")
    }

    private fun settle(millis: Long) {
        val until = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view) && view.visibility == View.VISIBLE) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }
}
