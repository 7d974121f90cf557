package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }

    /**
     * The account screens that are not opened elsewhere in the tests open from their intents
     * for a signed-in user and stay up: account info, account key (and its notification form),
     * member center, communication channels, the trap page and the app lock (on a locked device).
     */
    @Test
    public void accountScreensOpenByIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        // The sign-in stand-in's own tokens: the web screens trade them at its token endpoint.
        String user = PhoenixTestAccounts.signInAtStandIn(app).getUserName();
        UsernameStore.set(app, user);
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);

        List<Intent> screens = Arrays.asList(
                new AccountActivityIntents.AccountInfoIntentBuilder(user).build(app),
                new AccountActivityIntents.AccountKeyIntentBuilder(user).build(app),
                new Intent(app, AccountKeyNotificationActivity.class).putExtra("userName", user)
                        .putExtra("path", "account/key").putExtra("channel", "push"),
                new Intent(app, MemberCenterActivity.class).putExtra("userName", user).putExtra("href", "/account/center"),
                new Intent(app, CommChannelActivity.class).putExtra("userName", user).putExtra("comm_channel_path", "account/comm"),
                new Intent(app, TrapActivity.class).putExtra("userName", user).putExtra("url", "https://api.login.example/trap")
                        .putExtra("trapType", "account"),
                new Intent(app, AppLockActivity.class));
        for (Intent intent : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            assertFalse(type.getSimpleName() + " closed", screen.isFinishing());
            assertNotNull(type.getSimpleName() + " shows nothing", screen.getWindow().getDecorView().findViewById(android.R.id.content));
            if (screen instanceof AccountInfoActivity) {
                assertEquals("Flo Mingo", ((TextView) screen.findViewById(R.id.account_info_name)).getText().toString());
            }
        }
    }

    /**
     * Account info lists the option groups that the sign-in service sends for the account, and
     * an option opens its account page with the account's sign-in cookies set for that page. It
     * asks for the groups with a form post.
     */
    @Test
    public void accountInfoOptionOpensItsPageSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        String user = PhoenixTestAccounts.signInAtStandIn(app).getUserName();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class,
                new AccountActivityIntents.AccountInfoIntentBuilder(user).build(app)).setup().get();
        RecyclerView list = info.findViewById(R.id.account_info_items_list);
        PhoenixTestAccounts.waitFor(() -> list.getAdapter().getItemCount() > 0);
        String method = null;
        for (Map<String, String> seen : stubs.backend.StubBackend.requests()) {
            if ("/account/nav/groups".equals(seen.get("path"))) {
                method = seen.get("method");
            }
        }
        assertEquals("POST", method);
        // Personal info, its option, Security, its option.
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        MemberCenterActivity page = Robolectric.buildActivity(MemberCenterActivity.class,
                Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        PhoenixTestAccounts.waitFor(() -> Shadows.shadowOf(page.webView).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://login.example/account/personal-info?"));
        assertEquals("T=z=stub&a=STUBUSER1; Y=v=1&n=flo", CookieManager.getInstance().getCookie(url));
    }

    /**
     * A pause without a stop (the camera permission prompt over account info) leaves the
     * option groups listed.
     */
    @Test
    public void accountInfoKeepsItsOptionsOverAPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        String user = PhoenixTestAccounts.signInAtStandIn(app).getUserName();
        ActivityController<AccountInfoActivity> controller = Robolectric.buildActivity(AccountInfoActivity.class,
                new AccountActivityIntents.AccountInfoIntentBuilder(user).build(app)).setup();
        RecyclerView list = controller.get().findViewById(R.id.account_info_items_list);
        PhoenixTestAccounts.waitFor(() -> list.getAdapter().getItemCount() > 0);

        controller.pause().resume();
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
