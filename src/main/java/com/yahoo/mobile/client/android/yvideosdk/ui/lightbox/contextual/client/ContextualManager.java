package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

/**
 * A source of contextual content shown beside a video in the lightbox (for instance its
 * description); the app registers its managers with the SDK and the lightbox gets them.
 */
public interface ContextualManager {
}
