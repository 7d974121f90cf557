/*
 * Holds one ad of an ad call and sends its tracking beacons as the player reports playback. The
 * constructor replaces null collections with empty ones and copies the impression, error, tracking
 * and redirect collections. Each notify method picks URLs from them and passes them to send, which
 * queues one request per URL on a single shared background thread. The started and completed flags
 * and the quartilesSent counter keep one-off beacons from repeating.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants.Tracking;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One ad of an ad call: what it is (type "ad", or "noad", "third_party_no_ad", "default_error"
 * when there is none), its media, and its beacons, which the notify methods send as playback
 * goes. Quartile and one-off beacons go out once each.
 */
public class AdObject {

    /**
     * One worker thread serves all ads, so requests go out one at a time in queue order and no
     * notify call waits on the network.
     */
    private static final Executor BEACONS = Executors.newSingleThreadExecutor();

    private final String type;
    private final String adId;
    private final String vastCreativeId;
    private final Long duration;
    private final List<MediaFile> mediaFiles;
    private final String clickThroughUrl;
    private final String redirectUrl;
    private final String adChoiceUrl;
    private final String adChoiceIcon;
    /**
     * getImpression and getError return these lists themselves, so URLs added through them are
     * sent too; later changes to the caller's original lists are not seen.
     */
    private final LinkedList<String> impression;
    private final LinkedList<String> error;
    private final List<String> geminiImpression;
    private final List<String> clickTracking;
    private final Map<Tracking, List<String>> tracking;
    private final HashMap<String, String> dmnredirectUrls;

    private String bookingId;
    private String creativeId;
    private String placementId;
    private long latency;
    /**
     * started guards the start beacons and completed the complete beacon; quartilesSent runs from
     * 0 to 3 and indexes the quartiles array in notifyAdProgress.
     */
    private boolean started;
    private boolean completed;
    private int quartilesSent;

    /**
     * @param duration the ad's length in milliseconds
     * @param tracking beacon URLs by VAST tracking event
     */
    public AdObject(String type, String adId, String vastCreativeId, Long duration, List<MediaFile> mediaFiles,
                    String clickThroughUrl, String redirectUrl, String adChoiceUrl, String adChoiceIcon,
                    List<String> impression, List<String> error, List<String> geminiImpression,
                    List<String> clickTracking, Map<Tracking, List<String>> tracking,
                    Map<String, String> dmnredirectUrls) {
        this.type = type;
        this.adId = adId;
        this.vastCreativeId = vastCreativeId;
        this.duration = duration;
        // mediaFiles, geminiImpression and clickTracking keep the caller's list itself rather than
        // a copy.
        this.mediaFiles = mediaFiles != null ? mediaFiles : Collections.<MediaFile>emptyList();
        this.clickThroughUrl = clickThroughUrl;
        this.redirectUrl = redirectUrl;
        this.adChoiceUrl = adChoiceUrl;
        this.adChoiceIcon = adChoiceIcon;
        this.impression = new LinkedList<>(impression != null ? impression : Collections.<String>emptyList());
        this.error = new LinkedList<>(error != null ? error : Collections.<String>emptyList());
        this.geminiImpression = geminiImpression != null ? geminiImpression : Collections.<String>emptyList();
        this.clickTracking = clickTracking != null ? clickTracking : Collections.<String>emptyList();
        this.tracking = new EnumMap<>(Tracking.class);
        if (tracking != null) {
            this.tracking.putAll(tracking);
        }
        this.dmnredirectUrls = new HashMap<>(dmnredirectUrls != null ? dmnredirectUrls : Collections.<String, String>emptyMap());
    }

    public String getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public String getVastCreativeId() {
        return vastCreativeId;
    }

    public Long getDuration() {
        return duration;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public String getAdChoiceIcon() {
        return adChoiceIcon;
    }

    public LinkedList<String> getImpression() {
        return impression;
    }

    public LinkedList<String> getError() {
        return error;
    }

    public List<String> getGeminiImpression() {
        return geminiImpression;
    }

    public HashMap<String, String> getDmnredirectUrls() {
        return dmnredirectUrls;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    /**
     * Impression, creative view and start beacons, once.
     */
    public void notifyAdStarted() {
        if (started) {
            return;
        }
        started = true;
        send(impression);
        send(tracking.get(Tracking.creativeView));
        send(tracking.get(Tracking.start));
    }

    /**
     * Quartile beacons for every quartile that positionMs has passed, each once.
     */
    public void notifyAdProgress(long positionMs) {
        // Without a positive length there are no quartiles, and this check keeps the division
        // below from dividing by zero.
        if (duration == null || duration <= 0) {
            return;
        }
        Tracking[] quartiles = {Tracking.firstQuartile, Tracking.midpoint, Tracking.thirdQuartile};
        // For example, duration 10000 and positionMs 5200 give 20800 / 10000 = 2. positionMs 12000
        // gives 4, which is capped at 3 because the fourth quarter is the complete beacon. A
        // negative position gives 0 or less and sends nothing.
        int reached = (int) Math.min(3L, positionMs * 4L / duration);
        // Sends every quartile between the last one sent and reached, in order, so a jump straight
        // past the midpoint still sends firstQuartile first; a smaller position later sends
        // nothing.
        while (quartilesSent < reached) {
            send(tracking.get(quartiles[quartilesSent++]));
        }
    }

    public void notifyAdComplete() {
        if (completed) {
            return;
        }
        completed = true;
        // The full duration gives 3, so any unsent quartiles go out before complete; with no
        // duration only complete is sent.
        notifyAdProgress(duration != null ? duration : 0L);
        send(tracking.get(Tracking.complete));
    }

    /**
     * Pause and resume have no guard and send on every call.
     */
    public void notifyAdPause() {
        send(tracking.get(Tracking.pause));
    }

    public void notifyAdResumed() {
        send(tracking.get(Tracking.resume));
    }

    public void notifyAdUrlClicked() {
        send(clickTracking);
    }

    public void notifyAdPlayBackError() {
        sendError(Constants.ErrorTypes.PLAYBACK_ERROR);
    }

    public void notifyAdError() {
        sendError(Constants.ErrorTypes.UNSUPPORTED_MEDIA);
    }

    public void notifyNoAd() {
        sendError(Constants.ErrorTypes.NO_AD);
    }

    /**
     * Reports NO_AD, VAST code 303, the same as notifyNoAd.
     */
    public void notifyThirdPartyNoAd() {
        sendError(Constants.ErrorTypes.NO_AD);
    }

    public void notifyDefaultError() {
        sendError(Constants.ErrorTypes.PARSE_ERROR);
    }

    /**
     * Error beacons with the VAST code of the error in place of [ERRORCODE].
     */
    private void sendError(Constants.ErrorTypes type) {
        // For example, PLAYBACK_ERROR (code 5) maps to 405, UNSUPPORTED_MEDIA gives 403 and
        // PARSE_ERROR gives 100.
        String code = Integer.toString(Constants.VASTErrorMapping.getVASTCode(type.getCode()));
        List<String> urls = new LinkedList<>();
        for (String url : error) {
            // The replaced URLs go into a new list, so the stored URLs keep their macro for later
            // errors; a URL without the macro is sent as is.
            urls.add(url.replace("[ERRORCODE]", code));
        }
        send(urls);
    }

    private static void send(List<String> urls) {
        // A tracking event with no URLs arrives here as null.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            BEACONS.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A GET by HttpURLConnection's default; reading the response code makes
                        // the request go out, and the body is left unread.
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException | IllegalArgumentException ignored) {
                        // A beacon that cannot be sent is dropped.
                    }
                }
            });
        }
    }
}
