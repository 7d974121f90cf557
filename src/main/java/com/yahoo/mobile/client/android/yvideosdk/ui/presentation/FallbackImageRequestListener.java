package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/**
 * A host that supplies a sink's fallback placeholder image (shown when no poster is known); it
 * is registered with the sink.
 */
public interface FallbackImageRequestListener {
}
