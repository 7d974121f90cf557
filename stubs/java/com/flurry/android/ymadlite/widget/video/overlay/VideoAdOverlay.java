// Stand-in for the Flurry ad SDK's VideoAdOverlay (not to be taken from a registry): views shown over the video (before play, after play, on error).
package com.flurry.android.ymadlite.widget.video.overlay;

import android.widget.FrameLayout;

public abstract class VideoAdOverlay {
    public abstract void inflateIn(FrameLayout frameLayout);
}
