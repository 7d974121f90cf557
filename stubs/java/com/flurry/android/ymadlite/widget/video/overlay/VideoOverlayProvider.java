// Stand-in for the Flurry ad SDK's VideoOverlayProvider (not to be taken from a registry): the overlays for each video state.
package com.flurry.android.ymadlite.widget.video.overlay;

public class VideoOverlayProvider {
    private VideoAdOverlay prePlayOverlay;
    private VideoAdOverlay postPlayOverlay;
    private VideoAdOverlay errorOverlay;

    public VideoOverlayProvider setPrePlayOverlay(VideoAdOverlay overlay) {
        prePlayOverlay = overlay;
        return this;
    }

    public VideoOverlayProvider setPostPlayOverlay(VideoAdOverlay overlay) {
        postPlayOverlay = overlay;
        return this;
    }

    public VideoOverlayProvider setErrorOverlay(VideoAdOverlay overlay) {
        errorOverlay = overlay;
        return this;
    }

    public VideoAdOverlay getPrePlayOverlay() {
        return prePlayOverlay;
    }

    public VideoAdOverlay getPostPlayOverlay() {
        return postPlayOverlay;
    }

    public VideoAdOverlay getErrorOverlay() {
        return errorOverlay;
    }
}
