/*
 * Holds one rendition of an ad's video, set once by the constructor and read through getters: its
 * URL, its type, and its width and height.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

/**
 * One rendition of an ad's video.
 */
public class MediaFile {

    private final String link;
    private final String type;
    private final int width;
    private final int height;

    public MediaFile(String link, String type, int width, int height) {
        this.link = link;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * The video's URL.
     */
    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
