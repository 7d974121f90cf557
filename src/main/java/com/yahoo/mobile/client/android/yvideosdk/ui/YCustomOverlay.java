package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A view laid over the video (before it plays, on error, when it completes), told how loading
 * goes.
 */
public interface YCustomOverlay {

    /**
     * Creates the overlay's view for parent without adding it.
     */
    void inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    View getView();

    void onLoadStarted();

    void onLoadComplete(boolean success);

    void onReset();
}
