/*
 * Copies a YVideo's id, duration and ad fields into a value object (fromVideo) and renders them as
 * the nested JSON that YVideo.getMvidJsonString() returns. Instances come from builder(), whose
 * implementation requires duration and is given 0 up front. toMvidJsonObject reads only through
 * the abstract getters, so it works with any implementation.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.util.Log;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class SapiMvidAdapter {

    public static final String LOG_TAG = "SapiMvidAdapter";

    /**
     * Presetting duration to 0 means build() never fails for an unset duration, and a video with
     * no duration is written as 0.
     */
    public static Builder builder() {
        return new AutoValue_SapiMvidAdapter.Builder().duration(0);
    }

    /**
     * nflAdData is not copied from the video and stays null.
     */
    public static SapiMvidAdapter fromVideo(YVideo video) {
        return builder()
                .id(video.getId())
                .adResponse(video.getYvapAdResponse())
                .duration(video.getDuration())
                .result(video.getYvapAdResult())
                .adBreaks(video.getYvapAdBreaks())
                .category(video.getYvapCategory())
                .adTargeting(video.getYvapAdTargeting())
                .build();
    }

    abstract @Nullable String getId();

    abstract @Nullable String getCategory();

    abstract int getDuration();

    abstract @Nullable String getAdBreaks();

    abstract @Nullable String getAdTargeting();

    abstract @Nullable JSONObject getResult();

    abstract @Nullable String getAdResponse();

    abstract @Nullable JSONObject getNflAdData();

    /**
     * Builds {"videos":{"result":[video]}}. For duration 30 and id "v1", with other fields null,
     * the output is {"videos":{"result":[{"duration":30,"id":"v1"}]}}.
     */
    public JSONObject toMvidJsonObject() {
        JSONObject result = new JSONObject();
        JSONObject videos = new JSONObject();
        try {
            result.put("videos", videos);
            JSONArray videoArray = new JSONArray();
            videos.put("result", videoArray);
            JSONObject video = new JSONObject();
            videoArray.put(0, video);
            video.put("duration", getDuration());
            // org.json's put removes the key when the value is null, so adResponse is left out
            // rather than written as null.
            video.put("adResponse", getAdResponse());
            if (getId() != null) {
                video.put("id", getId());
            }
            if (getCategory() != null) {
                video.put("category", getCategory());
            }
            if (getAdBreaks() !=null) {
                video.put("adBreaks", getAdBreaks());
            }
            if (getAdTargeting() !=null) {
                // This key is snake_case, unlike the other keys in the video object.
                video.put("ad_targeting", getAdTargeting());
            }
            // The ad result is nested one level deeper, as video.adData.result.
            if (getResult() !=null) {
                JSONObject adData = new JSONObject();
                video.put("adData", adData);
                adData.put("result", getResult());
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return result;
    }

    public static abstract class Builder {
        public abstract Builder id(String id);

        public abstract Builder category(String category);

        public abstract Builder duration(int duration);

        public abstract Builder adBreaks(String adBreaks);

        public abstract Builder adTargeting(String adTargeting);

        public abstract Builder result(JSONObject result);

        public abstract Builder adResponse(String adResponse);

        public abstract Builder nflAdData(JSONObject nflAdData);

        public abstract SapiMvidAdapter build();

    }
}
