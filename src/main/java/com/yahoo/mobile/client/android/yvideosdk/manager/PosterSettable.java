package com.yahoo.mobile.client.android.yvideosdk.manager;

/**
 * Something that shows a poster image, set by URL.
 */
public interface PosterSettable {
    void setPosterUrl(String posterUrl);
}
