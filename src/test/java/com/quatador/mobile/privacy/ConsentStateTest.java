/*
 * Robolectric tests of ConsentManager read as a PrivacyStore: storeRecord writes a consent record
 * and its cache-control times through PrivacyPrefs in the shape ConsentData parses, and opt-out,
 * device info and the trap URI are then read back. A record counts only before its expiry time and
 * opts out only when its GDPR flag is "true"; a trap URI counts only before its recheck time.
 */
package com.quatador.mobile.privacy;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentStateTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }

    /**
     * Builds the response shape ConsentData reads: data.consentRecord with the GDPR flag and
     * consent string, and meta.cacheControl with a recheck 60 s ahead and the given expiry, both
     * in seconds.
     */
    private static void storeRecord(Application app, String gdpr, long expirySeconds) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject response = new JSONObject()
                .put("data", new JSONObject().put("consentRecord",
                        new JSONObject().put("isGDPRJurisdiction", gdpr).put("consentString", "cs-1")))
                .put("meta", new JSONObject().put("cacheControl",
                        new JSONObject().put("recheckTime", now + 60).put("expiryTime", expirySeconds)));
        ConsentManager.ConsentData data = new ConsentManager.ConsentData(response);
        // Timestamps are saved before the record; the null passed here is the same one passed to
        // getTrapUri when reading.
        PrivacyPrefs.setConsentRecordTimestamps(app, null, data.cacheControl);
        PrivacyPrefs.saveConsentRecord(app, null, data.consentRecord);
    }

    /** The consent state analytics and ads read comes from the stored consent record. */
    @Test
    public void storedRecordDecidesOptOutAndDeviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyStore store = ConsentManager.getInstance(app);
        // With nothing stored the store is not opted out and gives no device info.
        assertFalse(store.isOptedOut());
        assertTrue(store.getDeviceInfo().isEmpty());

        // GDPR "true" with an expiry an hour ahead opts out.
        storeRecord(app, "true", System.currentTimeMillis() / 1000 + 3600);
        assertTrue(store.isOptedOut());
        // The record's consent string appears in the device info under "consentString".
        assertEquals("cs-1", store.getDeviceInfo().get("consentString"));
    }

    /** An expired record counts as none, and a GDPR flag other than "true" does not opt out. */
    @Test
    public void expiredOrNonGdprRecordsDoNotOptOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyStore store = ConsentManager.getInstance(app);
        storeRecord(app, "false", System.currentTimeMillis() / 1000 + 3600);
        assertFalse(store.isOptedOut());

        // Expired one second ago, so the record counts as none even with GDPR "true", and device
        // info is empty again.
        storeRecord(app, "true", System.currentTimeMillis() / 1000 - 1);
        assertFalse(store.isOptedOut());
        assertTrue(store.getDeviceInfo().isEmpty());
    }

    /** A cached trap is shown until its recheck time; then it is treated as expired. */
    @Test
    public void cachedTrapOnlyUntilItsRecheckTime() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyStore store = ConsentManager.getInstance(app);
        assertNull(store.getTrapUri(null));

        PrivacyPrefs.setTrapUri(app, null, "https://consent.example/trap/1");
        // Trap recheck time is in milliseconds, unlike the consent times: 60_000 ms puts it one
        // minute ahead.
        PrivacyPrefs.setTrapRecheckTimestamp(app, null, System.currentTimeMillis() + 60_000);
        assertEquals(Uri.parse("https://consent.example/trap/1"), store.getTrapUri(null));

        // One millisecond in the past, so the cached trap no longer counts.
        PrivacyPrefs.setTrapRecheckTimestamp(app, null, System.currentTimeMillis() - 1);
        assertNull(store.getTrapUri(null));
    }
}
