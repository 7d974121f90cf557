/*
 * Acts as the OkHttp callback of one metadata request. onResponse reads the body, reports latency,
 * status and size, and parses it through parseVideos and parseVideo. It then passes the list
 * through the onVideosParsed hook and posts it to the main thread. Subclasses change the parsing
 * (parseVideos) or the final order (onVideosParsed) without touching reporting or delivery. The
 * latency clock starts when the listener is built, not when the call is enqueued.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the video metadata service's answer ({"query":{"results":{"mediaObj":[...]}}}) into
 * videos and hands them to the response listener on the main thread; a failed request gives an
 * empty list, a cancelled one nothing. The request and its outcome are reported to the
 * instrumentation listener.
 */
public class SapiVideoCallbackListener implements Callback {
    /**
     * Never null after construction, for subclasses to read.
     */
    protected final List<String> uuidList;
    /**
     * Kept only for subclasses, and may be null.
     */
    @Nullable
    protected final Location location;
    private final VideoResponseListener responseListener;
    @Nullable
    private final NetworkInstrumentationListener instrumentationListener;
    private final String url;
    /**
     * Taken at construction, so the reported latency includes any delay before the request is
     * sent.
     */
    private final long startedAt = SystemClock.elapsedRealtime();
    /**
     * Bound to the main looper, so the listener may be built on any thread while results still
     * reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SapiVideoCallbackListener(List<String> uuidList, @Nullable Location location,
                                     VideoResponseListener responseListener,
                                     @Nullable NetworkInstrumentationListener instrumentationListener,
                                     String url) {
        // A null list becomes the shared empty list, so subclasses can iterate without a null
        // check. A non-null list is kept as given.
        this.uuidList = uuidList != null ? uuidList : Collections.<String>emptyList();
        this.location = location;
        this.responseListener = responseListener;
        this.instrumentationListener = instrumentationListener;
        this.url = url;
    }

    /** The videos of one mediaObj entry of the answer. */
    static YVideo parseVideo(JSONObject mediaObj) {
        // A missing id leaves the video's id null.
        YVideo.Builder builder = YVideo.builder().id(mediaObj.optString("id", null));
        JSONObject status = mediaObj.optJSONObject("status");
        if (status != null) {
            // Code and message come only from a status object, and are not set when it is absent.
            builder.statusCode(status.optString("code", null)).statusMessage(status.optString("msg", null));
        }
        JSONObject meta = mediaObj.optJSONObject("meta");
        if (meta != null) {
            builder.title(meta.optString("title", null))
                    .description(meta.optString("description", null))
                    .duration(meta.optInt("duration", 0));
            JSONObject thumbnail = meta.optJSONObject("thumbnail");
            if (thumbnail != null) {
                builder.thumbnailUrl(thumbnail.optString("url", null));
            }
        }
        JSONArray streams = mediaObj.optJSONArray("streams");
        // Only the first stream is read. A missing or empty streams array leaves the URL, size,
        // CDN and event type unset.
        JSONObject stream = streams != null ? streams.optJSONObject(0) : null;
        if (stream != null) {
            builder.streamingUrl(stream.optString("host", "") + stream.optString("path", ""))
                    .width(stream.optInt("width", 0))
                    .height(stream.optInt("height", 0))
                    .cdn(stream.optString("cdn", null))
                    .eventType(stream.optBoolean("live", false) ? YVideo.TYPE_LIVE : YVideo.TYPE_VOD);
        }
        return builder.build();
    }

    /** The videos of the whole answer; an answer of another shape has none. */
    protected List<YVideo> parseVideos(String body) throws JSONException {
        List<YVideo> videos = new ArrayList<>();
        // A missing query or results object throws JSONException, but a missing mediaObj array
        // just yields an empty list.
        JSONObject results = new JSONObject(body).getJSONObject("query").getJSONObject("results");
        JSONArray mediaObjs = results.optJSONArray("mediaObj");
        if (mediaObjs != null) {
            for (int i = 0; i < mediaObjs.length(); i++) {
                JSONObject mediaObj = mediaObjs.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (mediaObj != null) {
                    videos.add(parseVideo(mediaObj));
                }
            }
        }
        return videos;
    }

    /** Hook for subclasses: the videos about to be delivered. */
    protected List<YVideo> onVideosParsed(List<YVideo> videos) {
        // By default the parsed list passes through unchanged.
        return videos;
    }

    private void deliver(final List<YVideo> videos) {
        // OkHttp calls back on a worker thread, so the listener is posted to the main thread and
        // runs after whatever the main thread is doing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.handleVideos(videos);
            }
        });
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A cancelled call ends here with no report and no delivery, so the response listener of a
        // dropped request never hears back.
        if (call.isCanceled()) {
            return;
        }
        if (instrumentationListener != null) {
            // String.valueOf turns a null message into the text "null" rather than passing null
            // on.
            instrumentationListener.onVideoRequestFailed(url, String.valueOf(e.getMessage()));
        }
        deliver(new ArrayList<YVideo>());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The whole body is read into memory once. An IOException while reading leaves before any
        // report or delivery, and a missing body counts as "".
        String body = response.body() != null ? response.body().string() : "";
        if (instrumentationListener != null) {
            // This is reported for every status, errors included, and before parsing. The length
            // counts characters of the decoded text, not bytes.
            instrumentationListener.onVideoRequestCompleted(url, SystemClock.elapsedRealtime() - startedAt,
                    response.code(), body.length());
        }
        List<YVideo> videos;
        try {
            // A status outside 200–299 skips parsing and yields an empty list.
            videos = response.isSuccessful() ? parseVideos(body) : new ArrayList<YVideo>();
        } catch (JSONException e) {
            // A malformed body produces both a completed and a failed report for the same URL.
            if (instrumentationListener != null) {
                instrumentationListener.onVideoRequestFailed(url, String.valueOf(e.getMessage()));
            }
            videos = new ArrayList<>();
        }
        // The hook runs on every outcome that reaches here, including empty lists.
        deliver(onVideosParsed(videos));
    }
}
