/*
 * Empty marker interface; implementing it requires no methods.
 */
package com.dratemex.mobile.client.android.player;

public interface PlaybackObserver {
}
