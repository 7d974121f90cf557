/*
 * Static helpers that build and rewrite ad tracking beacon URLs and pull small values out of ad
 * data. Error and impression beacons from an AdObject are expanded with the parser's UUID and with
 * sequence fields read from the first key of the shared ad store. They also get the object's
 * duration and its redirect-domain map, all in colon-separated key=value form. Other helpers read
 * the parser's shared settings and network table, percent-encode URLs, and parse domains and ids
 * from strings. One helper puts the shared parser, store and SDK counters back to their starting
 * state.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;
import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdUtil {
	
	/**
	 * Looks the key up in the shared parser settings. A value containing a space is URL-encoded,
	 * so "a b" becomes "a+b"; other values come back unchanged, and a missing key gives an empty
	 * string rather than null.
	 */
	public static String getValue(String key) {
		if(MvidParserObject.settings.containsKey(key))  {
			if(MvidParserObject.settings.get(key).contains(" ")) {
				return AdUtil.urlEncode(MvidParserObject.settings.get(key));
			}
			else {
				return MvidParserObject.settings.get(key);
			}
		}
		else { 
			return "";
		}	
	}
	
	/**
	 * Encodes as UTF-8 and returns an empty string if that encoding is reported unsupported, so
	 * this method never returns null.
	 */
	public static String urlEncode(String erstwhileUrl) {
		try {
			return URLEncoder.encode(erstwhileUrl, "UTF-8") ;
		} catch (UnsupportedEncodingException e) {
			return "";
		}

	}
	
	
	/**
	 * Builds error beacons for the given error, and returns an empty list when the error is null
	 * or the ad has no error URLs.
	 */
	public static LinkedList<String> errorBeaconswithEob(AdObject adObject, Constants.ErrorTypes error) {
		Long currPlayheadTime=null;
		LinkedList<String> list = new LinkedList<String>();
		LinkedList<String> eobList = null;
		HashMap<String,String> dmnRedirectMap = null;
		if(adObject!=null) {
			eobList = adObject.getError();
			dmnRedirectMap = adObject.getDmnredirectUrls();
			currPlayheadTime =  adObject.getDuration();
		}
		if(error == null || eobList==null || eobList.isEmpty())
			return list;
		else {
			// On the special beacon host, each "eob$" marker becomes
			// "cuuid$<uuid>,eob$yvap_code=<code>:" plus the sequence, duration, redirect-domain
			// and player-version fields. Any other URL gets its "[ERRORCODE]" macro replaced with
			// the VAST code mapped from the error's code. Both branches use replace, so every
			// occurrence in a URL is substituted.
			for(String url: eobList) {
				
				if(url.indexOf("://csc.beap")!= -1) {
					// The sequence fields come from whichever key the ad store's key set yields
					// first, so the store must hold at least one entry here.
					list.add(url.replace("eob$", "cuuid$"+MvidParserObject.getUuid()+","+
																"eob$"+"yvap_code"+"="+error.getCode()+":"+getAdSeqInfo(AdStore.adStore.keySet().toArray()[0].toString(), currPlayheadTime)+getDmnRedirectUrls(dmnRedirectMap, ":")+"pver=androidApp:"));
				}
				else {
					list.add(url.replace("[ERRORCODE]",Integer.toString(Constants.VASTErrorMapping.getVASTCode(error.getCode()))));
				}
			}
			return list;
		}
	}
	
	/**
	 * Expands impression URLs the same way as the error beacons, without the error code. Here the
	 * host marker must end with a dot, and URLs that don't match are copied unchanged.
	 */
	public static LinkedList<String> updateCscBeaconWithUUID(AdObject adObject) {
		LinkedList<String> list = new LinkedList<String>();
		LinkedList<String> impressionList = null;
		HashMap<String,String> dmnRedirectMap = null;
		Long currPlayheadTime=null;
		if(adObject!=null) {
			impressionList = adObject.getImpression();
			dmnRedirectMap = adObject.getDmnredirectUrls();
			currPlayheadTime =  adObject.getDuration();
		}
		if(impressionList==null || impressionList.isEmpty())
			return list;
		else {
			for(String url: impressionList) {
				if(url.indexOf("://csc.beap.")!= -1) {
					list.add(url.replace("eob$", "cuuid$"+MvidParserObject.getUuid()+","+"eob$"+
							getAdSeqInfo(AdStore.adStore.keySet().toArray()[0].toString(), currPlayheadTime)+getDmnRedirectUrls(dmnRedirectMap, ":")+"pver=androidApp:"));
				}
				else {
					list.add(url);
				}
			}
			return list;
		}
		
	}
	/**
	 * Splits an ad store key on underscores and reads the third and fourth parts, so the key needs
	 * at least four parts. For example, "a_b_3_1" with playhead 15 gives "adb=3:sn=1:dur=15:", and
	 * a null key gives the same fields empty.
	 */
	private static String getAdSeqInfo(String currKey, Long currPlayheadTime) {
		if(currKey==null)
			return "adb=:sn=:dur=:";
		String[] keyParts = currKey.split("_");
		return "adb="+keyParts[2]+":sn="+keyParts[3]+":dur="+currPlayheadTime+":";
	}
	/**
	 * Always emits both fields. A map holding only dmn_1 = "a", with separator ":", gives
	 * "dmn_1=a:dmn_n=:".
	 */
	public static String getDmnRedirectUrls(HashMap<String, String> dmnRedirectMap,String seperator) {
		if(dmnRedirectMap==null || dmnRedirectMap.isEmpty())
			return "dmn_1=:dmn_n=:";
		else
			return "dmn_1="+AdUtil.getdmnDetails(dmnRedirectMap, "dmn_1")+seperator+"dmn_n="+AdUtil.getdmnDetails(dmnRedirectMap, "dmn_n")+seperator;
	}
	public static String getdmnDetails(HashMap<String,String> dmnRedirectMap,String dmnKey) {
		if(dmnRedirectMap==null)
			return "";
		else if(dmnRedirectMap.containsKey(dmnKey))
			return dmnRedirectMap.get(dmnKey);
		else
			return "";
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes show up in the mapping. An
	 * absent event or a null mapping gives a fresh empty list.
	 */
	public static LinkedList<String> getBeacons(HashMap<String,LinkedList<String>> eventToUrlsMapping, String event) {
		if(eventToUrlsMapping == null)
			return new LinkedList<String>();
		else if(eventToUrlsMapping.containsKey(event))
			return eventToUrlsMapping.get(event);
		else
			return new LinkedList<String>();
	}
	
	public static LinkedList<String> getBeacons(LinkedList<String> beacons) {
		if(beacons == null)
			return new LinkedList<String>();
		else 
			return beacons;
	}
	
	/**
	 * Does a reverse lookup in the shared network table. The first entry, in the map's iteration
	 * order, whose value equals the source supplies the key; the result is null when none match.
	 */
	public static String extractIdForNetwork(String adSource) {
		for (Map.Entry<String, String> entry : MvidParserObject.networkModules.entrySet())
		{
			if(entry.getValue().toString().equals(adSource))
				return entry.getKey().toString();
		}
		return null;
	}
	
	public static String domainParser(String url) {
		if(url==null || "".equals(url))
			return "";
		try {
			String temp = url.substring(url.indexOf("://")+3);
			return temp.indexOf("/") == -1 ? temp : temp.substring(0,temp.indexOf("/"));
		}
		catch(Exception e) {
			YLog.e("videoadsdk_", "VastXMLResponseParser:domainParser: domain parsing has an exception for redirectUrl:"+url, Constants.LogSensitivity.YAHOO_SENSITIVE);
			return "ErrorInParsing";
		}
	}
	
	/**
	 * Keeps only the first ad, cutting from "<VAST" to the first "</Ad>" and re-closing both tags.
	 * "<VAST" must come before that "</Ad>", and an empty string means one of the tags is missing.
	 */
	public static String extractFirstAd(String raw) {
		if(raw.indexOf("</Ad>")!=-1 && raw.indexOf("<VAST")!=-1) {
			return raw.substring(raw.indexOf("<VAST"), raw.indexOf("</Ad>"))+"</Ad></VAST>";
		}
		return "";
	}
	
	/**
	 * Clears parser state and the ad store first, then sets the timeout flag to false and both
	 * mid-roll counters back to 1.
	 */
	public static void resetAll(){
		MvidParserObject.resetMvidParserObject();
		AdStore.purgeAdStore();
		
		//reset SDK flags and counters
		VideoAdsSDK.hasTimeOutOccured = false;
		VideoAdsSDK.backGroundMidRollCallCount = 1;
		VideoAdsSDK.midRollCallCount=1;
	}
	
	/**
	 * Each id is the text after its marker up to the next comma, so "bi$12,cr$34,agp$56," gives
	 * booking 12, creative 34 and placement 56. A marker with no comma after it makes substring
	 * throw. Ids already set stay, the later ones are skipped, and the error is logged.
	 */
	public static void parseCreativeBookingId(AdObject adObject, String value) {
		if(value == null || adObject == null)
			return;
		//code to retrieve bookingId, creativeId and placementId from creative Url
		try {
			if(value.contains("bi$")) {
				String toParse = value.substring(value.indexOf("bi$")+3);
				adObject.setBookingId(toParse.substring(0, toParse.indexOf(",")));
			}
			if(value.contains("cr$")) {
				String toParse = value.substring(value.indexOf("cr$")+3);
				adObject.setCreativeId(toParse.substring(0, toParse.indexOf(",")));
			}
			if(value.contains("agp$")) {
				String toParse = value.substring(value.indexOf("agp$")+4);
				adObject.setPlacementId(toParse.substring(0, toParse.indexOf(",")));
			}
		}
		catch(Exception Ignore) {
			Log.e("videoadsdk_", "Error in adobject");
		}
	}
	
	/**
	 * The ad object must be non-null, since its redirect URL is read directly.
	 */
	public static String selectiveEncode(AdObject adObject) {
		return selectiveEncode(adObject.getRedirectUrl());
	}
	
	/**
	 * Percent-encodes only a fixed set of characters. "%" itself is left alone, so escapes already
	 * present are not encoded twice. Null or empty input returns null.
	 */
	public static String selectiveEncode(String url) {
		if(!TextUtils.isEmpty(url))
		return url.replace("|", "%7C")
				.replace("\"", "%22")
				.replace("<", "%3C")
				.replace(">", "%3E")
				.replace("#", "%23")
				.replace("{", "%7B")
				.replace("}", "%7D")
				.replace("[", "%5B")
				.replace("]", "%5D")
				.replace(" ", "%20");
		else
			return null;
	}
	
	/**
	 * Get the ad position from adUnitKey
	 */
	public static String getAdPosition(String adUnitKey) {
		// Six underscore-separated parts give the sixth as the position, and five give the fifth
		// ("a_b_c_d_pre" gives "pre"). Any other count gives "unknown".
		String[] adUnitKeyParts = adUnitKey.split("_");
		if(adUnitKeyParts.length == 6){
			return adUnitKeyParts[5];
		}
		else if(adUnitKeyParts.length == 5){
			return adUnitKeyParts[4];
		}
		else{
			return "unknown";
		}
	}

	/**
	 * Copies the URLs into a new list, so callers can change the result without touching the ad
	 * object's list. A null ad or a missing list gives an empty list.
	 */
	public static List<String> getGeminiImpressionBeacons(AdObject adObject) {
		List<String> list = new LinkedList<>();
		List<String> impressionList = null;
		if(adObject != null) {
			impressionList = adObject.getGeminiImpression();
		}
		if (impressionList == null || impressionList.isEmpty()) {
			return list;
		} else {
			for(String url: impressionList) {
				list.add(url);
			}
			return list;
		}
	}
}
