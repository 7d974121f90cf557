package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The metadata answer for a list of related videos: the videos come back in the order of the
 * related list (the order they were recommended in), whatever order the answer had; videos the
 * related list does not name follow at the end.
 */
public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiVideoCallbackListener {
    private final List<YVideo> relatedVideos;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> uuidList, @Nullable Location location,
                                                                    VideoResponseListener responseListener,
                                                                    @Nullable NetworkInstrumentationListener instrumentationListener,
                                                                    String url, List<YVideo> relatedVideos) {
        super(uuidList, location, responseListener, instrumentationListener, url);
        this.relatedVideos = relatedVideos;
    }

    @Override
    protected List<YVideo> onVideosParsed(List<YVideo> videos) {
        List<YVideo> remaining = new ArrayList<>(videos);
        List<YVideo> ordered = new ArrayList<>();
        for (YVideo related : relatedVideos) {
            for (Iterator<YVideo> it = remaining.iterator(); it.hasNext(); ) {
                YVideo video = it.next();
                if (related.isSameVideoAs(video)) {
                    ordered.add(video);
                    it.remove();
                    break;
                }
            }
        }
        ordered.addAll(remaining);
        return ordered;
    }
}
