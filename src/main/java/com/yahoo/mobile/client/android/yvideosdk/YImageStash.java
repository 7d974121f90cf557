package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Where a host keeps the still frames of captured video states (for instance across a
 * configuration change), so that a restored player can show its last frame at once.
 */
public interface YImageStash {
}
