/*
 * Robolectric tests of how AccountCredentials handles expiry and refresh failures: expiry stored
 * as an absolute time in seconds with expired tokens withheld, a refresh with no token to exchange
 * ending with -21 and reauthorization required, and a network failure (-24) clearing the waiting
 * callbacks while keeping the session. Tests drive refreshCallbacks, refreshing and
 * onRefreshFailure directly.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenRefreshTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }

    /** Expiry is stored as an absolute time; an expired token is not handed out. */
    @Test
    public void expiredCredentialsGiveNoAccessToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        // An expires_in of "-5" sets the expiry 5 s before now, e.g. at 1000 s it becomes 995 s.
        AccountCredentials account = PhoenixTestAccounts.signIn(app, "eve", "guid-eve", "-5");
        UsernameStore.set(app, "eve");

        // Expiry is in seconds, so the current time in milliseconds is divided by 1000 to compare.
        assertTrue(account.getCredentialsExpiry() < System.currentTimeMillis() / 1000);
        assertEquals(TokenStore.ResultStatus.EXPIRED, new TokenStore(app, null).loadResult().getStatus());
        assertNull(new AccessTokenProvider(app).getAccessToken());

        // Takes seconds from now as text, like expires_in, moving the expiry an hour ahead, after
        // which the token is handed out again.
        account.setCredentialsExpiry("3600");
        assertEquals("access-guid-eve", new AccessTokenProvider(app).getAccessToken());
    }

    /**
     * Without a refresh token, a refresh falls back to the ID token exchange; without an ID token
     * that fails with -21, and every queued caller hears it while the account is marked for
     * reauthorization.
     */
    @Test
    public void failedRefreshNotifiesEveryWaiterAndRequiresReauthorization() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        AccountCredentials account = PhoenixTestAccounts.signIn(app, "fay", "guid-fay", "3600");
        // With both the refresh token and the ID token gone, the refresh has nothing to exchange.
        account.setRefreshToken(null);
        account.setIdToken(null);
        List<Integer> codes = new ArrayList<>();
        AccountCallback callback = new AccountCallback() {
            @Override
            public void onFinished() {
                codes.add(0);
            }

            @Override
            public void onStatusChanged(int status) {
                codes.add(status);
            }
        };

        // The failure is reported before this call returns, so the checks can follow straight
        // away.
        account.refreshAccessToken(app, callback);

        // Exactly one entry: onFinished would have added a 0, and it was not called.
        assertEquals(1, codes.size());
        assertEquals(-21, (int) codes.get(0));
        // False here means the account now needs reauthorization.
        assertFalse(account.isReauthorizeNotRequired());
        assertFalse(account.isSignedIn());
        // The refreshing flag is cleared, so a later refresh can start.
        assertFalse(account.refreshing.get());
    }

    /** Network (-24) and server (-25) failures leave the account signed in. */
    @Test
    public void transientFailuresKeepTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixInitializer.initialize(app);
        AccountCredentials account = PhoenixTestAccounts.signIn(app, "gus", "guid-gus", "3600");
        List<Integer> codes = new ArrayList<>();
        // Queued straight onto refreshCallbacks, as a caller waiting on a refresh in progress
        // would be.
        account.refreshCallbacks.add(new AccountCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onStatusChanged(int status) {
                codes.add(status);
            }
        });

        account.onRefreshFailure(-24);

        assertEquals(-24, (int) codes.get(0));
        assertTrue(account.isSignedIn());
        // The queue is emptied once every waiter has been told.
        assertTrue(account.refreshCallbacks.isEmpty());
    }
}
