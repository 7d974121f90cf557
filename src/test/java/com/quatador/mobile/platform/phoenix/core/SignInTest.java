/*
 * Robolectric tests of the sign-in path: an account added by PhoenixTestAccounts shows up as
 * signed in and can become the active user, the account screens list it, a token for another nonce
 * and an unknown user are refused, the sign-in intent leads to the authorize page in
 * AuthWebViewActivity, and turning an account off in manage accounts signs it out. Singletons are
 * reset before every test, and PhoenixInitializer.initialize runs before any account work.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }

    /** The sign-in flow's result becomes a signed-in account that the app's store names. */
    @Test
    public void signedInAccountIsListedAndBecomesTheActiveUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        // The tokens are fixed by the guid, so the access token checked below must be
        // "access-guid-ada".
        AccountCredentials account = PhoenixTestAccounts.signIn(app, "ada", "guid-ada", "3600");

        assertNotNull(account);
        assertTrue(account.isSignedIn());
        assertEquals("access-guid-ada", AccountManager2.getInstance(app).getAccount("ada").getAccessToken());
        UsernameStore.set(app, "ada");
        assertEquals("ada", UsernameStore.get(app));
        // AccessTokenProvider hands out the token of the user UsernameStore names, so it is
        // checked only after ada is set.
        assertEquals("access-guid-ada", new AccessTokenProvider(app).getAccessToken());
        // The result intent names the account by alias under "username".
        assertEquals("ada", AuthFlowHelper.buildResultIntent(account).getStringExtra("username"));
    }

    /** The account screens open by intent and list the stored accounts. */
    @Test
    public void manageAccountsScreenListsTheSignedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        PhoenixTestAccounts.signIn(app, "bo", "guid-bo", "3600");

        // setup takes the activity through create, start and resume.
        ActivityController<ManageAccountsActivity> controller = Robolectric.buildActivity(ManageAccountsActivity.class,
                new ManageAccountsActivities.ManageAccountsIntentBuilder().build(app)).setup();
        // Lets work posted to the main looper run before the list's items are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(R.id.phoenix_manage_accounts_list);
        // header, the account, and the add-account row
        assertEquals(3, list.getAdapter().getItemCount());

        ActivityController<AccountPickerActivity> picker = Robolectric.buildActivity(AccountPickerActivity.class,
                new Intent(app, AccountPickerActivity.class)).setup();
        RecyclerView pickerList = picker.get().findViewById(R.id.phoenix_manage_accounts_list);
        // Only checked as at least one row, since the picker's exact rows are not pinned down
        // here.
        assertTrue(pickerList.getAdapter().getItemCount() >= 1);
    }

    /** A token for another sign-in's nonce is refused, and an unknown user never becomes active. */
    @Test
    public void nonceMismatchAndUnknownUsersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(app);
        // A nonce is pending now, and the ID token that idToken builds has no nonce claim, so
        // addAccount refuses it and signIn returns null.
        manager.generateNonce();
        assertNull(PhoenixTestAccounts.signIn(app, "cy", "guid-cy", "3600"));

        // An alias with no stored account is not taken, so get still returns null.
        UsernameStore.set(app, "nobody");
        assertNull(UsernameStore.get(app));
    }

    /** The app's sign-in intent opens the sign-in web page of the configured sign-in host. */
    @Test
    public void signInIntentOpensTheAuthorizePageInTheWebView() {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        // The login builder resolves to AuthActivity.
        Intent signIn = new AuthIntents.LoginBuilder().resolveIntent(app);
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());

        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
        // AuthActivity starts AuthWebViewActivity during setup, and getNextStartedActivity returns
        // that intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The URL is passed as the failure message so a mismatch shows the whole address.
        assertTrue(url, url.startsWith("https://api.login.example/oauth2/request_auth?"));
        assertTrue(url, url.contains("client_id=flamingo-android"));
        assertTrue(url, url.contains("nonce="));
    }

    /**
     * Turning the account off in manage accounts ("Turn off account?", Turn off) signs it out
     * and leaves its toggle off.
     */
    @Test
    public void turningTheAccountOffSignsItOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        // Uses StubBackend tokens so the revoke sent when the account is turned off has a server
        // to reach.
        AccountCredentials account = PhoenixTestAccounts.signInAtStandIn(app);
        ManageAccountsActivity screen = Robolectric.buildActivity(ManageAccountsActivity.class,
                new ManageAccountsActivities.ManageAccountsIntentBuilder().build(app)).setup().get();
        ShadowLooper.idleMainLooper();
        CompoundButton toggle = screen.findViewById(R.id.account_state_toggle);
        // A signed-in account shows its toggle on.
        assertTrue(toggle.isChecked());

        // The click opens the confirmation dialog; idling lets it show before getLatestDialog
        // fetches it.
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Looks through the dialog's views for the button whose text is the "turn off" string and
        // clicks it.
        clickText(confirm.getWindow().getDecorView(), screen.getString(R.string.phoenix_toggle_off_account_dialog_button));
        // The revoke goes to the sign-in stand-in; then a while for anything that would turn it back on.
        PhoenixTestAccounts.waitFor(() -> !account.isSignedIn());
        // After sign-out, keeps running main-looper work for 3000 ms more so any later callback
        // that could turn the account back on has run before the assertions.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(account.isSignedIn());
        // The toggle follows the account to off.
        assertFalse(toggle.isChecked());
    }

    /**
     * Depth-first over the view tree: clicks each TextView whose text equals text exactly, and
     * keeps searching after a match, so several matching views would all be clicked; with no match
     * nothing is clicked and nothing fails.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
