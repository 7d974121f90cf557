package com.yahoo.mobile.client.android.yvideosdk.util;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for lists of videos.
 */
public final class YVideoListUtil {
    private YVideoListUtil() {
    }

    /** The ids of the videos, in order; videos without an id are left out. */
    public static List<String> getUUidListFromYVdieoList(List<YVideo> videos) {
        List<String> ids = new ArrayList<>();
        for (YVideo video : videos) {
            if (video != null && !TextUtils.isEmpty(video.getId())) {
                ids.add(video.getId());
            }
        }
        return ids;
    }

    /** Drops the videos that can't be requested again: missing ones and ones without an id. */
    public static void removeInvalidVideosFromList(List<YVideo> videos) {
        for (Iterator<YVideo> it = videos.iterator(); it.hasNext(); ) {
            YVideo video = it.next();
            if (video == null || TextUtils.isEmpty(video.getId())) {
                it.remove();
            }
        }
    }
}
