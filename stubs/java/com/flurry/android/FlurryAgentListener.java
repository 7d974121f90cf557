// Stand-in for the Flurry SDK's FlurryAgentListener (not to be taken from a registry).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
