/*
 * Carries the inputs of one ad call. The experience name and type, site, region and space id are
 * fixed by the constructor. The lmsId, clip id and the impression-pixel host and query parameter
 * start as null and are filled in later by setters, so readers must allow for null until those
 * setters are called.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

/**
 * What an ad call is made for: the experience the video plays in, the site and region, the space
 * id, and the clip, plus where and with what parameter the impression pixel goes.
 */
public class VideoAdCallMetadata {

    private final String experienceName;
    private final String experienceType;
    private final String site;
    private final String region;
    /**
     * VideoAdsSDK's pre-roll request uses this only when the ad network's spaceIdOverride is
     * empty.
     */
    private final String spaceId;
    /**
     * The pre-roll request falls back to this value only when the MVID set-up has no lmsId.
     */
    private String lmsId;
    private String clipId;
    private String queryParamForImpressionPixel;
    private String impressionPixelHostUrl;

    public VideoAdCallMetadata(String experienceName, String experienceType, String site, String region,
                               String spaceId) {
        this.experienceName = experienceName;
        this.experienceType = experienceType;
        this.site = site;
        this.region = region;
        this.spaceId = spaceId;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public String getSite() {
        return site;
    }

    public String getRegion() {
        return region;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getLmsId() {
        return lmsId;
    }

    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getQueryParamForImpressionPixel() {
        return queryParamForImpressionPixel;
    }

    public void setQueryParamForImpressionPixel(String queryParamForImpressionPixel) {
        this.queryParamForImpressionPixel = queryParamForImpressionPixel;
    }

    public String getImpressionPixelHostUrl() {
        return impressionPixelHostUrl;
    }

    public void setImpressionPixelHostUrl(String impressionPixelHostUrl) {
        this.impressionPixelHostUrl = impressionPixelHostUrl;
    }
}
