/*
 * Builds an ad request URL from stored ad keys and per-network settings, sends it asynchronously,
 * and splits the returned VAST XML into one small VAST document per Ad element. Each of those
 * documents is parsed by the fetcher and stored in AdStore with its rank. Separately, fetchAdsSync
 * calls the fetcher repeatedly on a given URL and collects distinct ads until their summed
 * duration reaches a target. retrieveMultipleAds stores the call metadata in a field that the
 * later parse reads, so that field holds whatever was last set when the response arrives. Each
 * parsed response increments the static VideoAdsSDK.backGroundMidRollCallCount under a class-wide
 * lock.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;
import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MultipleAdRequests {
    private final static String TAG = MultipleAdRequests.class.getSimpleName();

    /**
     * Ad-break number for which buildClientAdReq asks for one ad more than the configured count.
     */
    private final static Integer MARKETING_AD_BREAK = new Integer(3);
    private VideoAdCallMetadata mVideoAdCallMetadata;
    /**
     * Used by both the async parse and fetchAdsSync; setFetcher can replace it.
     */
    private AdFetcher fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);

    /**
      * Uses the okhttp3 based APIs to execute the request asynchronously
    **/

    public Call retrieveMultipleAdsV2(Integer adBreak) {
        // Failures are only logged. A successful non-empty body goes to parseXmlResponse, which
        // does all storing.
        Call call = YHttpHandler.getInstance().asyncRequest(buildClientAdReq(adBreak), null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "Failure to get multiple ads");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "Successful multiple ads");
                String stringResponse = response.body().string();
                if (!TextUtils.isEmpty(stringResponse))
                    parseXmlResponse(stringResponse);
            }
        });
        return call;
    }

    private void parseXmlResponse(String s) {
        // Locks on the class object, not the instance, so responses handled by different instances
        // cannot interleave their AdStore updates and counter increments.
        synchronized (MultipleAdRequests.class) {
        try {
            String xmlResponse = new String(s.getBytes(), "UTF-8");
            // A response without a closing VAST tag is dropped, and the counter is not
            // incremented.
            if(TextUtils.isEmpty(xmlResponse) || xmlResponse.indexOf("</VAST>") == -1)
                return;
            StringBuffer stringBuffer;
            // Keeps the text between the end of the VAST opening tag and the closing VAST tag.
            String midRollResponse = xmlResponse.substring(xmlResponse.indexOf(">", xmlResponse.indexOf("<VAST")) + 1, xmlResponse.indexOf("</VAST>"));
            AdObject adObject;
            // Ranks start at 1 and rise by one per Ad, in the order the Ads appear.
            int adRank = 1;
            String modifiedMidRollResponse;
            // Example: the inner text "<Ad id=a>..</Ad><Ad id=b>..</Ad>" takes two passes. Each
            // pass cuts up to and including the first "</Ad>" (5 characters), wraps it in a VAST
            // 2.0 root and stores it, with ranks 1 and 2. Any text after the last "</Ad>" is
            // ignored.
            while (midRollResponse.indexOf("</Ad>") != -1) {
                modifiedMidRollResponse = midRollResponse.substring(0, midRollResponse.indexOf("</Ad>") + 5);
                stringBuffer = new StringBuffer()
                    .append("<VAST version=\"2.0\">")
                    .append(modifiedMidRollResponse.trim())
                    .append("</VAST>");
                adObject = fetcher.getAdObject(stringBuffer.toString(), null, mVideoAdCallMetadata);
                // Every ad from one response is stored under the same call-count value, because
                // the count only rises after the loop.
                AdStore.updateAdStore(adObject, VideoAdsSDK.backGroundMidRollCallCount, adRank, "midroll");
                midRollResponse = midRollResponse.substring(midRollResponse.indexOf("</Ad>") + 5);
                adRank++;
            }
            YLog.i("videoadsdk_", "XmlRequest:parseNetworkResponse: current adStore size:" + AdStore.adStore.size(), Constants.LogSensitivity.YAHOO_SENSITIVE);
            // Skipped if an exception is thrown earlier; any ads already stored stay in AdStore.
            VideoAdsSDK.backGroundMidRollCallCount++;
        } catch (Exception e) {
            Log.v(TAG, "Error parsing XML for Multiple ads");
        }
        }
    }
    /**
     * Sets the metadata that parseXmlResponse later passes to the fetcher, then sends the request.
     */
    public Call retrieveMultipleAds(Integer adBreak, VideoAdCallMetadata vACm) {
        mVideoAdCallMetadata = vACm;
        return retrieveMultipleAdsV2(adBreak);
    }

    /**
     * An empty adsPerBreak falls back to "4". A non-numeric value sets the parsed count to 4, but
     * numAds keeps the raw text, which is what non-marketing breaks send. Example: with
     * adsPerBreak "6", break 3 sends n7VID and break 1 sends n6VID.
     */
    private String buildClientAdReq(Integer adBreak) {
        new AdUtil();
        // The current time goes into the rand parameter, so consecutive request URLs differ.
        String randomString = Long.toString(System.currentTimeMillis());
        String lmsid = MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString());
        String adNetwork = "NETWORK." + AdUtil.extractIdForNetwork(MvidParserObject.getAdNetwork());
        String adSpaceId = AdUtil.getValue(adNetwork + "spaceIdOverride");
        String numAds;
        if(AdUtil.getValue(adNetwork + "adsPerBreak").equals(""))
            numAds = "4";
        else numAds = AdUtil.getValue(adNetwork + "adsPerBreak");
        Integer numberAdstoQuery;
        try {
            numberAdstoQuery = Integer.parseInt(numAds);
        } catch (Exception e) {
            numberAdstoQuery = 4;
        }
        String url = "https://ads.example/a?" + "c=x&" + "p=Not%20Used" + "&f=" + adSpaceId + "&pn=yauto"
            + "&rs=lmsid:"+lmsid+"&l=n" + (adBreak.intValue() == MARKETING_AD_BREAK.intValue() ? Integer.toString( numberAdstoQuery + 1) : numAds) + "VID"
            + "&at=content%3D%22flv_as3%3Bxml_ver_2.0vast%3Bvpaidt_none%3B" + "v1%3B" + "v7%3B" + "v8%3B" + "flv_as2%3B"
            + "%22%20" + "vid.forcead=1" + "%20%20"
            + "Screen_App=%22Yes%22" + "%20%20"
            + "adBreak" + "=" + "%22" + adBreak + "%22" + "%20&"
            + "rand" + "=" + randomString;
        return url;
    }

    /**
     * Returns null for an empty URL or fewer than one attempt. Otherwise it returns the collected
     * list, which may be empty or still short of the target once the attempts run out. Example:
     * target 30000. Attempt one adds ads of 15000 and 10000, giving 25000. Attempt two returns one
     * of those again plus a new 10000 ad, giving 35000, and the loop stops.
     */
    public List<AdObject> fetchAdsSync(VideoAdCallMetadata vACm, String adUrl, int adDurationInMilliSecs, int numberOfAttempts) {
        if (TextUtils.isEmpty(adUrl)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: url is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        if (numberOfAttempts <= 0) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: #ad attempts is invalid", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        int totalDuration = 0;
        List<AdObject> mAdObjectList = new ArrayList<>();
        List<AdObject> tempAdObjectList;
        for (int i = 1; i <= numberOfAttempts; i++) {
            tempAdObjectList = fetcher.getAdObjects(vACm, adUrl);
            totalDuration = addAdObjects(tempAdObjectList, mAdObjectList, totalDuration, adDurationInMilliSecs);
            // Checked only after a whole batch has been added, so the total can overshoot the
            // target.
            if (totalDuration >= adDurationInMilliSecs)
                break;
        }
        return mAdObjectList;
    }

    /**
     * Folds every ad of one batch into the running total. A null or empty batch leaves the total
     * unchanged.
     */
    private int addAdObjects(List<AdObject> tempAdObjectList, List<AdObject> mAdObjectList, int totalDuration, int adDurationInMilliSecs) {
        if (CollectionUtil.isNullOrEmpty(tempAdObjectList)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObjects: list of AdObjects is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return  totalDuration;
        }
        for (AdObject adObject : tempAdObjectList) {
            totalDuration = addAdObject(adObject, mAdObjectList, totalDuration, adDurationInMilliSecs);
        }
        return totalDuration;
    }

    /**
     * An ad counts as a duplicate when its ad id matches an added one, ignoring case, and its
     * creative id is either the same reference (both null included) or equal ignoring case. Ads
     * with a null ad id are always added. The return value is the total after any addition.
     */
    private int addAdObject(AdObject adObject, List<AdObject> mAdObjectList, int totalDuration, int adDurationInMilliSecs) {
        if (adObject == null) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObject: ad object is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return totalDuration;
        }
        boolean found = false;
        if (adObject.getAdId() != null) {
            for (AdObject addedAdObject : mAdObjectList) {
                if(addedAdObject.getAdId() != null &&
                    adObject.getAdId().equalsIgnoreCase(addedAdObject.getAdId())) {
                    if(adObject.getVastCreativeId() == addedAdObject.getVastCreativeId() ||
                        (adObject.getVastCreativeId() != null &&
                        adObject.getVastCreativeId().equalsIgnoreCase(addedAdObject.getVastCreativeId()))) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            mAdObjectList.add(adObject);
            // Only newly added ads contribute their duration, so duplicates never count toward the
            // target.
            totalDuration+=adObject.getDuration();
        }
        return totalDuration;
    }

    public void setFetcher(AdFetcher f) {
        fetcher = f;
    }
}
