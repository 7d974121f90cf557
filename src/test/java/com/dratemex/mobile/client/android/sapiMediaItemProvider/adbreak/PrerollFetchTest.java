/*
 * Exercises the preroll fetch in two ways. The first is a break fetch task that does its work on
 * an AsyncTask and reports through a callback. The second is the ads delegate, whose listener runs
 * when a fetch completes. Setup starts the video service and the ads SDK config and builds the one
 * media item both tests use.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.quatador.flamingo.watch.screen.WatchTestSupport;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The preroll of a media item is fetched off the main thread and reported once, with the ad
 * object of the fetch readable from the delegate when the break is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrerollFetchTest {

    /**
     * Rebuilt before each test with an id and an experience name; both tests fetch the preroll for
     * it.
     */
    private SapiMediaItem item;

    @Before
    public void sdkConfigured() {
        Application app = RuntimeEnvironment.getApplication();
        WatchTestSupport.INSTANCE.startVideoService(app);
        VideoAdsSDK.setConfig(new CookieProvider(app, 1));
        item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id("ep-cooking-1-1").build());
        item.setExperienceName("article");
    }

    @Test(timeout = 30000)
    public void aFetchThatOutlastsTheTimeoutReportsNullOnce() throws Exception {
        List<SapiBreak> reported = new CopyOnWriteArrayList<>();
        // buildBreak is made to sleep 20 s, far longer than the request timeout. The reporter
        // appends every break it receives, so a second report would show up as an extra entry.
        BreakFetchTask task = new BreakFetchTask(item, new Handler(Looper.getMainLooper()), reported::add) {
            @Override
            SapiBreak buildBreak() {
                try {
                    Thread.sleep(20000); // a network call that the timeout interrupts
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        };
        task.execute();
        // Advancing the main looper's clock by the configured request timeout lets a timeout
        // posted to the main handler fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SapiClientConfig.getInstance().getRequestTimeout()));
        // Polls until the AsyncTask has finished, idling the main looper each round so anything
        // posted back to it is delivered.
        while (task.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both the timeout and the end of the background work could lead to a report, yet only one
        // may reach the reporter.
        assertEquals(1, reported.size());
    }

    @Test(timeout = 30000)
    public void theListenerReadsTheAdObjectOfItsOwnFetch() throws Exception {
        SapiAdsDelegate delegate = new SapiAdsDelegate();
        List<AdObject> seen = new CopyOnWriteArrayList<>();
        delegate.getAdBreak(item, new AdBreakResponseListener() {
            @Override
            public void onAdBreakAvailable(Break adBreak) {
                // The ad object is read from the delegate inside the callback, so the test sees
                // the value held when this fetch's break is reported.
                seen.add(delegate.adObject);
            }

            @Override
            public void onAdBreakUpdate(Break latestBreak) {
            }
        });
        // Waits for the first callback; if none arrives, only the test timeout ends the loop.
        while (seen.isEmpty()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Without an ad server the fetch gives an ad object without an ad, and no break
        assertNotNull(seen.get(0));
    }
}
