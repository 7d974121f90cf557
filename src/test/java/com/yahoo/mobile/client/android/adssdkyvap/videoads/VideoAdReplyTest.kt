/*
 * Parses VAST replies into ad objects and checks the results. A parsed mid-roll ad is stored under
 * its break and sequence, and its error beacons are built from that. A reply with no media becomes
 * "noad". A mid-roll call served by a canned OkHttp reply keeps its first ad in the store. The
 * SDK's state is global, so `AdUtil.resetAll` clears it after each test.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoAdReplyTest {

    /**
     * `${'$'}` puts a literal dollar sign into the raw string, as the beacon URLs need.
     */
    private val vast = """
        <VAST version="2.0"><Ad id="a1"><InLine>
          <Impression>https://csc.beap.example/i?bi${'$'}77,cr${'$'}88,agp${'$'}99,eob${'$'}x</Impression>
          <Error>https://csc.beap.example/e?eob${'$'}err</Error>
          <Error>https://err.example/e?code=[ERRORCODE]</Error>
          <Creatives><Creative id="c1"><Linear>
            <Duration>00:00:15.500</Duration>
            <TrackingEvents><Tracking event="start">https://t.example/start</Tracking></TrackingEvents>
            <VideoClicks><ClickThrough>https://shop.example/</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360">https://cdn.example/ad.mp4</MediaFile></MediaFiles>
          </Linear></Creative></Creatives>
        </InLine></Ad></VAST>
    """.trimIndent()

    /**
     * Clears the SDK's shared store and state, so ads from one test can't satisfy another.
     */
    @After
    fun reset() = AdUtil.resetAll()

    @Test
    fun aStoredMidRollAdReportsItsErrorWithItsBreakAndSequence() {
        // Sets the video uuid that later shows up in the error beacon as `cuuid`.
        MvidParserObject.parse(JSONObject("""{"uuid":"video-1"}"""))
        val ad = AdFetcher(RuntimeEnvironment.getApplication())
            .getAdObject(vast, null, VideoAdCallMetadata("lightbox", "x", "site", "US", "123"))

        assertEquals("ad", ad.type)
        // "00:00:15.500" gives 15 s + 500 ms = 15500 ms.
        assertEquals(15500L, ad.duration)
        assertEquals("https://cdn.example/ad.mp4", ad.mediaFiles[0].link)
        assertEquals("https://shop.example/", ad.clickThroughUrl)

        // Files the ad as mid-roll with the 2 and 3 used in the expected beacon's fields.
        AdStore.updateAdStore(ad, 2, 3, "midroll")
        // Gives one beacon per Error element, in document order.
        val beacons = AdUtil.errorBeaconswithEob(ad, Constants.ErrorTypes.NO_AD)
        // The first Error URL has the stored uuid and the break details placed before its original
        // eob value.
        assertEquals(
            "https://csc.beap.example/e?cuuid${'$'}video-1,eob${'$'}yvap_code=2:adb=2:sn=3:dur=15500:dmn_1=:dmn_n=:pver=androidApp:err",
            beacons[0])
        // The second Error URL has its ERRORCODE macro replaced with 303 for the no-ad type.
        assertEquals("https://err.example/e?code=303", beacons[1])
    }

    @Test
    fun aReplyWithoutMediaIsNoAd() {
        // An InLine with no creatives gives a "noad" object, and the metadata may be null.
        val ad = AdFetcher(RuntimeEnvironment.getApplication())
            .getAdObject("<VAST version=\"2.0\"><Ad id=\"a2\"><InLine></InLine></Ad></VAST>", null, null)
        assertEquals("noad", ad.type)
    }

    @Test
    fun aMidRollReplyWithAnXmlDeclarationKeepsItsFirstAd() {
        // The reply starts with an XML declaration and a newline ahead of the same VAST.
        val reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + vast
        // Every request gets the canned 200 reply without touching the network.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/xml"), reply)).build()
        }).build()
        // Read before the call, because the stored ad is filed under this count.
        val callCount = VideoAdsSDK.backGroundMidRollCallCount
        VideoAdsSDK.getInstance().setOkHttpClient(client)
        try {
            // The requests run on the client's dispatcher. Shutting down its executor and waiting
            // up to 5 s lets queued calls finish before the store is read.
            MultipleAdRequests().retrieveMultipleAds(2, null)
            client.dispatcher().executorService().shutdown()
            client.dispatcher().executorService().awaitTermination(5, TimeUnit.SECONDS)
        } finally {
            // Restores the SDK's client in `finally`, so a failure can't leave the canned client
            // in place for later tests.
            VideoAdsSDK.getInstance().setOkHttpClient(null)
        }
        // The first ad of the reply is found at index 1 under the mid-roll key and the earlier
        // call count.
        assertEquals("ad", AdStore.getAd("midroll", callCount, 1).type)
    }
}
