// Stand-in for ExoPlayer's UrlLinkFrame (ExoPlayer is not served): a URL ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public final class UrlLinkFrame extends Id3Frame {
    public final String description;
    public final String url;

    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }
}
