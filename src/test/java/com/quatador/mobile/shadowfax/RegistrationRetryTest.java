/*
 * Robolectric tests of when a push registration is sent again: RegistrationTask resends a stored
 * registration older than a week or when forced, and PushClient refuses to send without a push
 * token. An entry for ENDPOINT in the registrar's executors is taken as the sign that a
 * registration was sent.
 */
package com.quatador.mobile.shadowfax;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationRetryTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }
    /**
     * Its text is the prefix of the storage keys written below.
     */
    private static final Uri ENDPOINT = Uri.parse("https://api.push.example");

    /**
     * Stores a registration ID and a last-registered time of days ago in milliseconds, initializes
     * CachedHttpClient before the registrar is made, and sets a push token so sending is not
     * blocked by its absence.
     */
    private static FcmPushRegistrar registeredDaysAgo(Application app, int days) {
        RegistrationStorage.saveValue(app, ENDPOINT + "_regId", "reg-1");
        RegistrationStorage.saveValue(app, ENDPOINT + "_last_registered_timestamp",
                Long.toString(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
        CachedHttpClient.initialize(app);
        FcmPushRegistrar registrar = new FcmPushRegistrar(app);
        registrar.pushToken = "token-1";
        return registrar;
    }

    /** A registration older than a week is sent again when the app starts; a newer one is not. */
    @Test
    public void staleRegistrationsAreRenewedOnStart() {
        Application app = RuntimeEnvironment.getApplication();
        FcmPushRegistrar fresh = registeredDaysAgo(app, 2);
        // Runs the task body on the test thread with app, registrar and a force flag; two days old
        // and not forced, so nothing is sent.
        new RegistrationTask().doInBackground(new Object[]{app, fresh, false});
        assertFalse(fresh.executors.containsKey(ENDPOINT));

        // Eight days is past the week, so the registration is sent again.
        FcmPushRegistrar stale = registeredDaysAgo(app, 8);
        new RegistrationTask().doInBackground(new Object[]{app, stale, false});
        assertTrue(stale.executors.containsKey(ENDPOINT));

        // Registered just now but forced, so it is sent anyway.
        FcmPushRegistrar forced = registeredDaysAgo(app, 0);
        new RegistrationTask().doInBackground(new Object[]{app, forced, true});
        assertTrue(forced.executors.containsKey(ENDPOINT));
    }

    /** Without a push token nothing is sent; the caller gets code 7 so it can retry later. */
    @Test
    public void registrationWithoutTokenFailsWithRetryLaterCode() {
        Application app = RuntimeEnvironment.getApplication();
        FcmPushRegistrar registrar = new FcmPushRegistrar(app);
        // A one-element array, so the anonymous callback can write the code back.
        int[] code = {0};
        new PushClient(registrar, new AssociationLink(ENDPOINT)).sendRegistration(
                new ShadowfaxConfig.ShadowfaxConfigBuilder().build(), new ResultCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        code[0] = errorCode;
                    }
                });
        // The registrar never got a push token, so the failure carries code 7 and no executor is
        // added.
        assertEquals(7, code[0]);
        assertFalse(registrar.executors.containsKey(ENDPOINT));
    }
}
