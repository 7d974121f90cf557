// Stand-in for the IAB Open Measurement SDK's PlayerState (the OM SDK is not on Maven Central): how the video player is shown.
package com.iab.omid.library.examplepartner1.adsession.media;

public enum PlayerState {
    MINIMIZED("minimized"),
    COLLAPSED("collapsed"),
    NORMAL("normal"),
    EXPANDED("expanded"),
    FULLSCREEN("fullscreen");

    private final String playerState;

    PlayerState(String playerState) {
        this.playerState = playerState;
    }

    @Override
    public String toString() {
        return playerState;
    }
}
