package com.quatador.mobile.ads.sponsoredmoments.config;

import android.view.ViewGroup;

public final class AdLayoutParams {
    /**
     * Position of the ad in the stream.
     */
    public int position;
    /**
     * Height of the ad.
     */
    public int height;
    /**
     * Whether the ad covers the whole screen.
     * It is false by default.
     */
    public boolean fullscreen;
    /**
     * Callback notified when the ad has loaded or failed.
     */
    public AdCallback listener;
    /**
     * Maximum width; -1 by default.
     */
    public int maxWidth;
    /**
     * Maximum height; -1 by default.
     */
    public int maxHeight;
    /**
     * Margins for the ad view.
     */
    public final ViewGroup.MarginLayoutParams margins;
    /**
     * Title text.
     */
    public String title;
    /**
     * Subtitle text.
     */
    public String subtitle;
    /**
     * Whether the ad plays automatically.
     * It's true by default.
     */
    public boolean autoPlay;
    /**
     * Whether the info layout is shown.
     * It's false by default.
     */
    public boolean showInfo;
    /**
     * Whether the overlay is shown.
     * It's true by default.
     */
    public boolean showOverlay = true;
    /**
     * Whether the title is hidden on the ad view.
     * It's false by default.
     */
    public boolean hideTitle = false;

    /**
     * Only Builder.build() calls this, and it supplies every field. The initializers on
     * showOverlay and hideTitle are therefore always overwritten, so change defaults in Builder.
     */
    private AdLayoutParams(int position, int height, boolean fullscreen, AdCallback listener, ViewGroup.MarginLayoutParams margins, String title, String subtitle, boolean autoPlay, boolean showInfo, boolean showOverlay, boolean hideTitle, int maxWidth, int maxHeight) {
        this.position = position;
        this.height = height;
        this.fullscreen = fullscreen;
        this.listener = listener;
        // margins is final, so it can only be set through the builder; a null from the builder
        // stays null.
        this.margins = margins;
        this.title = title;
        this.subtitle = subtitle;
        this.autoPlay = autoPlay;
        this.showInfo = showInfo;
        this.showOverlay = showOverlay;
        this.hideTitle = hideTitle;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public interface AdCallback {
        void onLoaded();
        void onFailed(int err);
    }

    /**
     * Defaults are position and height 0, autoPlay and showOverlay true, and maxWidth and maxHeight
     * -1. Listener, margins, title and subtitle are null. Only position, height, fullscreen,
     * listener and margins have setters; the other values keep these defaults unless changed on the
     * built object.
     */
    public static final class Builder {
        private int position = 0;
        private int height = 0;
        private boolean fullscreen = false;
        private AdCallback listener;
        private ViewGroup.MarginLayoutParams margins;
        private String title;
        private String subtitle;
        private boolean autoPlay = true;
        private boolean showInfo;
        private boolean showOverlay = true;
        private boolean hideTitle = false;
        private int maxWidth = -1;
        private int maxHeight = -1;
        public Builder() {
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public Builder setListener(AdCallback callback) {
            this.listener = callback;
            return this;
        }

        public Builder setMargins(ViewGroup.MarginLayoutParams margins) {
            this.margins = margins;
            return this;
        }

        public AdLayoutParams build() {
            return new AdLayoutParams(this.position, this.height, this.fullscreen, this.listener, this.margins, this.title, this.subtitle, this.autoPlay, this.showInfo, this.showOverlay, this.hideTitle, this.maxWidth, this.maxHeight);
        }
    }
}
