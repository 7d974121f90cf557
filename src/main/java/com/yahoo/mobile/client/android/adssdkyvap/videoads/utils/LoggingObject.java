/*
 * Collects the fields of one ad-tracking log event in a map keyed by the short beacon codes of the
 * nested enum. The constructor adds every code with a null value, then fills in defaults, some of
 * them read from the shared parser object. Setters then overwrite single entries as the ad call
 * goes on. Mute state and player size are static and shared by all instances; they are written
 * into an instance's map only when getMap is called, which returns the live map rather than a
 * copy.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LoggingObject {
	
	/**
	 * Each constant carries the short key its value is stored under. Codes must stay unique,
	 * because two constants with the same code would share one map entry.
	 */
	public enum BeaconKey {
		ADCALL_RESP("r_code"),
		ADCALL_SEQ("adseq"),
		LATENCY("adl"), 
		AD_ID("adid"),
		AD_SYSTEM("ad_sys"),
		AD_RESPONSE_TYPE("r_type"),
		BOOKING_ID("bkid"),
		CACHE_HIT("cchit"),
		COUNT_FLV("cflv"),
		COUNT_JS("cjs"),
		COUNT_MP4("cmp4"),
		COUNT_SWF("cswf"),
		COUNT_WEBM("cwbm"),
		CREATIVE_ID("crid"),
		ERROR("a_dlv_err"),
		EVENT_TAG_KEY("_V"),
		EXPERIENCE_MODE("expm"),
		EXPERIENCE_NAME("expn"),
		EXPERIENCE_TYPE("expt"),
		FIRST_CALL("f_call"),
		FIRST_HOP("f_hop"),
		ICEBREAKER_VERSION("ibver"), 
		REGION("intl"),
		IS_TAKEN("taken"),
		LANGUAGE("lang"),
		LAST_HOP("l_hop"),
		BREAK_MEDIATION("medT"),
		SOURCE_MEDIATION("medS"),
		MEDIA_TYPE("mtype"),
		NETWORK("ntwk"),
		PLACEMENT_ID("plcid"),
		PLAYER_RENDERER_TYPE("prt"),
		PLAYER_TYPE("pltype"),
		LMS_ID("lms_id"),
		POSITION("pos"),
		REDIRECT_COUNT("n_hop"),
		SITE("site"),
		SPACE_ID("spid"),
		TIMEOUT("tmout"),
		UUID("pstaid"),
		PLAYER_VERSION("pver"),
		VAST_CREATIVE_ID("v_cr_id"),
		QUARTILE("q"),
		SND("snd"),
		FOCUS("focus"),
		PSZ("psz"),
		VIEW("view"),
		LABEL("adlbl"),
		MIDROLL_BREAK("mrtime"), 
		MIDROLL_SEQUENCE("mrpos"), 
		MIDROLL_DURATION("mrdur"), 
		ICEBREAKER_NETWORK_CONFIG("ibnc"),
		ICEBREAKER_NETWORK_ID("ibn"),
		GDPR_NO_AD("gdprNoAd"),
		BCKT("bckt"),
		PBBID("pbbid")
		;
		
		private String code;
		
		BeaconKey(String code){
			this.code = code;
		}
		
		public final String getCode() {
			return code;
		}
	}
	
	private Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * Static, so setMuted and setSize affect every instance, including ones already built.
	 */
	private static boolean muted;
	private static long width, height;
	/**
	 * Per-instance counts of media files by type. Each increment stores the new total in the map,
	 * and before the first increment the entry stays null rather than 0.
	 */
	private int cmp4 = 0;
	private int cwebm = 0;
	private int cjs = 0;
	private int cswf = 0;
	private int cflv = 0;
	/**
	 * Kept as primitives alongside their map entries, so the getters can return them without
	 * casting map values.
	 */
	private boolean isTaken;
    private int rCode;
    private int errorCode;
    /**
     * Copied into each new instance's gdprNoAd entry. setGdprNoAd then overrides it for that
     * instance with 1 or 0.
     */
    private static int gdprNoAdDefault;
    
    
    
    /**
     * Adding every code with null first means each key is present in the map even if it is never
     * set. The defaults below then replace some of those nulls.
     */
    public LoggingObject() {
    	for(BeaconKey key : BeaconKey.values()){
    		map.put(key.getCode(), null);
    	}
    	
    	map.put(BeaconKey.EVENT_TAG_KEY.getCode(), "V");
    	map.put(BeaconKey.UUID.getCode(), MvidParserObject.getUuid());
    	map.put(BeaconKey.ICEBREAKER_VERSION.getCode(), 2);
    	map.put(BeaconKey.MEDIA_TYPE.getCode(), "mp4");
    	// The default is the String "2", but setRType stores an Integer, so the value's type
    	// depends on whether setRType was called.
    	map.put(BeaconKey.AD_RESPONSE_TYPE.getCode(), "2");
    	map.put(BeaconKey.CACHE_HIT.getCode(), "2");
    	map.put(BeaconKey.LMS_ID.getCode(), MvidParserObject.getAdDetails(Constants.AdKeys.lmsId.toString())); 
    	map.put(BeaconKey.SPACE_ID.getCode(), MvidParserObject.getAdDetails(Constants.AdKeys.spaceId.toString()));
    	map.put(BeaconKey.UUID.getCode(), MvidParserObject.getUuid());
    	map.put(BeaconKey.FOCUS.getCode(), "1");
    	map.put(BeaconKey.GDPR_NO_AD.getCode(), gdprNoAdDefault);
    	map.put(BeaconKey.BCKT.getCode(), "yvap");
    }
    
    public static void setMuted(boolean mute){
    	muted = mute;
    }
    
    /**
     * Takes height first, while getMap writes width first. For example, setSize(360, 640) ends up
     * as psz "640x360".
     */
    public static void setSize(long h, long w){
    	height = h;
    	width = w;
    }
    
    /**
     * Does nothing for null metadata. Otherwise it overwrites the lms id that the constructor read
     * from parser details, and stores the clip id under the pstaid code.
     */
    public void setMetadata(VideoAdCallMetadata metadata){
    	if(metadata == null)
    		return;
    	setExperienceName(metadata.getExperienceName());
    	setExperienceType(metadata.getExperienceType());
    	setSite(metadata.getSite());
    	setLmsId(metadata.getLmsId());
    	setUuid(metadata.getClipId());
    }
    
    public void setPbbId(String id){
    	this.map.put(BeaconKey.PBBID.getCode(), id);
    }
    
    /**
     * Shares the r_code entry with setAdCallResponse, so whichever runs last decides the map
     * value. getRCode reflects only this setter.
     */
    public void setRCode(int code){
    	
    	map.put(BeaconKey.ADCALL_RESP.getCode(), code);
    	this.rCode = code;
    }
    
    public int getRCode(){
    	return this.rCode;
    }
    
    public void setAdSeq(Integer number){
    	map.put(BeaconKey.ADCALL_SEQ.getCode(), number);
    }
    
    public void setAdId(String id){
    	map.put(BeaconKey.AD_ID.getCode(), id);
    }
    
    public void setAdSystem(String value){
    	map.put(BeaconKey.AD_SYSTEM.getCode(), value);
    }
    
    public void setRType(int value) {
    	map.put(BeaconKey.AD_RESPONSE_TYPE.getCode(), value);
    }
    
    public void setBookingId(String id){
    	map.put(BeaconKey.BOOKING_ID.getCode(), id);
    }
    
    public void incrementCountMp4() {
    	map.put(BeaconKey.COUNT_MP4.getCode(), ++cmp4);
    }
    
    public void incrementCountWebm() {
    	map.put(BeaconKey.COUNT_WEBM.getCode(), ++cwebm);
    }
    
    public void incrementCountJs() {
    	map.put(BeaconKey.COUNT_JS.getCode(), ++cjs);
    }
    
    public void incrementCountSwf() {
    	map.put(BeaconKey.COUNT_SWF.getCode(), ++cswf);
    }
    
    public void incrementCountFlv() {
    	map.put(BeaconKey.COUNT_FLV.getCode(), ++cflv);
	}
    
    public void setCreativeId(String id) {
    	map.put(BeaconKey.CREATIVE_ID.getCode(), id);
    }
    
    public void setPosition(String position) {
    	map.put(BeaconKey.POSITION.getCode(), position);
    }
    
    public void setExperienceMode(String mode) {
    	map.put(BeaconKey.EXPERIENCE_MODE.getCode(), mode);
    }
    
    public void setExperienceName(String name) {
    	map.put(BeaconKey.EXPERIENCE_NAME.getCode(), name);
    }
    
    public void setExperienceType(String type) {
    	map.put(BeaconKey.EXPERIENCE_TYPE.getCode(), type);	
    }
    
    public void setFirstHop(String value) {
    	map.put(BeaconKey.FIRST_HOP.getCode(), value);
    }
    
    public void setLastHop(String value) {
    	map.put(BeaconKey.LAST_HOP.getCode(), value);
    }
    
    public void setFirstCall(String value) {
    	map.put(BeaconKey.FIRST_CALL.getCode(), value);
    }
    
    public void setSite(String site) {
    	map.put(BeaconKey.SITE.getCode(), site);
    }
    
    public void setRegion(String region) {
    	map.put(BeaconKey.REGION.getCode(), region);
    }
    
    public void setSpaceId(String space) {
    	map.put(BeaconKey.SPACE_ID.getCode(), space);
    }
    
    public void setPlacementId(String id) {
    	map.put(BeaconKey.PLACEMENT_ID.getCode(), id);
    }
    
    /**
     * Stored as 1 for taken and 2 for not taken, unlike the gdprNoAd entry, which uses 1 and 0.
     */
    public void setIsTaken(boolean taken) {
    	this.isTaken = taken;
    	map.put(BeaconKey.IS_TAKEN.getCode(), taken?1:2);
    }
    
    public boolean getIsTaken(){
    	return this.isTaken;
    }
    
    public void setNetwork(String network) {
    	map.put(BeaconKey.NETWORK.getCode(), network); 
    }
    
    public void setRedirectCount(Integer count) {
    	map.put(BeaconKey.REDIRECT_COUNT.getCode(), count);
    }
    
    public void setLabel(String label) {
    	map.put(BeaconKey.LABEL.getCode(), label); 
    }
    
    public void setBreakMediation(String label) {
    	map.put(BeaconKey.BREAK_MEDIATION.getCode(), label); 
    }
    
    public void setSourceMediation(String label) {
    	map.put(BeaconKey.SOURCE_MEDIATION.getCode(), label); 
    }
    
    public void setAdCallResponse(String state) {
    	map.put(BeaconKey.ADCALL_RESP.getCode(), state); 
    }
    
    public void setLmsId(String id) {
    	map.put(BeaconKey.LMS_ID.getCode(), id); 
    }
    
    public void setTimeout(String value) {
    	map.put(BeaconKey.TIMEOUT.getCode(), value);
    }
    
    /**
     * Keeps the int in a field as well as in the map, so getErrorCode can return it without a
     * cast.
     */
    public void setErrorCode(int code){
    	map.put(BeaconKey.ERROR.getCode(), code);
    	this.errorCode = code;
    }
    
    public int getErrorCode(){
    	return this.errorCode;
    }
    
    /**
     * Stores the value under the pstaid code, replacing the parser UUID set by the constructor;
     * setMetadata passes the clip id here.
     */
    public void setUuid(String channel) {
    	map.put(BeaconKey.UUID.getCode(), channel);	
    }
    
    public void setVastCreativeId(String id){
    	map.put(BeaconKey.VAST_CREATIVE_ID.getCode(), id);
    }
    
    /**
     * The value is stored boxed as a Long, unlike most numeric entries, which are Integers.
     */
    public void setLatency(long value) {
    	map.put(BeaconKey.LATENCY.getCode(), value);
    }
    
    public void setQuartile(Integer quart) {
    	map.put(BeaconKey.QUARTILE.getCode(), quart);
    }
    
    public void setMidrollBreak(int time) {
    	map.put(BeaconKey.MIDROLL_BREAK.getCode(), time);
    }
    
    public void setMidrollSequence(int seq) {
    	map.put(BeaconKey.MIDROLL_SEQUENCE.getCode(), seq);
    }
    
    public void setMidrollDuration(int dur) {
    	map.put(BeaconKey.MIDROLL_DURATION.getCode(), dur);
    }
    
    public void setIbnc(String ibnc) {
    	map.put(BeaconKey.ICEBREAKER_NETWORK_CONFIG.getCode(), ibnc);
    }
    
    public void setIbn(String id) {
    	map.put(BeaconKey.ICEBREAKER_NETWORK_ID.getCode(), id);
    }
    
    public void setGdprNoAd(boolean value) {
    	map.put(BeaconKey.GDPR_NO_AD.getCode(), (value) ? 1 : 0);
    }
    
    /**
     * Refreshes the shared mute and size entries on every call, so the result always reflects the
     * latest static values; width and height are cast to int before joining. The caller gets the
     * live synchronized map, and as with any Collections.synchronizedMap, iterating it needs a
     * lock on the map.
     */
    public Map<String, Object> getMap(){
    	map.put(BeaconKey.SND.getCode(), muted?"m":"um");
    	map.put(BeaconKey.PSZ.getCode(), (int)width+"x"+(int)height);
    	return this.map;
    }
}
