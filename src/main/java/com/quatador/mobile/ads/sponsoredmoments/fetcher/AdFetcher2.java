/*
 * Keeps a queue of ready sponsored-moments ads for each unit string, filled by batched native ad
 * requests and drained by pollAd. setup must run first for a unit string, storing the context, the
 * prefix that requestAds checks, and the target queue size. pollAd and the fetch callback both
 * call ensurePrefetched, which asks requestAds for a batch whenever the queue is below target. A
 * per-unit in-flight flag keeps requestAds from starting a new request for a unit string while one
 * is still marked outstanding. FetchCallback turns each returned list of ad units into a BaseAd or
 * subtype, appends the results to the queue, and tells matching listeners whether ads are ready or
 * an error occurred.
 */
package com.quatador.mobile.ads.sponsoredmoments.fetcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.ad.YahooNativeAdManager;
import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.model.LandingPageAd;
import com.quatador.mobile.ads.sponsoredmoments.model.NativeAdParser;
import com.quatador.mobile.ads.sponsoredmoments.model.NativeAdParser.AssetType;
import com.quatador.mobile.ads.sponsoredmoments.model.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.model.VideoAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdFetcher2 {
    /**
     * Fetch results reach a listener by comparing getAdUnitString with the fetched unit string, so
     * a listener returning null is never notified.
     */
    public interface AdListener {
        void onAdReady();
        void onAdError(final int errCode);
        String getAdUnitString();
    }

    private static final String TAG = "a";
  /**
   * Created when the class loads, so getInstance never returns null and every caller shares one
   * set of queues and flags.
   */
  private static volatile AdFetcher2 instance = new AdFetcher2();

  private String unitPrefix;
  private Context context;
  /**
   * Copy-on-write, so the callbacks iterate over a snapshot, and removing a listener during a
   * callback does not throw ConcurrentModificationException.
   */
  public List<AdListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Ads waiting to be handed out, keyed by unit string; entries are created by FetchCallback, not
   * by setup.
   */
  private final ConcurrentHashMap<String, Queue<BaseAd>> pendingQueues = new ConcurrentHashMap<>();
  /**
   * Target queue length per unit string. ensurePrefetched unboxes it, so setup must have stored a
   * count for any unit string that is polled.
   */
  private HashMap<String, Integer> prefetchCounts = new HashMap<>();
  /**
   * Set to true by requestAds and set back to false by both onFetched and onError of
   * FetchCallback.
   */
  private ConcurrentHashMap<String, Boolean> fetchInFlight = new ConcurrentHashMap<>();

  private AdFetcher2() {}

  public static AdFetcher2 getInstance() {
    return instance;
  }

  /**
   * Called by AdManager.setupWithConfig: the context ads are requested with, and the unit string
   * with the number of ads to keep queued for it.
   */
  public final void setup(Context context, String adUnitString, int prefetchCount) {
    this.context = context;
    this.unitPrefix = adUnitString;
    prefetchCounts.put(adUnitString, prefetchCount);
  }

  public final void removeListener(AdListener listener) {
    listeners.remove(listener);
  }

  /**
   * Returns at once if a request for this unit string is marked in flight. Otherwise it marks one
   * in flight and, once setup has stored a prefix, requests adCount sections named by appending 1
   * to adCount. For example, "sm" with 3 gives sm1, sm2 and sm3.
   */
  private void requestAds(String adUnitString, int adCount) {
    Boolean inFlight = fetchInFlight.get(adUnitString);
    if (inFlight != null){
        if(inFlight.booleanValue()) {
            return;
        }
    }

    // Set before fetching so that polls arriving during the request do not start a duplicate one.
    fetchInFlight.put(adUnitString, Boolean.TRUE);

    if (this.unitPrefix != null) {
      List<String> adUnits = new ArrayList<>();

        for(int i = 1; i <= adCount; ++i) {
            adUnits.add(adUnitString + i);
        }

        // Each request gets its own FetchCallback bound to the unit string, which is how results
        // reach the right queue and listeners.
        YahooNativeAd adObject = (new YahooNativeAdManager.YahooNativeAdBuilder(this.context)).setBucketIds(new ArrayList<>()).setAdUnitSections(adUnits).setFetchListener(new AdFetcher2.FetchCallback(adUnitString)).build();
        YahooNativeAdManager.getInstance().fetchAd(adObject);

      AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_REQUESTED, AnalyticsConstants.EventTrigger.UNCATEGORIZED, null);
      Log.d(TAG, "SM ad requested at " + System.currentTimeMillis() + " for adUnitString - " + adUnitString + " Num of ads requested - " + adUnits.size());
    }

  }

  /**
   * Returns the head of the unit's queue, or null when the queue is missing or empty, and then
   * checks the refill target either way. Example: with a target of 3 and three queued ads, one
   * poll leaves two, so a batch of three is requested unless one is already in flight.
   */
  public final BaseAd pollAd(String adUnitString) {
    Queue<BaseAd> pendingAds = this.pendingQueues.get(adUnitString);
    BaseAd nextAd = null;

    if (pendingAds != null && pendingAds.size() > 0) {
      nextAd = pendingAds.poll();
    }

      this.ensurePrefetched(adUnitString);
      return nextAd;
  }

  /**
   * A missing queue counts as empty. A full batch of the target size is requested, not only the
   * shortfall, so the queue can grow past the target.
   */
  private void ensurePrefetched(String adUnitString) {
      Queue<BaseAd> pendingAds = this.pendingQueues.get(adUnitString);
      if(pendingAds != null && pendingAds.size() >= prefetchCounts.get(adUnitString).intValue()) {
          return;
      } else {
          this.requestAds(adUnitString, prefetchCounts.get(adUnitString).intValue());
      }
  }

  final class FetchCallback implements YahooNativeAd.FetchListener {

    private final String adUnitString;

    public FetchCallback(String adUnitString) {
      this.adUnitString = adUnitString;
    }

    @Override
    public final void onFetched(YahooNativeAd yahooNativeAd) {
      Queue<BaseAd> adQueue = new LinkedList<>();
      // Cleared first so the ensurePrefetched call after enqueuing is not blocked by this finished
      // request.
      fetchInFlight.put(adUnitString, Boolean.FALSE);
      Map<String, List<YahooNativeAdUnit>> adUnitsMap = yahooNativeAd.getAdUnitsMap();
      if (adUnitsMap != null && !adUnitsMap.isEmpty()) {
        // Each list in the map yields at most one ad: a single unit becomes a standalone ad, and
        // several units go to createAd as a possible carousel.
        for (List<YahooNativeAdUnit> yahooAdUnits : adUnitsMap.values()) {
            BaseAd ad = null;

            if (yahooAdUnits.size() == 1) {
                YahooNativeAdUnit adUnit = yahooAdUnits.get(0);

                // A single unit becomes an ad here only if it has an id, layout type 17, display
                // type 1 and a portrait image URL. Any other single unit leaves ad null and is
                // logged as a parse failure.
                if (adUnit.getId() != null && adUnit.getLayoutType() == 17) {
                    NativeAdParser parser = new NativeAdParser();

                    parser.parse(adUnit);
                    AssetType assetType = parser.getAssetType();
                    String objective = parser.objective;
                    HashMap<Integer, Hotspot> hotspots = parser.hotspots;

                    if (adUnit.getDisplayType() == 1) {
                        AdImage image = adUnit.getPortraitImage();

                        if (image != null && image.getURL() != null) {
                            // Branches are tried in order and the first match wins: a video asset;
                            // a panorama by the summary prefix "360:"; a panorama by parsed asset
                            // type; a playable by the summary prefix "PLAYABLE:"; a playable by
                            // parsed asset type with the INSTALL_APP objective; and finally a
                            // plain BaseAd. The panorama and playable branches also need the
                            // matching feature enabled in AdManager.
                            if (AdUtils.hasVideoAsset(adUnit, true)) {
                                Log.d(TAG, "Yahoo Video Native Ad Unit: " + adUnit.toString());
                                Log.d(TAG, "Yahoo Video Ad Unit: " + adUnit.getCreativeId());
                                Log.d(TAG, "Yahoo Video Unit section: " + adUnit.getVideoSection());
                                ad = new VideoAd(adUnit);
                            } else if (AdManager.getInstance().isPanoramaEnabled() && adUnit.getSummary().startsWith("360:")) {
                                PanoramaAd panoramaAd = new PanoramaAd(adUnit);
                                ad = panoramaAd;
                                panoramaAd.loadBackground(context);
                            } else if (AdManager.getInstance().isPanoramaEnabled() && assetType != null && assetType.equals(AssetType.IMAGE_PANORAMA)) {
                                String panoramaUrl = parser.panoramaUrl;

                                // If the panorama URL is null, ad stays null, because the else-if
                                // chain has already committed to this branch.
                                if (panoramaUrl != null) {
                                    PanoramaAd panoramaAd = new PanoramaAd(adUnit, hotspots, parser.clickUrl, panoramaUrl);
                                    ad = panoramaAd;
                                    panoramaAd.markClicked(true);
                                    panoramaAd.loadBackground(context);
                                }
                            } else if (AdManager.getInstance().isPlayableEnabled() && adUnit.getSummary().startsWith("PLAYABLE:")) {
                                LandingPageAd landingPageAd = new LandingPageAd(adUnit);
                                ad = landingPageAd;
                                landingPageAd.markIconClicked(true);
                            } else if (AdManager.getInstance().isPlayableEnabled() && assetType != null && assetType.equals(AssetType.HTML_PLAYABLE) && objective.equals("INSTALL_APP")) {
                                String playableUrl = parser.playableUrl;

                                if (playableUrl != null) {
                                    LandingPageAd landingPageAd = new LandingPageAd(adUnit, playableUrl);
                                    ad = landingPageAd;
                                    landingPageAd.markIconClicked(true);
                                }
                            } else {
                                ad = new BaseAd(adUnit);

                                // Hotspots are attached only to portrait-image assets that parsed
                                // at least one hotspot.
                                if (AssetType.IMAGE_PORTRAIT.equals(assetType) && hotspots != null && hotspots.size() > 0) {
                                    ad.setHotspots(hotspots);
                                    ad.markTracked(true);
                                }
                            }
                        }
                    }
                }
            } else {
                ad = AdFetcher2.createAd(yahooAdUnits);
            }

            if (ad != null) {
                adQueue.add(ad);
                Log.d(TAG, "Extracted SM ad for " + this.adUnitString + " with id - " + ad);
            } else {
                this.logAdEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_PARSE_FAILURE);
                Log.d(TAG, "SM ad extraction failed for" + this.adUnitString);
            }
        }

        // The batch is appended to the existing queue instance when there is one, so ads already
        // queued stay ahead of the new ones.
        if (adQueue.size() > 0) {
            String key = this.adUnitString;
            Queue<BaseAd> pendingAds = pendingQueues.get(key);
            if (pendingAds == null) {
                pendingAds = new LinkedList<>();
            }

            pendingAds.addAll(adQueue);
            pendingQueues.put(key, pendingAds);
            Log.d(TAG, "SM ad queue size for " + adUnitString + " is " + pendingAds.size());
            // Tops the queue up again if this batch still left it below target.
            AdFetcher2.this.ensurePrefetched(this.adUnitString);
        } else {
            this.logAdEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE);
        }

        // Listeners are told about the whole queue, not this batch. An empty batch still brings
        // onAdReady if earlier ads remain, and error 100 goes out only when no ads are queued at
        // all.
        if (pendingQueues.get(adUnitString) == null || pendingQueues.get(adUnitString).isEmpty()) {
            for (AdListener listener : listeners) {
                if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                    listener.onAdError(100);
                    Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString);
                }
            }

        } else {
            for (AdListener listener : listeners) {
                if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                    if (pendingQueues.get(adUnitString) != null && !pendingQueues.get(adUnitString).isEmpty()) {
                        listener.onAdReady();
                        Log.d(TAG, "onAdready done for listener - " + listener + " for adUnitString - " + adUnitString);
                    }
                }
            }

        }
      } else {
        // A null or empty units map sends error 102 to matching listeners and does not start a new
        // request.
        String key = this.adUnitString;

        for (AdListener listener : listeners) {
          if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(key)) {
              listener.onAdError(102);
              Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + key);
          }
        }

        this.logAdEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE);
        Log.d(TAG, "Got empty response for adUnitString - " + this.adUnitString);
      }

    }

    /**
     * Tags the event with the unit string under the key adUnitString.
     */
    private void logAdEvent(AdEventLogger.AdEvent adEvent) {
      Map<String, Object> extra = new HashMap<>();
      extra.put("adUnitString", this.adUnitString);
      AdEventLogger.logEvent(adEvent, AnalyticsConstants.EventTrigger.UNCATEGORIZED, extra);
    }

    @Override
    public final void onError(YahooNativeAd yahooNativeAd, int errorCode) {
      // Clearing the flag lets the next poll retry. Queued ads are kept, and their count is
      // logged.
      fetchInFlight.put(adUnitString, Boolean.FALSE);
      AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_FETCH_FAILED, AnalyticsConstants.EventTrigger.UNCATEGORIZED, null);
      Queue<BaseAd> pendingAds = pendingQueues.get(adUnitString);
      Log.e(TAG, "Failed to fetch SponsorMoment Ad with errorCode: " + errorCode + " for " + adUnitString + ". Ad count in the queue: "
              + (pendingAds != null ? pendingAds.size() : 0));

      // The SDK's error code is passed on unchanged, unlike the codes 100 and 102 used in
      // onFetched.
      for (AdFetcher2.AdListener listener : listeners) {
          if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
              listener.onAdError(errorCode);
              Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString);
          }
      }

    }
  }

    // Builds a carousel ad when every unit in the list is a carousel card
    private static BaseAd createAd(List<YahooNativeAdUnit> adUnits) {
        BaseAd ad = null;
        int imageCount = 0;

        // imageCount grows as units are visited, so it can equal the list size only on the last
        // unit, and only if every unit has display type 2. The carousel is then built with that
        // last unit's parser. Example: three type-2 units give counts 1, 2 and 3 and build on the
        // third; any other display type yields null. An empty list also yields null.
        for (YahooNativeAdUnit unit : adUnits) {
            if (unit.getDisplayType() == 2) {
                ++imageCount;
            }

            String carouselBgUrl = null;
            String carouselBgColor = "";
            NativeAdParser parser = new NativeAdParser();
            parser.parse(unit);
            AssetType assetType = parser.getAssetType();

            if (imageCount == adUnits.size()) {
                AdManager adManager = AdManager.getInstance();

                // A carousel also requires AdManager to be configured with its carousel flag set.
                if (adManager.isConfigured()) {
                    if (adManager.config.isCarousel) {
                        if (AssetType.IMAGE_PORTRAIT_BG.equals(assetType)) {
                            carouselBgUrl = parser.portraitBgUrl;
                        }

                        // Without a parsed background URL, the first unit's summary text after
                        // "DYNAMIC:" is used. If the marker is missing, the lookup throws; the
                        // exception is logged with the first unit's creative id, and the URL stays
                        // null.
                        if (carouselBgUrl == null) {
                            try {
                                carouselBgUrl = adUnits.get(0).getSummary().split("DYNAMIC:")[1];
                            } catch (Exception exception) {
                                Map<String, Object> carouselAttributes = new HashMap<>();
                                carouselAttributes.put("ad_id", adUnits.get(0).getCreativeId());
                                AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING, AnalyticsConstants.EventTrigger.UNCATEGORIZED, carouselAttributes);
                                exception.printStackTrace();
                            }
                        }

                        // A null or empty background URL means no carousel is built, so the caller
                        // logs a parse failure.
                        if (!TextUtils.isEmpty(carouselBgUrl)) {

                            carouselBgColor = parser.bgColor;
                            ad = new CarouselAd(adUnits, carouselBgUrl, carouselBgColor);
                        }

                    }
                }
            }
        }

        return ad;
    }
}
