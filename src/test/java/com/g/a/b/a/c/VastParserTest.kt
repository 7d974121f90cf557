/*
 * Runs the VAST parser, which is called like a function on an XML string. It returns a result list
 * plus selectBestItem. One fixture holds an inline ad and a wrapper ad whose document order and
 * sequence numbers disagree. Other cases cover empty, non-VAST, adless and incomplete documents
 * and the error code each one maps to.
 */
package com.g.a.b.a.c

import com.video.player.ads.vast.model.AdResult
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VastParserTest {

    /**
     * The inline ad comes first in the document but has sequence 2; the wrapper comes second with
     * sequence 1.
     */
    private val inline = """
        <VAST version="3.0">
          <Ad id="a1" sequence="2">
            <InLine>
              <AdSystem>ExampleAds</AdSystem>
              <Impression><![CDATA[https://t.example/imp?5=tag42]]></Impression>
              <Error>https://t.example/err</Error>
              <Creatives><Creative><Linear skipoffset="00:00:05">
                <Duration>00:00:15</Duration>
                <TrackingEvents>
                  <Tracking event="start">https://t.example/start</Tracking>
                  <Tracking event="midpoint">https://t.example/mid</Tracking>
                </TrackingEvents>
                <VideoClicks>
                  <ClickThrough>https://shop.example</ClickThrough>
                  <ClickTracking>https://t.example/click</ClickTracking>
                </VideoClicks>
                <MediaFiles>
                  <MediaFile type="video/mp4" width="640" height="360">https://cdn.example/ad.mp4</MediaFile>
                </MediaFiles>
              </Linear></Creative></Creatives>
            </InLine>
          </Ad>
          <Ad id="w1" sequence="1">
            <Wrapper>
              <AdSystem>Reseller</AdSystem>
              <VASTAdTagURI>https://ads.example/next.xml</VASTAdTagURI>
              <Impression>https://t.example/wimp</Impression>
            </Wrapper>
          </Ad>
        </VAST>
    """.trimIndent()

    @Test
    fun inlineAndWrapperAdsAreReadInDocumentOrderAndTheLowestSequenceIsSelected() {
        val result = VastParser()(inline)

        val ad = (result.results[0] as AdResult.InlineResult).inlineAd
        assertEquals("ExampleAds", ad.adSystem)
        // Duration 00:00:15 is read as 15 seconds.
        assertEquals(15, ad.duration)
        // skipoffset 00:00:05 becomes a SECOND offset of 5.
        assertEquals(Offset(Offset.OffsetUnit.SECOND, 5), ad.skipOffset)
        assertEquals("https://cdn.example/ad.mp4", ad.mediaFiles.single().url)
        assertEquals(listOf("https://t.example/start"), ad.trackingEvents.start)
        assertEquals(listOf("https://t.example/click"), ad.trackingEvents.clickTracking)
        assertEquals("https://shop.example", ad.clickThrough)
        // The ad tag is taken from the impression URL, whose query holds 5=tag42.
        assertEquals("tag42", ad.adTag)

        // The wrapper result keeps the next VAST URL and the wrapper's own impression tracking, in
        // a field named adError.
        val wrapper = (result.results[1] as AdResult.WrapperResult).adError
        assertEquals("https://ads.example/next.xml", wrapper.wrapperUrl)
        assertEquals(listOf("https://t.example/wimp"), wrapper.trackingEvents.impression)

        // Results stay in document order, but selection picks the wrapper because its sequence 1
        // is lower than the inline ad's 2.
        assertTrue(result.selectBestItem() is AdResult.WrapperResult)
    }

    @Test
    fun brokenEmptyAndAdlessDocumentsGiveTheirErrorCodes() {
        assertEquals(AdResult.ErrorResult(ErrorCode.EMPTY_RESPONSE), VastParser()("").selectBestItem())
        assertEquals(AdResult.ErrorResult(ErrorCode.PARSING), VastParser()("<html><body/></html>").selectBestItem())
        assertEquals(AdResult.ErrorResult(ErrorCode.NO_ADS), VastParser()("<VAST version=\"3.0\"/>").selectBestItem())
        // An Ad that is neither a complete inline ad nor a wrapper is an error entry of its own.
        val noMedia = "<VAST><Ad id=\"x\"><InLine><AdSystem>S</AdSystem></InLine></Ad></VAST>"
        // Here the missing creatives and media files are what make the inline ad incomplete.
        assertEquals(AdResult.ErrorResult(ErrorCode.PARSING), VastParser()(noMedia).selectBestItem())
        // The PARSING code carries "100" as its rCode.
        assertEquals("100", ErrorCode.PARSING.rCode)
    }
}
