package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import android.view.ViewGroup;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * A source of contextual content shown beside a video in the lightbox (for instance its
 * description); the app registers its managers with the SDK and the lightbox gets them.
 */
public interface ContextualManager {
    /**
     * Shows this manager's content for the video in the row's contextual area.
     */
    void bindContextualContent(ViewGroup contextualContainer, SapiMediaItem video);
}
