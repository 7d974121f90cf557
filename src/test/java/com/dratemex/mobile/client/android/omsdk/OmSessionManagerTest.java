/*
 * Checks that the in-stream ad session manager, attached to a player from the player factory,
 * opens an OM ad session when a live ad break item starts, publishes that ad's media events, and
 * finishes the session when the item ends. Each test first replaces the static feature manager and
 * OM SDK instance, then creates the player and the manager. Telemetry events go in through the
 * player's reportTelemetryEvent, and the main looper is idled so that posted work runs before
 * anything is asserted. Session counts are compared with a baseline taken at the start, because
 * the session registry is a process-wide singleton that keeps sessions from earlier tests.
 */
package com.dratemex.mobile.client.android.omsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.VdmsPlayerFactory;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.google.android.gms.common.GoogleApiAvailability;
import com.iab.omid.library.examplepartner1.adsession.AdSessionImpl;
import com.iab.omid.library.examplepartner1.internal.AdSessionRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * In-stream ad measurement: a live ad break reported by the player gets an OM session with
 * the ad's verification vendor, its loaded/start/impression and quartile events, and is finished
 * when the break ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OmSessionManagerTest {

    /**
     * Ad metadata with creative ID cr9 and one verification entry: a vendor key, a script resource
     * over https and the parameters string ctx=42. The first test reads the vendor key and
     * parameters back from the session. The second test turns https into http to get an ad whose
     * verification is not accepted.
     */
    private static final String VAST = "{\"creativeID\":\"cr9\",\"extensions\":[{\"AdVerifications\":[{\"Verification\":["
            + "{\"vendor\":\"doubleverify.com-omid\",\"VerificationData\":["
            + "{\"JavaScriptResource\":\"https://cdn.doubleverify.com/dvtp_src.js\"},"
            + "{\"VerificationParameters\":\"ctx=42\"}]}]}]}]}";

    @Test
    public void adBreakIsMeasuredFromStartToEnd() {
        Application app = RuntimeEnvironment.getApplication();
        // Both assignments are static and replace whatever an earlier test left. They come before
        // the player and the session manager are created.
        SapiClientConfig.getInstance().sdk = new FeatureManager(app, new DefaultVideoConfig(), GoogleApiAvailability.getInstance());
        OmSdk.instance = new OmSdk(app);
        VdmsPlayer player = VdmsPlayerFactory.createPlayer(app);
        OmSessionManager.create(player, new View(app));
        // A 20000 ms ad with item id 7 and the metadata above; the 7 and the creative ID cr9 show
        // up later as the ".7.cr9" suffix of the session's reference data.
        LiveInStreamBreakItem ad = new LiveInStreamBreakItem(null, null, 20000, "ad", null, 7L, VAST);
        // Baseline for the shared registry, so the test only counts the sessions it opens itself.
        int activeBefore = AdSessionRegistry.getInstance().getActiveSessions().size();

        player.reportTelemetryEvent(new LiveInStreamBreakItemCreatedEvent(ad));
        // The 5000L is the stream position where the ad starts, which is 5 s; the quartile
        // arithmetic below is measured from this point.
        player.reportTelemetryEvent(new LiveInStreamBreakItemStartedEvent(ad, 1.0f, 5000L));
        // Runs the work posted to the main looper, so the session exists before the registry is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<AdSessionImpl> active = AdSessionRegistry.getInstance().getActiveSessions();
        assertEquals(activeBefore + 1, active.size());
        // The newest session is the last one in the active list.
        AdSessionImpl session = active.get(active.size() - 1);
        assertEquals("doubleverify.com-omid", session.context.verificationScriptResources.get(0).getVendorKey());
        assertEquals("ctx=42", session.context.verificationScriptResources.get(0).getVerificationParameters());
        assertTrue(session.context.customReferenceData.endsWith(".7.cr9"));

        // half the ad played (position 15 s, the ad started at 5 s): first quartile and midpoint only
        player.reportTelemetryEvent(new VideoProgressEvent(15000, 60000, null, null, 0, 0, 0));
        // 25 s is 20 s into the 20 s ad, which is its full length. The expected list has the third
        // quartile next, then complete, then finishSession.
        player.reportTelemetryEvent(new VideoProgressEvent(25000, 60000, null, null, 0, 0, 0));
        // Ending the break item is what moves the session from active to finished, as the last two
        // assertions check.
        player.reportTelemetryEvent(new LiveInStreamBreakItemEndedEvent(ad));
        shadowOf(Looper.getMainLooper()).idle();

        // The state publisher keeps every call in order, so indexes 0 to 8 check both which events
        // were sent and their sequence.
        List<String> events = session.statePublisher.getPublishedEvents();
        assertTrue(events.toString(), events.get(0).startsWith("startSession("));
        // The loaded event carries the ad's properties: not skippable, autoplay, and the midroll
        // position.
        assertTrue(events.get(1).startsWith("publishMediaEvent(loaded,{\"skippable\":false,\"autoPlay\":true,\"position\":\"midroll\"}"));
        // The start event's duration begins with 20, which is the 20000 ms item given in seconds.
        assertTrue(events.get(2).startsWith("publishMediaEvent(start,{\"duration\":20"));
        assertEquals("publishImpressionEvent()", events.get(3));
        assertEquals("publishMediaEvent(firstQuartile)", events.get(4));
        assertEquals("publishMediaEvent(midpoint)", events.get(5));
        assertEquals("publishMediaEvent(thirdQuartile)", events.get(6));
        assertEquals("publishMediaEvent(complete)", events.get(7));
        assertEquals("finishSession()", events.get(8));
        // Exactly nine entries, so no event was published twice.
        assertEquals(9, events.size());
        assertTrue(AdSessionRegistry.getInstance().getFinishedSessions().contains(session));
        // After the session finishes, the active count is back at the baseline.
        assertEquals(activeBefore, AdSessionRegistry.getInstance().getActiveSessions().size());
    }

    /**
     * Two items are created before either starts, so this also shows that a rejected item does not
     * block the session of the one queued behind it.
     */
    @Test
    public void adWithoutAcceptedVerificationGetsNoSessionAndTheNextAdStillDoes() {
        Application app = RuntimeEnvironment.getApplication();
        SapiClientConfig.getInstance().sdk = new FeatureManager(app, new DefaultVideoConfig(), GoogleApiAvailability.getInstance());
        OmSdk.instance = new OmSdk(app);
        VdmsPlayer player = VdmsPlayerFactory.createPlayer(app);
        OmSessionManager.create(player, new View(app));
        LiveInStreamBreakItem plainHttp = new LiveInStreamBreakItem(null, null, 10000, "ad", null, 1L,
                VAST.replace("https://", "http://"));
        LiveInStreamBreakItem next = new LiveInStreamBreakItem(null, null, 10000, "ad", null, 2L, VAST);
        int activeBefore = AdSessionRegistry.getInstance().getActiveSessions().size();

        player.reportTelemetryEvent(new LiveInStreamBreakItemCreatedEvent(plainHttp));
        player.reportTelemetryEvent(new LiveInStreamBreakItemCreatedEvent(next));
        player.reportTelemetryEvent(new LiveInStreamBreakItemStartedEvent(plainHttp, 1.0f, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // No session was opened for the http ad.
        assertEquals(activeBefore, AdSessionRegistry.getInstance().getActiveSessions().size());

        player.reportTelemetryEvent(new LiveInStreamBreakItemStartedEvent(next, 1.0f, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        List<AdSessionImpl> active = AdSessionRegistry.getInstance().getActiveSessions();
        assertEquals(activeBefore + 1, active.size());
        // The suffix ".2.cr9" carries item id 2, so the new session belongs to the second ad and
        // not to a leftover of the first.
        assertTrue(active.get(active.size() - 1).context.customReferenceData.endsWith(".2.cr9"));
    }
}
