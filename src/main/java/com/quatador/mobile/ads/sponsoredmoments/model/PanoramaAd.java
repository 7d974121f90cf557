/*
 * Builds a panorama ad model from an ad unit: the unit's summary supplies hotspot positions, and
 * the JSON inside its asset named adView supplies the background image URL, the ad click URL, an
 * impression beacon and one image per hotspot. The first constructor parses the summary before the
 * assets because each hotspot asset is matched to a coordinate by its position in hotspotCoords.
 * The hotspots are kept in panoramaHotspots, keyed by zero-based id, and returned by getHotspots.
 * loadBackground then fetches the background through Glide and a BitmapTarget, filling
 * backgroundImage and setting imageLoaded when the bitmap arrives.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.FloatPair;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.callback.BitmapCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.BitmapTarget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanoramaAd extends BaseAd {

  public static final String TAG = "e";

  private ArrayList<FloatPair<Float, Float>> hotspotCoords = new ArrayList<>();
  protected HashMap<Integer, Hotspot> panoramaHotspots = new HashMap();
  private String panoUrl;
  public Bitmap backgroundImage;
  public boolean imageLoaded = false;
  public String clickUrl;
  /**
   * ctor that reads hotspot coordinates from the summary and the hotspot and panorama assets from the ad view
   *
   * @param unit ad unit
   */
  public PanoramaAd(YahooNativeAdUnit unit) {
    super(unit);

    String summary = unit.getSummary();
    // Drops everything up to and including the first colon. With no colon, indexOf gives -1, so
    // the whole summary is kept. For example "x:(0.2,0.4);(0.7,0.5)" leaves two pairs separated by
    // a semicolon.
    summary = summary.substring(summary.indexOf(":") + 1);
    Log.d(TAG, "summary - " + unit.getSummary());

    if (summary.length() > 0) {
      String[] coords = summary.split(";");
      for (String coord : coords) {
        coord = coord.replaceAll("\\(", "").replaceAll("\\)", "");
        String[] scoord = coord.split(",");
        // An entry that does not split into exactly two parts is skipped silently, and an
        // unparsable number is logged and skipped, so the list can be shorter than the number of
        // entries. "(0.2,0.4)" becomes x 0.2, y 0.4.
        if (scoord.length == 2) {
          try {
            float x = Float.parseFloat(scoord[0]);
            float y = Float.parseFloat(scoord[1]);
            Log.d(TAG, "hotspot coord x - " + x + " y - " + y);
            hotspotCoords.add(new FloatPair(x, y));
          } catch (Exception e) {
            Log.d(TAG, "Exception while parsing coord - " + coord);
          }
        }
      }
    }

    // Only assets named adView are read. Their tag and tag assets are JSON held as strings, so
    // they are parsed a second time. The first IMPR_INTERNAL URL is the beacon for every hotspot.
    // A JSONException stops the rest of that asset, keeping any hotspots already added.
    for (YahooNativeAdAsset asset : unit.getAssetList()) {
      if (asset.getName().equals("adView")) {
        try {
          JSONObject adObj = new JSONObject(asset.getValue());
          JSONObject tag = new JSONObject(adObj.getString("tag"));
          JSONArray tagAssets = new JSONArray(tag.getString("assets"));
          JSONObject actionUrls = adObj.getJSONObject("actionUrls");
          JSONArray impr = actionUrls.getJSONArray("IMPR_INTERNAL");
          String iconBeaconUrl = impr.getString(0);
          clickUrl = tag.getString("clickUrl");

          for (int i = 0; i < tagAssets.length(); i++) {
            JSONObject tagAsset = new JSONObject(tagAssets.getJSONObject(i).toString());
            Object usageType = tagAsset.get("usageType");
            if (usageType.equals("TILES")) {
              // hotspot or pano background
              int assetIndexVertical = tagAsset.getInt("assetIndexVertical");
              int assetIndex = tagAsset.getInt("assetIndex");
              // Only TILES assets with assetIndex 0 are used. An assetIndexVertical of 0 marks the
              // background, and each higher value marks a hotspot.
              if (assetIndex == 0) {
                JSONArray mediaInfo = new JSONArray(tagAsset.getString("mediaInfo"));
                long assetId = 0L;
                if (tagAsset.has("assetId")) {
                  assetId = tagAsset.getLong("assetId");
                }
                JSONObject mediaOdj = new JSONObject(mediaInfo.get(0).toString());
                String contentType = mediaOdj.getString("contentType");
                String url = mediaOdj.getString("url");

                Log.d(TAG, "content type - " + contentType);

                if (assetIndexVertical == 0) {
                  // pano bg image
                  panoUrl = url;
                  Log.d(TAG, "pano url - " + panoUrl);
                } else {
                  // hotspot
                  if (panoramaHotspots.size() < hotspotCoords.size() && assetIndexVertical <= hotspotCoords.size()
                      && contentType.startsWith("image")) {
                    // A hotspot is added only while there are fewer hotspots than coordinates, its
                    // vertical index has a coordinate and its media is an image. For example,
                    // assetIndexVertical 2 maps to id 1 and the second parsed coordinate.
                    int id = assetIndexVertical - 1;
                    Hotspot.HotspotBuilder lpFPHotspot = new Hotspot.HotspotBuilder(hotspotCoords.get(id), id);
                    lpFPHotspot.modalImageUrl = url;
                    lpFPHotspot.viewType = 1;
                    // The label carries the impression beacon URL, which HotspotTouchHandler fills
                    // with position and count macros and fetches when the modal opens. The title
                    // carries the ad-level click URL.
                    lpFPHotspot.label = iconBeaconUrl;
                    lpFPHotspot.title = clickUrl;
                    int scale = 75;
                    lpFPHotspot.setSize(scale, scale);
                    Log.d(TAG, "hotspot image - " + url);
                    Log.d(TAG, "hotspot icon beacon - " + iconBeaconUrl);
                    JSONArray embeddedLandingUrls = new JSONArray(tagAsset.getString("embeddedLandingUrls"));
                    if (embeddedLandingUrls.length() > 0) {
                      JSONObject firstLanding = new JSONObject(embeddedLandingUrls.get(0).toString());
                      String landingUrl = firstLanding.getString("url");
                      Log.d(TAG, "hotspot landing url - " + landingUrl);
                      lpFPHotspot.clickUrl = landingUrl;
                    }
                    Log.d(TAG, "hotspot assetId - " + assetId);
                    Log.d(TAG, "hotspot assetIndexVertical - " + assetIndexVertical);
                    // expiry takes the assetId, which is 0 when the asset has none. index is
                    // always 0 here because of the assetIndex check above, and priority keeps the
                    // vertical index.
                    lpFPHotspot.expiry = assetId;
                    lpFPHotspot.index = assetIndex;
                    lpFPHotspot.priority = assetIndexVertical;
                    panoramaHotspots.put(id, lpFPHotspot.build());
                  }
                }
              }
            }
          }
          if (panoUrl != null) {
            clicked = true;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * ctor for ad with hotspots
   *
   * @param unit     ad unit
   * @param hotspots hotspots
   */
  public PanoramaAd(YahooNativeAdUnit unit, HashMap<Integer, Hotspot> hotspots, String clickUrl, String panoUrl) {
    // Stores the given map itself, so later changes by the caller show through getHotspots. No
    // summary or asset parsing happens here.
    super(unit);
    this.panoramaHotspots = hotspots;
    this.clickUrl = clickUrl;
    this.panoUrl = panoUrl;
    tracked = true;
  }

  @Override
  public final HashMap<Integer, Hotspot> getHotspots() {
    return this.panoramaHotspots;
  }

  /**
   * The load is asynchronous. The BitmapTarget has no ImageView, so the result reaches the
   * one-argument onBitmapLoaded. A failed load leaves imageLoaded false, so callers must check it
   * before using backgroundImage.
   */
  public final void loadBackground(Context context) {
    BitmapTarget target = new BitmapTarget(new BitmapCallback() {
      @Override
      public final void onBitmapLoaded(Bitmap bitmap, ImageView iconImage, BitmapHolderDrawable holderDrawable) {
      }

      @Override
      public final void onBitmapLoaded(Bitmap bitmap) {
        backgroundImage = bitmap;
        imageLoaded = true;
      }
    });
    Glide.with(context).asBitmap().load(panoUrl).into(target);
  }
}
