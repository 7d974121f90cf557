// Stand-in for the IAB Open Measurement SDK's Position (the OM SDK is not on Maven Central): where an ad plays in the content.
package com.iab.omid.library.examplepartner1.adsession.media;

public enum Position {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll"),
    STANDALONE("standalone");

    private final String position;

    Position(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return position;
    }
}
