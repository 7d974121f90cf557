/*
 * Reads the JSON carried in a YahooNativeAdUnit's assets and fills public fields for a rich ad:
 * panorama, portrait-background and HTML playable URLs, the click URL, a call-to-action colour,
 * the objective text and a map of touchpoint hotspots. An asset named "adView" holds a JSON object
 * whose "tag" string contains a JSON "assets" array, and each entry's usageType decides which URL
 * extractMedia pulls from its mediaInfo list. The kinds seen are collected so that getAssetType
 * can choose one by fixed priority, so parse must run before the results are read.
 * applyPlayStoreLink adds beacon, store and landing-page parameters to a playable URL, using
 * landingUrl and clickUrl from the same tag.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.FloatPair;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdParser {
    public static final String TAG = "a";
    public String bgColor;
    public String clickUrl;
    public String objective;
    public String panoramaUrl;
    public String playableUrl;
    public String portraitBgUrl;
    /**
     * Gets one entry per parsed asset, UNKNOWN included, and duplicates are allowed; only
     * contains() is used on it.
     */
    private ArrayList<AssetType> assetTypes = new ArrayList<>();
    /**
     * Keyed by touchpoint index within its asset, so a later asset with the same index overwrites
     * the earlier hotspot.
     */
    public HashMap<Integer, Hotspot> hotspots = new HashMap<>();
    private String landingUrl;

    /**
     * Priority is playable, then portrait background, then panorama, then portrait. For example, a
     * panorama asset plus a portrait-background asset with a found URL gives IMAGE_PORTRAIT_BG.
     * The background case tests portraitBgUrl rather than the list, so a background asset whose
     * mediaInfo lacks "secOrigImagePortrait" does not win.
     */
    public final AssetType getAssetType() {
        if (this.assetTypes.contains(AssetType.HTML_PLAYABLE)) {
            return AssetType.HTML_PLAYABLE;
        }
        if (this.portraitBgUrl != null) {
            return AssetType.IMAGE_PORTRAIT_BG;
        }
        if (this.assetTypes.contains(AssetType.IMAGE_PANORAMA)) {
            return AssetType.IMAGE_PANORAMA;
        }
        if (this.assetTypes.contains(AssetType.IMAGE_PORTRAIT)) {
            return AssetType.IMAGE_PORTRAIT;
        }
        return AssetType.UNKNOWN;
    }

    public enum AssetType {
        IMAGE_PORTRAIT("IMAGE_PORTRAIT"),
        IMAGE_PANORAMA("IMAGE_PANORAMA"),
        IMAGE_PORTRAIT_BG("IMAGE_PORTRAIT_BG"),
        HTML_PLAYABLE("HTML_PLAYABLE"),
        UNKNOWN("UNKNOWN");
        
        /**
         * Matches the constant's name, and parse compares it with each asset's usageType.
         */
        private final String mType;

        private AssetType(String type) {
            this.mType = type;
        }

        public final String getType() {
            return this.mType;
        }
    }

    /**
     * Fields and collections accumulate across calls and are never reset here.
     */
    public final void parse(YahooNativeAdUnit yahooNativeAdUnit) {
        // Beacon URLs are kept across assets when a later ad view carries none
        JSONArray impressionUrls = new JSONArray();
        JSONArray clickUrls = new JSONArray();
        String clickBeacon = "";
        String impressionBeacon = "";
        for (YahooNativeAdAsset yahooNativeAdAsset : yahooNativeAdUnit.getAssetList()) {
            String name = yahooNativeAdAsset.getName();
            if (name != null && name.equals("adView")) {
                try {
                    JSONObject adView = new JSONObject(yahooNativeAdAsset.getValue());
                    // The tag is JSON text nested inside adView, so it is parsed a second time. A
                    // missing tag yields an empty string, which throws JSONException and skips
                    // this whole adView.
                    JSONObject tag = new JSONObject(adView.optString("tag", ""));
                    JSONArray assets = new JSONArray(tag.optString("assets", ""));
                    JSONObject actionUrls = adView.optJSONObject("actionUrls");
                    if (actionUrls != null) {
                        // optJSONArray returns null for a missing key, and the null checks below
                        // then keep the beacon already held; only the first URL of each array is
                        // used.
                        impressionUrls = actionUrls.optJSONArray("IMPR_INTERNAL");
                        clickUrls = actionUrls.optJSONArray("CLICK_INTERNAL");
                    }
                    if (impressionUrls != null) {
                        impressionBeacon = impressionUrls.optString(0, "");
                    }
                    if (clickUrls != null) {
                        clickBeacon = clickUrls.optString(0, "");
                    }
                    // Overwritten by each adView, with an empty string when the key is absent.
                    this.landingUrl = tag.optString("landingUrl", "");
                    this.clickUrl = tag.optString("clickUrl", "");
                    for (int assetIndex = 0; assetIndex < assets.length(); assetIndex++) {
                        AssetType assetType = AssetType.UNKNOWN;
                        JSONObject assetJson = new JSONObject(String.valueOf(assets.getJSONObject(assetIndex)));
                        String usageType = assetJson.optString("usageType", "");
                        if (AssetType.IMAGE_PANORAMA.getType().equals(usageType)) {
                            // Null when mediaInfo has no image entry labelled
                            // "secOrigImagePanorama".
                            this.panoramaUrl = extractMedia(assetJson, "^image/\\w+").get("secOrigImagePanorama");
                            assetType = AssetType.IMAGE_PANORAMA;
                            Log.d(TAG, "Panorama url - " + this.panoramaUrl);
                        } else if (AssetType.IMAGE_PORTRAIT_BG.getType().equals(usageType)) {
                            this.portraitBgUrl = extractMedia(assetJson, "^image/\\w+").get("secOrigImagePortrait");
                            assetType = AssetType.IMAGE_PORTRAIT_BG;
                        } else if (AssetType.IMAGE_PORTRAIT.getType().equals(usageType)) {
                            assetType = AssetType.IMAGE_PORTRAIT;
                        } else if (AssetType.HTML_PLAYABLE.getType().equals(usageType)) {
                            // Tries the text/html content type first, then plain/html; the asset
                            // counts as HTML_PLAYABLE only if a URL was found, and otherwise stays
                            // UNKNOWN.
                            this.playableUrl = extractMedia(assetJson, "^text/html").get("secHtmlPlayable");
                            if (this.playableUrl == null) {
                                this.playableUrl = extractMedia(assetJson, "^plain/html").get("secHtmlPlayable");
                            }
                            if (this.playableUrl != null) {
                                // Depends on landingUrl and clickUrl, which were set from this
                                // same tag above the loop.
                                applyPlayStoreLink(yahooNativeAdUnit.getPackageName());
                                assetType = AssetType.HTML_PLAYABLE;
                            }
                        }
                        if (assetJson.has("styles")) {
                            JSONObject styles = assetJson.optJSONObject("styles");
                            if (styles != null) {
                                JSONObject callToAction = styles.optJSONObject("callToAction");
                                if (callToAction != null) {
                                    // optString without a default returns an empty string for a
                                    // missing key, and the last asset with a callToAction style
                                    // sets the final value.
                                    this.bgColor = callToAction.optString("bgColor");
                                    if (this.bgColor != null && !TextUtils.isEmpty(this.bgColor)) {
                                        Log.d(TAG, "Found BgColor for callToAction: " + this.bgColor);
                                    }
                                }
                            }
                        }
                        if (assetJson.has("touchpoints")) {
                            // The value is read as text and parsed again, so it must hold a JSON
                            // array; otherwise the JSONException ends the rest of this adView.
                            JSONArray touchpoints = new JSONArray(assetJson.optString("touchpoints", ""));
                            for (int touchpointIndex = 0; touchpointIndex < touchpoints.length(); touchpointIndex++) {
                                JSONObject touchpoint = touchpoints.optJSONObject(touchpointIndex);
                                if (touchpoint == null) {
                                    continue;
                                }
                                HashMap<String, String> media = extractMedia(touchpoint, "^image/\\w+");
                                String iconUrl = media.get("secTouchpointIcon");
                                String imageUrl = media.get("secHqImage");
                                String touchpointId = touchpoint.optString("id", "");
                                // Replaces every "&lb=$(name)" placeholder with the URL-encoded
                                // event label. For touchpoint id "7" the open label
                                // "et:tp_open|id:7" becomes "et%3Atp_open%7Cid%3A7".
                                String openBeacon = replaceParam(impressionBeacon, "&lb=\\$\\(\\w+\\)", URLEncoder.encode(String.format("et:tp_open|id:%s", touchpointId), StandardCharsets.UTF_8.name()));
                                String clickoutBeacon = replaceParam(clickBeacon, "&lb=\\$\\(\\w+\\)", URLEncoder.encode(String.format("et:tp_clickout|id:%s", touchpointId), StandardCharsets.UTF_8.name()));
                                // Touchpoints without an icon get no hotspot, so their index is
                                // missing from the map.
                                if (iconUrl == null) {
                                    continue;
                                }
                                String touchpointClickUrl = touchpoint.optString("clickUrl", "");
                                // Falls back to the tag-level clickUrl when the touchpoint has
                                // none.
                                if (TextUtils.isEmpty(touchpointClickUrl)) {
                                    touchpointClickUrl = this.clickUrl;
                                }
                                // Default position is (-100, -100) and default size 75x75. With
                                // styles present, each missing key falls back on its own, but a
                                // non-integer such as "12.5" throws NumberFormatException, and the
                                // outer catch then ends the rest of this adView.
                                int x = -100;
                                int y = -100;
                                int width = 75;
                                int height = 75;
                                if (touchpoint.has("styles")) {
                                    JSONObject touchpointStyles = touchpoint.getJSONObject("styles");
                                    x = Integer.parseInt(touchpointStyles.optString("x", "-100"));
                                    y = Integer.parseInt(touchpointStyles.optString("y", "-100"));
                                    width = Integer.parseInt(touchpointStyles.optString("w", "75"));
                                    height = Integer.parseInt(touchpointStyles.optString("h", "75"));
                                }
                                Hotspot.HotspotBuilder builder = new Hotspot.HotspotBuilder(new FloatPair<>((float) x, (float) y), touchpointIndex);
                                builder.modalImageUrl = imageUrl;
                                builder.hotspotImageUrl = iconUrl;
                                builder.viewType = 1;
                                // The builder's label field receives the open beacon and its title
                                // field the click-out beacon, so code that reads the hotspots must
                                // take them from those fields.
                                builder.label = openBeacon;
                                builder.title = clickoutBeacon;
                                builder.clickUrl = touchpointClickUrl;
                                builder.setSize(width, height).usePosition = true;
                                Log.d(TAG, "hotspot image - " + imageUrl);
                                Log.d(TAG, "hotspot icon - " + iconUrl);
                                Log.d(TAG, "hotspot icon beacon - " + openBeacon);
                                Log.d(TAG, "hotspot landing url - " + touchpointClickUrl);
                                Log.d(TAG, "hotspot dimensions W - " + width + " H - " + height);
                                Log.d(TAG, "hotspot co-ordinates X - " + x + " Y - " + y);
                                this.hotspots.put(touchpointIndex, builder.build());
                            }
                        }
                        // Recorded even when the kind is UNKNOWN.
                        this.assetTypes.add(assetType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception parsing Adview tag - " + e.getMessage());
                }
            }
            if (name != null && name.equals("objective")) {
                try {
                    this.objective = yahooNativeAdAsset.getValue();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e(TAG, "Exception parsing Objective tag - " + e2.getMessage());
                }
            }
        }
    }

    /**
     * A null url is returned unchanged; pattern is a regex, and all matches are replaced.
     */
    private static String replaceParam(String url, String pattern, String value) {
        if (url == null) {
            return url;
        }
        return url.replaceAll(pattern, "&lb=" + value);
    }

    /**
     * Keeps entries that have contentLabel, url and a contentType that matches the regex as a
     * whole. "image/jpeg" matches "^image/\\w+", but "image/svg+xml" does not, because '+' is not
     * a word character. When labels repeat, the later entry wins.
     */
    private static HashMap<String, String> extractMedia(JSONObject jsonObject, String contentTypePattern) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        if (jsonObject.has("mediaInfo")) {
            JSONArray mediaInfo = new JSONArray(jsonObject.getString("mediaInfo"));
            for (int i = 0; i < mediaInfo.length(); i++) {
                JSONObject entry = mediaInfo.getJSONObject(i);
                if (entry.has("contentLabel") && entry.has("contentType") && entry.getString("contentType").matches(contentTypePattern) && entry.has("url")) {
                    hashMap.put(entry.getString("contentLabel"), entry.getString("url"));
                }
            }
        }
        return hashMap;
    }

    /**
     * Does nothing unless landingUrl and clickUrl are both non-empty. ctaLink stays the landing
     * URL when it is already a store details link or packageName is empty; otherwise it becomes
     * the store details link for the package, for example com.example.game.
     */
    private void applyPlayStoreLink(String packageName) {
        if (!TextUtils.isEmpty(this.landingUrl) && !TextUtils.isEmpty(this.clickUrl)) {
            try {
                String beaconUrl = Uri.parse(this.clickUrl).buildUpon().appendQueryParameter("rd", URLEncoder.encode("0", "UTF-8")).toString();
                String ctaLink = this.landingUrl;
                if (!TextUtils.isEmpty(packageName) && !this.landingUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
                    ctaLink = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                // Each value is encoded here, and appendQueryParameter encodes it again, so the
                // values appear encoded twice in the resulting URL.
                this.playableUrl = Uri.parse(this.playableUrl).buildUpon().appendQueryParameter("beacon", URLEncoder.encode(beaconUrl, "UTF-8")).appendQueryParameter("ctaLink", URLEncoder.encode(ctaLink, "UTF-8")).appendQueryParameter("landingPageUrl", URLEncoder.encode(this.landingUrl, "UTF-8")).toString();
            } catch (Exception e) {
                // On failure playableUrl keeps the value it had before this call.
                e.printStackTrace();
            }
        }
    }
}
