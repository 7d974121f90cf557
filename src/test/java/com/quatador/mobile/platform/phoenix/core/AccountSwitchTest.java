/*
 * Robolectric tests for moving between accounts: UsernameStore.set changing the current user among
 * the accounts AccountManager2 lists, AccountSwitcherActivity applying and returning a picked
 * account, and notification action intents keeping the request each one was built for. Each test
 * starts with PhoenixInitializer and PhoenixTestAccounts.signIn, so the accounts exist before the
 * store or screens read them.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quatador.mobile.testing.Singletons;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSwitchTest {

    @Before
    public void resetSingletons() {
        // Runs before each test so accounts and instances made by an earlier test do not carry
        // over.
        Singletons.reset();
    }

    /** Switching names another signed-in account; a signed-out account is not offered. */
    @Test
    public void switchesBetweenSignedInAccountsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialize before signing in, because signIn goes through AccountManager2.getInstance.
        PhoenixInitializer.initialize(app);
        PhoenixTestAccounts.signIn(app, "hal", "guid-hal", "3600");
        AccountCredentials ivy = PhoenixTestAccounts.signIn(app, "ivy", "guid-ivy", "3600");
        AccountProvider provider = AccountManager2.getInstance(app);
        assertEquals(2, provider.getAccounts().size());

        // Setting a second signed-in user replaces the first, so the store ends up naming ivy.
        UsernameStore.set(app, "hal");
        UsernameStore.set(app, "ivy");
        assertEquals("ivy", UsernameStore.get(app));

        UsernameStore.set(app, "hal");
        // Clearing ivy's access token is enough to drop it from getAccounts (2 down to 1) and make
        // getAccount return null.
        ivy.setAccessToken(null);
        assertEquals(1, provider.getAccounts().size());
        assertNull(provider.getAccount("ivy"));
        // With ivy no longer listed, this set is ignored and hal stays current.
        UsernameStore.set(app, "ivy");
        assertEquals("hal", UsernameStore.get(app));
    }

    /** Picking another account in the switcher screen makes it current and returns it. */
    @Test
    public void switcherScreenMakesThePickedAccountCurrent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        PhoenixTestAccounts.signIn(app, "jo", "guid-jo", "3600");
        PhoenixTestAccounts.signIn(app, "kai", "guid-kai", "3600");
        UsernameStore.set(app, "jo");

        ActivityController<AccountSwitcherActivity> controller = Robolectric.buildActivity(AccountSwitcherActivity.class,
                new AccountSwitcherActivity.IntentBuilder().build(app)).setup();
        AccountSwitcherActivity activity = controller.get();
        // Calls the selection handler directly instead of clicking a row in the list.
        activity.onAccountSelected(AccountManager2.getInstance(app).getAccount("kai"));

        assertEquals("kai", UsernameStore.get(app));
        // The result intent carries the picked alias under the "username" extra.
        assertEquals("kai", Shadows.shadowOf(activity).getResultIntent().getStringExtra("username"));
        assertEquals(true, activity.isFinishing());
    }

    /** Two accounts' sign-in requests: the first notification's Yes still answers the first request. */
    @Test
    public void eachAuthNotificationAnswersItsOwnRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent first = NotificationHelper.createActionPendingIntent(app, AccountNotifications.YES_ACTION,
                authRequest("guid-lu", "/auth/1"));
        // Built only so the assertions can show that making a second request's intent leaves the
        // first one's saved intent unchanged.
        NotificationHelper.createActionPendingIntent(app, AccountNotifications.YES_ACTION, authRequest("guid-mo", "/auth/2"));

        Intent answer = Shadows.shadowOf(first).getSavedIntent();
        assertEquals("guid-lu", answer.getStringExtra("guid"));
        // The action path is the request's yesv3 value, here "/auth/1" plus "/yes".
        assertEquals("/auth/1/yes", answer.getStringExtra("actionPath"));
    }

    /**
     * Builds the push payload text that PushAuthInfo.parse reads: an alert plus auth_info, whose
     * yes, no and status paths come from path, e.g. "/auth/2" gives "/auth/2/yes", "/auth/2/no"
     * and "/auth/2/status", with a far-future expiry.
     */
    private static PushAuthInfo authRequest(String guid, String path) throws Exception {
        return PushAuthInfo.parse(new JSONObject().put("alert", "Is it you signing in?")
                .put("auth_info", new JSONObject().put("path", path).put("yesv3", path + "/yes").put("nov3", path + "/no")
                        .put("alias", "a").put("guid", guid).put("statusPath", path + "/status")
                        .put("expiry_time", "2099-01-01T00:00:00Z")).toString());
    }
}
