/*
 * Fills a lightbox row's contextual area with the video's title and description. A layout is
 * inflated for the container, its two text views are filled from the video's metadata when there
 * is any, and the finished view is appended to the container.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

/**
 * The lightbox's default contextual content: the video's title and description under it.
 */
public class ContextualDescriptionManager implements ContextualManager {

    @Override
    public void bindContextualContent(ViewGroup contextualContainer, SapiMediaItem video) {
        // Inflating with the container as parent but without attaching gives the view the
        // container's layout params. The view is added only once it is filled.
        View description = LayoutInflater.from(contextualContainer.getContext())
                .inflate(R.layout.yahoo_videosdk_lightbox_description, contextualContainer, false);
        TextView title = description.findViewById(R.id.yahoo_videosdk_lightbox_title);
        TextView text = description.findViewById(R.id.yahoo_videosdk_lightbox_description);
        if (video.getMetaData() != null) {
            title.setText(video.getMetaData().getTitle());
            text.setText(video.getMetaData().getDescription());
        }
        contextualContainer.addView(description);
    }
}
