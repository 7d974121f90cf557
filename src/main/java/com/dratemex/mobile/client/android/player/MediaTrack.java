package com.dratemex.mobile.client.android.player;

/**
 * A track the player can switch to: where it sits (renderer, group and index in the group; index
 * -1 is the AUTO entry of a video group), its format id, language, bitrate and size, and whether
 * it is the one playing.
 */
public class MediaTrack {
    public final int trackIndex;
    public final int groupIndex;
    public final int rendererIndex;
    public final String id;
    public final String language;
    public final int bitrate;
    public final int width;
    public final int height;
    public final boolean selected;

    public MediaTrack(int trackIndex, int groupIndex, int rendererIndex, String id, String language,
                      int bitrate, int width, int height, boolean selected) {
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.rendererIndex = rendererIndex;
        this.id = id;
        this.language = language;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MediaTrack{trackIndex=" + trackIndex + ", groupIndex=" + groupIndex + ", rendererIndex="
                + rendererIndex + ", id='" + id + "', language='" + language + "', bitrate=" + bitrate
                + ", width=" + width + ", height=" + height + ", selected=" + selected + '}';
    }
}
