package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/**
 * A party that follows the presentations of a video controller; it registers with the
 * controller and unregisters when done.
 */
public interface VideoPresentationListener {
}
