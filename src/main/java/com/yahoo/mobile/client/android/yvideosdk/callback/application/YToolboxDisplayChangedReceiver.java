package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.hardware.display.DisplayManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player when a display is added, removed or changed (for instance screen
 * mirroring starting), with the id of that display.
 */
public class YToolboxDisplayChangedReceiver implements DisplayManager.DisplayListener {
    private final Iterable<YVideoToolbox> toolboxes;

    public YToolboxDisplayChangedReceiver(Iterable<YVideoToolbox> toolboxes) {
        this.toolboxes = toolboxes;
    }

    private void notifyToolboxes(int displayId) {
        for (YVideoToolbox toolbox : toolboxes) {
            toolbox.onDisplayAvailabilityChanged(displayId);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        notifyToolboxes(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        notifyToolboxes(displayId);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        notifyToolboxes(displayId);
    }
}
