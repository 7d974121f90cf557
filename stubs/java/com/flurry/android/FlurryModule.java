// Stand-in for the Flurry SDK's FlurryModule (not to be taken from a registry): an add-on module the agent is built with.
package com.flurry.android;

public interface FlurryModule {
}
