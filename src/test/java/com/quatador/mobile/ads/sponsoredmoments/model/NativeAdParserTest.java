/*
 * Checks that the native ad parser reads a panorama ad out of an ad unit whose "adView" asset is
 * JSON text and whose "tag" field is itself JSON text. The test builds that nesting by hand from
 * the inside out: media entries, then touchpoints, the asset, the tag, the adView and finally the
 * unit. It then parses once and checks the asset type, the panorama image, the objective and the
 * hotspots.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import static org.junit.Assert.assertEquals;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeAdParserTest {

    /**
     * Builds one mediaInfo entry. As the assertions show, the parser chooses entries by
     * contentLabel: secOrigImagePanorama gives the panorama, secHqImage a hotspot's modal image
     * and secTouchpointIcon its icon.
     */
    private static JSONObject media(String label, String type, String url) throws Exception {
        return new JSONObject().put("contentLabel", label).put("contentType", type).put("url", url);
    }

    @Test
    public void panoramaAdViewGivesItsImageAndOneHotspotPerTouchpointWithAnIcon() throws Exception {
        // Touchpoint 7 has an icon and styles whose x and y are strings ("40", "60"), which the
        // assertions expect back as float coordinates; w and h are given but never checked.
        JSONObject withIcon = new JSONObject()
                .put("id", "7")
                .put("styles", new JSONObject().put("x", "40").put("y", "60").put("w", "30").put("h", "20"))
                .put("mediaInfo", new JSONArray(Arrays.asList(
                        media("secTouchpointIcon", "image/png", "https://ads.example/icon.png"),
                        media("secHqImage", "image/jpeg", "https://ads.example/modal.jpg"))));
        // Touchpoint 8 has a modal image but no icon, so no hotspot is expected from it.
        JSONObject withoutIcon = new JSONObject().put("id", "8")
                .put("mediaInfo", new JSONArray(Collections.singletonList(
                        media("secHqImage", "image/jpeg", "https://ads.example/other.jpg"))));
        JSONObject asset = new JSONObject()
                .put("usageType", "IMAGE_PANORAMA")
                .put("mediaInfo", new JSONArray(Collections.singletonList(
                        media("secOrigImagePanorama", "image/jpeg", "https://ads.example/pano.jpg"))))
                .put("touchpoints", new JSONArray(Arrays.asList(withIcon, withoutIcon)));
        JSONObject tag = new JSONObject()
                .put("clickUrl", "https://ads.example/click")
                .put("assets", new JSONArray(Collections.singletonList(asset)));
        // The tag goes in as a string, not an object, and the adView itself reaches the unit as
        // text, so the parser reads JSON twice. Each beacon list holds one URL with a $(label)
        // placeholder.
        JSONObject adView = new JSONObject()
                .put("tag", tag.toString())
                .put("actionUrls", new JSONObject()
                        .put("IMPR_INTERNAL", new JSONArray(Collections.singletonList("https://beacon.example/i?a=1&lb=$(label)")))
                        .put("CLICK_INTERNAL", new JSONArray(Collections.singletonList("https://beacon.example/c?a=1&lb=$(label)"))));
        YahooNativeAdUnit unit = new YahooNativeAdUnit.Builder("ad-1", "Headline")
                .assets(Arrays.asList(new YahooNativeAdAsset("adView", adView.toString()),
                        new YahooNativeAdAsset("objective", "INSTALL_APP")))
                .build();

        NativeAdParser parser = new NativeAdParser();
        parser.parse(unit);

        assertEquals(NativeAdParser.AssetType.IMAGE_PANORAMA, parser.getAssetType());
        assertEquals("https://ads.example/pano.jpg", parser.panoramaUrl);
        assertEquals("INSTALL_APP", parser.objective);
        // A single key, 0: the one touchpoint with an icon gives one hotspot and touchpoint 8
        // gives none.
        assertEquals(Collections.singleton(0), parser.hotspots.keySet());
        Hotspot hotspot = parser.hotspots.get(0);
        assertEquals("https://ads.example/modal.jpg", hotspot.modalImageUrl);
        // The label is the impression beacon URL, not the click one, with $(label) replaced by an
        // encoded label that carries the touchpoint's id 7.
        assertEquals("https://beacon.example/i?a=1&lb=et%3Atp_open%7Cid%3A7", hotspot.label);
        // The delta is 0, so the string "40" must parse to exactly 40f.
        assertEquals(40f, hotspot.coordinates.first, 0f);
        assertEquals(60f, hotspot.coordinates.second, 0f);
    }
}
