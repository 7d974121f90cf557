package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The SDK's player: a video controller with its own container component, made with
 * {@link VideoController#newInstance(Context)}.
 */
public class YVideoToolbox extends VideoController {
    // Injected by the SDK component.
    MediaItemDelegate sapiMediaItemDelegate;
    YVideoSdk yVideoSdk;

    YVideoToolbox(Context context) {
        super(context);
    }

    @Override
    void inject() {
        YVideoSdk.getInstance().component()
                .plus(new VideoContainerModule())
                .inject(this);
    }

    @Override
    YVideoContinuousPlayDelegate createContinuousPlayDelegate(List<SapiMediaItem> playlist) {
        return new YVideoContinuousPlayDelegate(sapiMediaItemDelegate, playlist, this);
    }

    /**
     * The presentation lets go of this player: when it is the current one, the sinks are
     * unhooked and the player has no presentation any more.
     */
    public void clearPresentation(VideoPresentation presentation) {
        if (currentPresentation == presentation) {
            unhookSink();
            currentPresentation = null;
        }
    }
}
