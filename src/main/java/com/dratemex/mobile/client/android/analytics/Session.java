package com.dratemex.mobile.client.android.analytics;

/**
 * Base of the telemetry sessions: a player session lives as long as a player, a video session as
 * long as one video plays in it.
 */
public abstract class Session {
}
